/*
 * Shows a server-side payment page inside a WebView. onCreate enables JavaScript, file access and
 * zoom. It builds the page URL from the base address returned by HttpUrlConnection.getMyurl(), the
 * "id" and "stclass" intent extras, and the user name stored under "logininfo"/"userName". It then
 * installs a WebViewClient that keeps link navigation in this view and a WebChromeClient for load
 * progress. The back key steps through the WebView history before it closes the activity.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

public class Xuexiji_buy_fukuan extends Activity {

	private WebView webview;

	private ProgressBar progressBar;

	private int newProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xuexiji_fukuan);

		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);

		String username = GinsengSharedPerferences.read(this, "logininfo",
				"userName");
		// The launching intent must carry extras: getExtras() returns null otherwise, and this
		// line then throws NullPointerException.
		webview.loadUrl(HttpUrlConnection.getMyurl()
				+ "phsp_toorderfukuan2.i?id="
				+ getIntent().getExtras().getString("id") + "&stclass="
				+ getIntent().getExtras().getString("stclass") + "&username="
				+ username);

		// 帮助WebView处理各种通知、请求事件的
		webview.setWebViewClient(new webViewClient());

		WebSettings sws = webview.getSettings();
		sws.setSupportZoom(true); // 支持缩放
		sws.setBuiltInZoomControls(true); // 出现缩放工具
		// The page starts at 25 percent scale, so together with the wide viewport set below, a
		// wide page opens zoomed out.
		webview.setInitialScale(25);

		// WebView适应屏幕大小
		webview.getSettings().setUseWideViewPort(true);

		// 进度提示
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				webview = (WebView) findViewById(R.id.webview);
				ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
				progressBar.setMax(100);
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					// setVisibility(View.VISIBLE)--->显示
					progressBar.setVisibility(View.VISIBLE);
					Toast.makeText(Xuexiji_buy_fukuan.this, "加载完成...",
							Toast.LENGTH_SHORT).show();
				} else {
					// setVisibility(View.GONE)--->屏蔽
					progressBar.setVisibility(View.GONE);
					Toast.makeText(Xuexiji_buy_fukuan.this, "加载中...", 2000)
							.show();
				}
			}
		});

	}

	// 监听back键的处理：如果有上一个页面则回到上一个页面，否则退出程序
	// webview.canGoBack() 表示按返回键时的操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes one step back in the WebView history when there is one and consumes the event.
		// With no history it finishes the activity and returns false, and every other key also
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			// 后退
			webview.goBack();

			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			return false;
		}

	}

	/**
	 * Closes the activity; it takes a View so it can serve as a click handler.
	 */
	public void Back(View v) {
		finish();
	}

	// 帮助WebView处理各种通知、请求事件
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each requested URL is loaded in this same WebView, and returning true keeps link
			// clicks inside the activity instead of handing them to another app.
			view.loadUrl(url);
			return true;
		}

	}
}
