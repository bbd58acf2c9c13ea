/*
 * Hosts the home screen: a two-page ViewPager with a two-tab bar whose icon and text turn blue for
 * the active tab and gray for the other. The "id" extra picks the starting page. Tab clicks go
 * through iconChange, and a settling swipe grays both tabs and then highlights the current page's
 * tab. Tapping the second tab opens LauncherActivity instead of changing page. Back opens a dialog
 * to switch account, quit or cancel, and icon bitmaps are tracked so onDestroy can recycle them.
 */
package com.quavevex.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.adapter.MyFragmentPagerAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.fragment.Myfragment1;
import com.quavevex.fragment.Myfragment2;
import com.quavevex.im.ui.LauncherActivity;
import com.quavevex.im.ui.SDKCoreHelper;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.ReadBitMap;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity {
	private LinearLayout ll_zhuye, ll_home;
	private ImageView iv_zhuye, iv_home;
	private TextView tv_zhuye, tv_home;
	private int Gray = 0xFF999999;// 灰色
	private int Blue = 0xFF1E90FF;// 蓝色

	public ViewPager vp_1;
	private MyFragmentPagerAdapter mAdapter;
	private ArrayList<Fragment> fragmentlist;
	private Myfragment1 frag1;
	private Myfragment2 frag2;

	public FragmentManager fManager;
	private int id;

	public MyPageChangeListener myPageChange;
	public MyOnClick myclick;

	/**
	 * bitcache keeps one bitmap per drawable id for reuse, while bitlist holds every bitmap this
	 * activity loaded, cached or not, so onDestroy can recycle them all.
	 */
	private List<Bitmap> bitlist = new ArrayList<Bitmap>();
	private Map<Integer, Bitmap> bitcache = new HashMap<Integer, Bitmap>();

	/**
	 * Returns the cached bitmap for resId, and reloads and re-caches it when it is missing or
	 * already recycled. Each new load is also added to bitlist.
	 */
	private Bitmap readCachedBitmap(int resId) {
		Bitmap b = bitcache.get(resId);
		if (b == null || b.isRecycled()) {
			b = ReadBitMap.readBitMap(this, resId);
			bitcache.put(resId, b);
			bitlist.add(b);
		}
		return b;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		ExitActivity.getInstance().addActivity(this);
		//获得传过来的id
		Intent intent = getIntent();
		// Defaults to 0, the first page, when no id is passed; initViewPager handles only 0 and 1.
		id = intent.getIntExtra("id", 0);
        
		// init must run before initViewPager, because the latter uses vp_1 and the icon and text
		// views that init finds.
		init();
		initViewPager();
		
		fManager =getSupportFragmentManager();  
		
	
		
	}
		

	private void initState() {
		Bitmap bit1 = ReadBitMap.readBitMap(this, R.drawable.shouye1);
		iv_zhuye.setImageBitmap(bit1);
	     
	        

		tv_zhuye.setTextColor(Blue);
		vp_1.setCurrentItem(0);
	}

	/**
	 *viewpage初始化 
	 */
	private void initViewPager() {
		fragmentlist = new ArrayList<Fragment>();
		frag1 = new Myfragment1();
		frag2 = new Myfragment2();
		fragmentlist.add(frag1);
		fragmentlist.add(frag2);


		fManager = getSupportFragmentManager();
		mAdapter = new MyFragmentPagerAdapter(fManager, fragmentlist);
		vp_1.setAdapter(mAdapter);
		
		// These bitmaps are read directly rather than through the cache, but they go into bitlist
		// so they are still recycled.
		if (id == 0) {// 点击的是“主页”界面
			Bitmap bit1 = ReadBitMap.readBitMap(this, R.drawable.shouye1);
			iv_zhuye.setImageBitmap(bit1);
			bitlist.add(bit1);
			
			tv_zhuye.setTextColor(Blue);
			vp_1.setCurrentItem(0);

		} else if (id == 1) {// 点击的是“学信”模块
			Bitmap bit1 = ReadBitMap.readBitMap(this, R.drawable.xx1);
			iv_home.setImageBitmap(bit1);
			bitlist.add(bit1);

			tv_home.setTextColor(Blue);
			vp_1.setCurrentItem(1);
		}
	}

	/**
	 *初始化函数 
	 */
	private void init() {
		myclick = new MyOnClick();
		myPageChange = new MyPageChangeListener();

		// 注意：这次是初始化的activity_main页面（大容器）
		vp_1 = (ViewPager) findViewById(R.id.vp_1);

		ll_zhuye = (LinearLayout) findViewById(R.id.ll_zhuye);
		ll_home = (LinearLayout) findViewById(R.id.ll_home);

		iv_zhuye = (ImageView) findViewById(R.id.iv_zhuye);
		iv_home = (ImageView) findViewById(R.id.iv_home);

		tv_zhuye = (TextView) findViewById(R.id.tv_zhuye);
		tv_home = (TextView) findViewById(R.id.tv_home);

		// mAdapter is not yet created at this point; initViewPager sets the adapter it builds
		// afterward.
		vp_1.setAdapter(mAdapter);
		vp_1.setOnPageChangeListener(myPageChange);
		

		ll_zhuye.setOnClickListener(myclick);
		ll_home.setOnClickListener(myclick);
	}

	/**
	 * Grays both tabs using the cached bitmaps. It is called before iconChange, so only the newly
	 * chosen tab ends up blue.
	 */
	public void clearChioce() {// 将图片与文本全变成灰色
		Bitmap bit1 = readCachedBitmap(R.drawable.shouye);
		iv_zhuye.setImageBitmap(bit1);
		
		tv_zhuye.setTextColor(Gray);

		Bitmap bit2= readCachedBitmap(R.drawable.shouye);
		iv_home.setImageBitmap(bit2);

		tv_home.setTextColor(Gray);
	}

	/**
	 * Takes either a tab view id from MyOnClick or a page index from the page listener. The first
	 * tab highlights itself and shows page 0. The second starts LauncherActivity with
	 * launcher_from = 1 and neither highlights a tab nor moves the pager.
	 */
	public void iconChange(int num) {
		switch (num) {
 		case R.id.ll_zhuye:
		case 0:
			Bitmap bit1 = readCachedBitmap(R.drawable.shouye1);
			iv_zhuye.setImageBitmap(bit1);
			
			tv_zhuye.setTextColor(Blue);

			
	
			vp_1.setCurrentItem(0);
			break;
		
		case R.id.ll_home:
		case 1:
			Intent intent2 = new Intent(this, LauncherActivity.class);
			intent2.putExtra("launcher_from", 1);
			startActivity(intent2);
			break;
		
		}
	}

	// 对点击事件的操作
	public class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			iconChange(arg0.getId());
		}
	}

	// 对viewpage界面切换监听
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
			// 2 is ViewPager.SCROLL_STATE_SETTLING. The target page is already current by then, so
			// both tabs are reset and that page's tab is handled. Settling on page 1 therefore
			// also starts LauncherActivity.
			if (arg0 == 2) {
				int i = vp_1.getCurrentItem();
				clearChioce();
				iconChange(i);
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int arg0) {
		}

	}

	/**
	 * 显示Dialog
	 */
	private void showDialog() {
		// show() comes first and the window's content is then replaced with the custom layout, so
		// the buttons are found through the window.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		
		Window window = dialog.getWindow();
		//将布局与dialog绑定
		window.setContentView(R.layout.tuichu_k);
		//强制横向满屏
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  // 设置大小
		//设置通过动画进入的window窗体布局动画效果
		window.setWindowAnimations(R.style.Dialog);
		
		Button zhanghao = (Button) window.findViewById(R.id.tc_zhanghao);
		zhanghao.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				
				// Writes state "0" and an empty userId over the "logininfo" entries that
				// LoginActivity set on success. It then logs out of the SDK, stops the service
				// started at login and returns to LoginActivity.
				String state = "0";
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("state", state);
				map.put("userId", "");
				GinsengSharedPerferences.write(MainActivity.this, "logininfo", map);
				MainActivity.this.startActivity(intent);
				SDKCoreHelper.logout(false);
				Intent intent1=new Intent();
				intent1.setAction("ymw.MY_SERVICE");
				intent1.setPackage(getPackageName());
				MainActivity.this.stopService(intent1);
				MainActivity.this.finish();
			}
		});
		
		
		Button chengxu = (Button) window.findViewById(R.id.tc_chengxu);
		chengxu.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// Logs out and stops the service like the account button, then ends through
				// ExitActivity, which both activities here register with in onCreate.
				SDKCoreHelper.logout(false);
				Intent intent1=new Intent();
				intent1.setAction("ymw.MY_SERVICE");
				intent1.setPackage(getPackageName());
				MainActivity.this.stopService(intent1);
				
				ExitActivity.getInstance().exit();
			}
		});
		
		
		Button cancel = (Button) window.findViewById(R.id.tc_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
	}
	
	/**
	 * 重写返回键方法
	 */
	@Override
	public void onBackPressed() {
		// Back never closes this screen directly; the dialog decides.
		showDialog();
	}


	@Override
	protected void onDestroy() {
		// Recycles each tracked bitmap that is not yet recycled and skips those that are.
		for (int i = 0; i < bitlist.size(); i++) {
  			Bitmap bitmap = bitlist.get(i);
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
		
		super.onDestroy();
	}
	
	
}
