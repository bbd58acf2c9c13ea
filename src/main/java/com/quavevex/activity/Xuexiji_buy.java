/*
 * Shows a product detail screen. A WebView loads a server page, a RollPagerView cycles four
 * bundled images, and a worker thread posts to the server and shows the reply as stock in two text
 * views. The thread stores the reply in the shared result field. A Handler created on the UI
 * thread reads that field once message 1 arrives. Tapping the menu text shows a PopupWindow whose
 * order button opens Xuexiji_buy_dingdan, and menuDialog offers the same link as a dialog at the
 * top right.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.rollviewpager.LoopPagerAdapter;
import com.quavevex.rollviewpager.RollPagerView;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.utils.ReadBitMap;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Xuexiji_buy extends Activity {

	private RelativeLayout toubu;  
    private TextView kc,kuc,menu;
    private WebView webview;
    private RollPagerView mViewPaper;
    private List<ImageView> images;
    private String urlStr="app_querySp.i";//所需要请求的页面
	/**
	 * Written by the worker thread in inid and read by the handler on the UI thread after message
	 * 1; it is still null when the first request throws.
	 */
	private String result;
	//弹出窗
	private PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuexiji);	
		kc=(TextView) findViewById(R.id.kc);
		kuc=(TextView) findViewById(R.id.kuc);
	    menu=(TextView) findViewById(R.id.menu);
	    toubu=(RelativeLayout) findViewById(R.id.toubu);
		menu.setOnClickListener(popClick);
		webview=(WebView) findViewById(R.id.webview);  
        WebSettings webSettings=webview.getSettings();  
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setAllowFileAccess(true);  
        webSettings.setBuiltInZoomControls(true);  
        // The page address is the server base from HttpUrlConnection.getMyurl() followed by a
        // fixed path.
        webview.loadUrl(HttpUrlConnection.getMyurl()+"phone/XueXiJi_GouMai/xuexiji_xiangqing.jsp");  
		// Registering this client keeps link navigation inside the WebView, which gives onKeyDown
		// a history to step back through.
		webview.setWebViewClient(new webViewClient());
		WebSettings sws = webview.getSettings();  
		sws.setSupportZoom(true); 
		sws.setBuiltInZoomControls(true);
	    // Starts the page at 25 percent scale; together with the wide viewport set below, the user
	    // can zoom freely.
	    webview.setInitialScale(25);//缩放比例 	
        webview.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        
        mViewPaper= (RollPagerView) findViewById(R.id.vp);
        // Advances the banner every 4000 ms with a 2000 ms slide animation.
        mViewPaper.setPlayDelay(4000);
        mViewPaper.setAnimationDurtion(2000);
        mViewPaper.setAdapter(new LoopAdapter(mViewPaper,this));    
        // Runs after kc and kuc are looked up, because its handler writes to both views.
        inid();
	}

	private void inid(){
		//创建消息处理器对象
		 Handler handler=new Handler(){
			    @Override
			    public void handleMessage(Message msg) {
			    	if(msg.what==1){
			    		// A null reply or "0" counts as failure; any other string is shown as it
			    		// is, e.g. "25" becomes "库存：25" in both views.
			    		if(result!=null&&!result.equals("0")){
			    		kc.setText("库存："+result);
			   			kuc.setText("库存："+result);
			    		}else{
							Toast.makeText(Xuexiji_buy.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
			    		}
			    	}

			    }	    	
			};
			//创建线程对象
			Thread thread=new Thread(){
				@Override
				public void run() {
		            //封装请求参数
		            Map<String, Object> map = new HashMap<String,Object>();  
		            try {
		                // The request runs off the UI thread with an empty parameter map; only the
		                // handler touches views.
		                result = HttpUrlConnection.doPost(urlStr, map);  
		            } catch (IOException e1) {  		
		                // On IOException result keeps its earlier value, null on the first
		                // request, so the handler shows the failure toast.
		                e1.printStackTrace();  
		            }
		            //创建消息进行对象
		            Message m=new Message();
		            //设置消息标志
		            m.what=1;
		            //发送消息数据
		            handler.sendMessage(m);
				}		
			};
			//启动线程
			thread.start();
	}
	
	/**设置点击回退键的效果*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history; only when there is none does the key reach
		// the activity's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {   
	        webview.goBack();
	        return true;   
	    }else{
	        return super.onKeyDown(keyCode, event); 
	        }
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	/**返回*/
	public void Back(View v){
		finish();
	}

	/**更多*/
	public void Menu(View v){
		menuDialog();
	}
	/**
	 * Uses the window of an empty AlertDialog as a custom menu; show() comes before setContentView
	 * so the dialog's own layout does not replace the custom one.
	 */
	private void menuDialog() {
		final  AlertDialog deldialog=new AlertDialog.Builder(this).create();
        //显示
        deldialog.show();
        final  Window window = deldialog.getWindow();   // 得到对话框的窗口．
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.RIGHT|Gravity.TOP);
        //编辑参数
        lp.x = 10; 
        lp.y = 150;  
        lp.dimAmount=0.0f;                  
        window.setAttributes(lp);
        //自定义
        window.setContentView(R.layout.activity_xuexiji_menu); //设置你的布局
        int width = LayoutParams.WRAP_CONTENT;
        int height = LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);
        window.setWindowAnimations(R.style.Dialog); //动画
        //订单
    Button my_dingdan=(Button) window.findViewById(R.id.my_dingdan);
        my_dingdan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Xuexiji_buy.this,Xuexiji_buy_dingdan.class);
				startActivity(intent);
                // Closes the menu so it is not still showing when the user returns from the order
                // list.
                deldialog.cancel();
			}
		});
	}
	
	public void Goumai(View v){
		Intent intent=new Intent(this,Xuexiji_buy_ddtj.class);
		startActivity(intent);
	}
	/**设置一个详情点击事件*/
	OnClickListener popClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// getPopupWindow either builds the window or dismisses the existing one; either way
			// popupWindow is non-null afterwards, so this call then shows it under the tapped
			// view.
			getPopupWindow();
			popupWindow.showAsDropDown(v);
		}
	};
	/**初始化弹出窗*/
	protected void initPopuptWindow() {
	// 获取自定义布局文件activity_xuexiji_menu.xml的视图
	View popupWindow_view = getLayoutInflater().inflate(R.layout.activity_xuexiji_menu, null, false);
	// 创建PopupWindow实例,宽度和高度
	popupWindow = new PopupWindow(popupWindow_view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
	// 设置动画效果,R.style.Dialog 是自己事先定义好的
	popupWindow.setAnimationStyle(R.style.Dialog);
	popupWindow.setFocusable(true);
	// With a background drawable set, the focusable popup can be dismissed by touches outside it
	// and by the back key.
	popupWindow.setBackgroundDrawable(new PaintDrawable());
	popupWindow_view.setOnTouchListener(new OnTouchListener() {
	@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A touch that reaches the popup's root view closes it and clears the field, so the
			// next menu tap builds a fresh window.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
				}
				return false;
			}
		});
/**  菜单界面*/
		Button open=(Button) popupWindow_view.findViewById(R.id.my_dingdan);
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Xuexiji_buy.this,Xuexiji_buy_dingdan.class);
				startActivity(intent);
				// The field still holds the dismissed window afterwards, so the next menu tap
				// shows the same instance again.
				popupWindow.dismiss();
			}
		});
	}
	private void getPopupWindow() {
	if (popupWindow != null) {
		popupWindow.dismiss();
		return;
		} else {
		initPopuptWindow();
		}
	}
	/** * 以最省内存的方式读取本地资源的图片 */  
	public Bitmap readBitMap(Context context, int resId){  
	         // Called by LoopAdapter once for each banner page it creates.
	         return ReadBitMap.readBitMap(context, resId);
	} 
	
    //图片轮播
    public class LoopAdapter extends LoopPagerAdapter {
    	/**
    	 * Positions index both this array and imageIdsback, so an added image needs a matching
    	 * background entry.
    	 */
    	private int[] imageIds = new int[] {
                R.drawable.datu_001,
                R.drawable.datu_002,
                R.drawable.datu_003,
                R.drawable.datu_004
        };
        private int[] imageIdsback = new int[] {
                R.color.white,
                R.color.white,
                R.color.white,
                R.color.white
        };	
        private Context context;
        public LoopAdapter(RollPagerView viewPager,Context context) {
            super(viewPager);
            this.context=context;
        }
        @Override
        public View getView(ViewGroup container, int position) {
            // Each call creates a new ImageView and decodes its bitmap again; nothing is cached
            // between pages.
            ImageView view = new ImageView(container.getContext());
            view.setImageBitmap(readBitMap(context, imageIds[position])); 

            view.setBackgroundResource(imageIdsback[position]);
            view.setScaleType(ScaleType.FIT_CENTER);
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return view;
        }
        @Override
        protected int getRealCount() {
            // Returns 4, the number of entries in imageIds.
            return imageIds.length;
        }    
    }

    /**
     * Pages through the images list; isViewFromObject matches because instantiateItem returns the
     * same ImageView it adds to the container.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup view, int position, Object object){
            view.removeView(images.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup view, int position){
            view.addView(images.get(position));
            return images.get(position);
        }
    }
	
	//内嵌网页
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading every requested URL in this view keeps the page history in the WebView for
            // onKeyDown.
            view.loadUrl(url);
            //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
            return true;

        }
    }
}
