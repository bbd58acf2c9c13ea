/*
 * Shows a server-hosted payment page inside a WebView, built from the account and amount passed in
 * the starting Intent. onCreate sets up the WebView (JavaScript, DOM storage, database path, zoom)
 * and keeps every link inside the same view. It cancels pages whose HTTPS certificate cannot be
 * verified and denies geolocation requests. It then adds the query string to the relative path and
 * loads the result.
 */
package com.quavevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

// 充值支付页面
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {

	private WebView webView;
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	WebSettings webSettings; 
	private String account;
	private Integer money;
	/**
	 * Holds only the relative page path until onCreate replaces it with the full request URL.
	 */
	private String url = "apppay_chinapay.i";	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		ExitActivity.getInstance().addActivity(this);
		//传进来的参数
		account=getIntent().getStringExtra("account");
		// Falls back to 0 when the Intent has no "money" extra, so the page is then requested with
		// money=0.
		money=getIntent().getIntExtra("money", 0);
		
		webView = (WebView) findViewById(R.id.webshow);
		webSettings= webView.getSettings();
		webView.loadData("", "text/html", "UTF-8");
		// 让JavaScript可以自动打开windows
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 开启DomStorage缓存
		webSettings.setDomStorageEnabled(true); 

		webSettings.setSupportZoom(true);
		// 设置滚动条的样式
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();

		webSettings.setJavaScriptEnabled(true);

		webSettings.setSupportMultipleWindows(true);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webSettings.setDefaultTextEncodingName("UTF-8");

		// 启用数据库
		webSettings.setDatabaseEnabled(true);
		// Database directory inside the app's private files folder, i.e. getFilesDir() followed by
		// "/webcache".
		String dir = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		webSettings.setDatabasePath(dir);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前webview中打开链接
				view.loadUrl(url);
				// Returning true after loading the URL here keeps navigation in this WebView
				// instead of passing the link to another app.
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				//https证书无法验证时取消连接
				handler.cancel();
			}
			
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				// Always answers "deny, do not remember", so the page never gets location and the
				// prompt can come back on a later request.
				callback.invoke(origin, false, false);// 注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
			}
		});

		// Example: account "abc" and money 50 give getMyurl() +
		// "apppay_chinapay.i?username=abc&money=50"; both values are added as they are.
		url=HttpUrlConnection.getMyurl()+url+"?username="+account+"&money="+money;
		webView.loadUrl(url);
		
	}
}
