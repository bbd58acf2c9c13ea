/*
 * Hosts a two-page ViewPager (Reg_Myfragment1 and Reg_Myfragment2) under a two-tab bottom bar and
 * keeps the bar's icons and colors in step with the visible page. The intent extra id picks the
 * starting page. Tab taps and settling swipes both call clearChioce, which greys both tabs, then
 * iconChange, which highlights one tab and moves the pager. The back key opens an exit dialog
 * instead of closing the screen.
 */
package com.quavevex.Registrar;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.activity.LoginActivity;
import com.quavevex.bean.ExitActivity;
import com.quavevex.im.ui.SDKCoreHelper;
import com.quavevex.utils.GinsengSharedPerferences;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Reg_MainActivity extends FragmentActivity {
	private ArrayList<Fragment> fragmentlist;
	private Reg_Myfragment1 reg_frag1;
	private Reg_Myfragment2 reg_frag2;
	// 主页的两个Linearlayout
	private LinearLayout reg_ll_zhuye;
	private LinearLayout reg_ll_bangong;

	//主页的图片
	private ImageView reg_iv_zhuye;
	private ImageView reg_iv_bangong;
	
	private TextView reg_tv_zhuye;
	private TextView reg_tv_bangong;

	// onclickListener
	public MyOnclick myclick;

	// ViewPager 一系列
	// ViewPager
	private ViewPager reg_vp;
	//适配器
	private Reg_MyFragmentPagerAdapter mAdapter;
	//滑动监听
	public MyPageChangeListener myPageChange;
	//fragement管理器
	private FragmentManager fManager;

	/**
	 * Starting page from the intent: 0 for the first page, 1 for the second; any other value
	 * highlights no tab.
	 */
	private int id;

	/**
	 * Opaque ARGB colors: gray for inactive tab labels, blue for the active one.
	 */
	private int Gray = 0xff999999;// 土灰色
	private int Blue = 0xff139cfb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//防失焦 软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.reg_actovoty);
		
		//加入Activity管理
		ExitActivity.getInstance().addActivity(this);
		
		//判断主页面加载哪个fragment
		id = getIntent().getIntExtra("id", 0);


		// init must run first, because it finds the pager and tab views that initViewPager uses.
		init();
		initViewPager();
		fManager = getSupportFragmentManager();
	}

	
//	设置初始状态
	private void initState() {
		reg_iv_zhuye.setImageResource(R.drawable.shouye1);
		reg_tv_zhuye.setTextColor(Blue);
		reg_vp.setCurrentItem(0);
	}
	
	/***
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		fragmentlist = new ArrayList<Fragment>();
		reg_frag1 = new Reg_Myfragment1();
		reg_frag2 = new Reg_Myfragment2();
		
		fragmentlist.add(reg_frag1);
		fragmentlist.add(reg_frag2);
		
		fManager = getSupportFragmentManager();
		// 为适配器传递值
		mAdapter = new Reg_MyFragmentPagerAdapter(fManager,fragmentlist);
		reg_vp.setAdapter(mAdapter);

		if (id == 0) {

			reg_iv_zhuye.setImageResource(R.drawable.shouye1);
			reg_tv_zhuye.setTextColor(Blue);
			reg_vp.setCurrentItem(0);
		} else if (id == 1) {

			reg_iv_bangong.setImageResource(R.drawable.bangong);
			reg_tv_bangong.setTextColor(Blue);
			reg_vp.setCurrentItem(1);
		}

	}

	/**
	 * 初始化控件和OnClick
	 */
	private void init() {
		myclick = new MyOnclick();
		
		myPageChange = new MyPageChangeListener();
				
		reg_vp = (ViewPager) findViewById(R.id.vp_1);
		
		reg_ll_zhuye = (LinearLayout) findViewById(R.id.reg_ll_zhuye);
		
		reg_ll_bangong = (LinearLayout) findViewById(R.id.reg_ll_bangong);
		
		reg_iv_zhuye = (ImageView) findViewById(R.id.reg_iv_zhuye);
		
		reg_iv_bangong = (ImageView) findViewById(R.id.reg_iv_bangong);
		
		reg_tv_zhuye = (TextView) findViewById(R.id.reg_tv_zhuye);		
		reg_tv_bangong = (TextView) findViewById(R.id.reg_tv_bangong);

		// mAdapter is still null at this point; initViewPager creates it after init returns and
		// sets it on the pager again.
		reg_vp.setAdapter(mAdapter);
		reg_vp.setOnPageChangeListener(myPageChange);
		
		reg_ll_zhuye.setOnClickListener(myclick);
		reg_ll_bangong.setOnClickListener(myclick);
	}

	/***
	 * 点击底部导航进行状态变换
	 */
	public void clearChioce() {
		reg_iv_zhuye.setImageResource(R.drawable.shouye);
		reg_tv_zhuye.setTextColor(Gray);
		
		reg_iv_bangong.setImageResource(R.drawable.bangong01);
		reg_tv_bangong.setTextColor(Gray);
	}

	/**
	 * 设置显示页面
	 */
	public void iconChange(int num) {
		switch (num) {
		case R.id.reg_ll_zhuye:
		case 0:
			reg_iv_zhuye.setImageResource(R.drawable.shouye1);
			reg_tv_zhuye.setTextColor(Blue);
			reg_vp.setCurrentItem(0);
			break;
			
		case R.id.reg_ll_bangong:
		case 1:
			reg_iv_bangong.setImageResource(R.drawable.bangong);
			reg_tv_bangong.setTextColor(Blue);
			reg_vp.setCurrentItem(1);
			break;
		
		}
	}

	/**
	 * 页面的点击事件
	 */
	public class MyOnclick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			clearChioce();
			iconChange(view.getId());
		}

	}

	/**
	 * 页面的滑动事件
	 * 
	 */
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// 2 is ViewPager.SCROLL_STATE_SETTLING, so the bar updates once a swipe is released
			// and the pager reports the page it is settling on.
			if (state == 2) {
				int i = reg_vp.getCurrentItem();
				clearChioce();
				iconChange(i);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

		}

	}
	
	//弹出框
	private void showDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		// Set after show(), so this layout replaces the content the AlertDialog installs when it
		// is first shown.
		window.setContentView(R.layout.tuichu_k);
		
		// 设置宽度充满全屏
		window.setLayout(-1, -2);
		
		window.setWindowAnimations(R.style.Dialog);
		Button zhanghao = (Button) window.findViewById(R.id.tc_zhanghao);
		Button chengxu = (Button) window.findViewById(R.id.tc_chengxu);
		Button cancel = (Button) window.findViewById(R.id.tc_cancel);
		zhanghao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Switching account stores state "0" and an empty userId under logininfo, then
				// opens the login screen and finishes this one.
				String state = "0";  
				Intent intent=new Intent();
				intent.setClass(Reg_MainActivity.this, LoginActivity.class);  
                  
                //保存用户登录信息  
                Map<String, Object> map = new HashMap<String, Object>();  
                map.put("state", state);  
                map.put("userId", "");  
                GinsengSharedPerferences.write(Reg_MainActivity.this, "logininfo", map);  
                startActivity(intent);
                finish();
			}
		});
		// 结束程序
		chengxu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Logs out through SDKCoreHelper, then calls exit() on the same ExitActivity
				// instance this activity registered with in onCreate.
				SDKCoreHelper.logout(false);	
				ExitActivity.getInstance().exit();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 点击退出
	 */
	@Override
	public void onBackPressed(){
		// Replaces the default back behaviour, so back never finishes this activity directly;
		// leaving goes through the dialog.
		showDialog();
	}
}
