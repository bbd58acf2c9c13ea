/*
 * Hosts a two-page swipe screen whose page 0 is Tea_BanGongLeave and page 1 is Tea_LeaveRecord,
 * with two tabs above it whose text and underline colours follow the visible page. onCreate reads
 * the dbmenu and sta extras. It then wires views and listeners in init(), builds the pager adapter
 * in initViewPager(), and lets initstate() highlight and select the starting page. Tab taps and
 * settling swipes both go through clearChioce() and then textChange(), so the highlighting and the
 * pager's current item stay in step.
 */
package com.quavevex.TeaActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.adapter.RegDibu;
import com.quavevex.adapter.TeaDibu;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class Tea_BanGongQingJia extends FragmentActivity {
	private TextView tv_leave, tv_record;
	private View v_laeve, v_record;
	private LinearLayout ll_leave, ll_record;

	/**
	 * Starting page index from the sta extra (default 0); 0 highlights the leave tab, any other
	 * value highlights the record tab and is passed as is to setCurrentItem.
	 */
	private Integer sta;
	private FragmentManager leave_fManager;
	private ArrayList<Fragment> leave_ArrList;
	private Tea_LeavePagerAdapter leave_Adapter;

	public MyOnClick leaveclick;
	public MyPageChangeListener leavepagehange;
	
	/**
	 * init() assigns it when the screen is created.
	 */
	public ViewPager leave_vp;

	/**
	 * Two bottom-menu containers; when dbmenu is "2", dibumenu is hidden and dibumenu1 is shown.
	 */
	private View dibumenu,dibumenu1;
	
	private Tea_BanGongLeave leavefrag;
	private Tea_LeaveRecord recordfrag ;
	
	//字符颜色
	private int Bule = 0xFF3399FD;
	private int Black = 0xFF000000;
	private int White = 0xFFFFFFFF;
	/**
	 * Menu mode from the launching intent's dbmenu extra, also handed to Tea_LeaveRecord's
	 * constructor.
	 */
	private String dbmenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_NoTitleBar);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.tea_qingjia);
		ExitActivity.getInstance().addActivity(this);
		
		// The launching intent must carry extras holding a dbmenu string, since equals is called
		// on it directly below.
		Bundle bundle=getIntent().getExtras();
		dbmenu=bundle.getString("dbmenu");
		sta=getIntent().getIntExtra("sta", 0);
		
		dibumenu=findViewById(R.id.dibumenu);
		dibumenu1=findViewById(R.id.dibumenu1);
		if(dbmenu.equals("2")){
			dibumenu.setVisibility(View.GONE);
			dibumenu1.setVisibility(View.VISIBLE);
			new RegDibu(Tea_BanGongQingJia.this);
		}
		new TeaDibu(Tea_BanGongQingJia.this);
		
		// Order matters: init() finds leave_vp, initViewPager() needs it to attach the adapter,
		// and initstate() selects a page only after both pages exist.
		init();
		initViewPager();
		initstate();
	}
	
	/** 初始化所要展示的界面 */
	private void initViewPager() {
		leave_ArrList = new ArrayList<Fragment>();
		leavefrag = new Tea_BanGongLeave();
		recordfrag =new Tea_LeaveRecord(dbmenu);

		// List order fixes the page indices: 0 is the leave page and 1 the record page, matching
		// the case 0 and case 1 labels in textChange.
		leave_ArrList.add(leavefrag);
		leave_ArrList.add(recordfrag);

		leave_fManager = getSupportFragmentManager();
		leave_Adapter = new Tea_LeavePagerAdapter(leave_fManager, leave_ArrList);
		leave_vp.setAdapter(leave_Adapter);
	}

	private void init() {
		leaveclick = new MyOnClick();//单击监听
		leavepagehange = new MyPageChangeListener();//页面改变监听

		leave_vp = (ViewPager) findViewById(R.id.leave_vp);
		ll_leave = (LinearLayout) findViewById(R.id.ll_leave);
		tv_leave = (TextView) findViewById(R.id.tv_leave);
		v_laeve = findViewById(R.id.v_leave);
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		tv_record = (TextView) findViewById(R.id.tv_record);
		v_record = findViewById(R.id.v_record);

		leave_vp.setAdapter(leave_Adapter);

		leave_vp.setOnPageChangeListener(leavepagehange);
		ll_leave.setOnClickListener(leaveclick);
		ll_record.setOnClickListener(leaveclick);
	}
	
	/**
	 * 判断高亮
	 */
	private void initstate() {
		if (sta == 0) {
			tv_leave.setTextColor(Bule);
			v_laeve.setBackgroundColor(Bule);
			tv_record.setTextColor(Black);
			v_record.setBackgroundColor(White);
		} else{
			tv_leave.setTextColor(Black);
			v_laeve.setBackgroundColor(White);
			tv_record.setTextColor(Bule);
			v_record.setBackgroundColor(Bule);
		}
		leave_vp.setCurrentItem(sta);
	}
	
	public void Leave_ZhuYe(View v){
		finish();
	}
	
//	================================================================================
	/**
	 * 单击监听，改变字体颜色
	 * 
	 */
	public class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			clearChioce();
			textChange(v.getId());//高亮
		}
	}
	/** 改变字体颜色 */
	public void textChange(int id) {
		// Takes either a tab's view id (from a tap) or a page index (from a swipe), and both forms
		// for one tab share a branch. Only the chosen tab is coloured, so callers clear both tabs
		// first. A value matching neither branch changes nothing.
		switch (id) {
		case R.id.ll_leave:
		case 0:
			tv_leave.setTextColor(Bule);
			v_laeve.setBackgroundColor(Bule);
			leave_vp.setCurrentItem(0);
			break;

		case R.id.ll_record:
		case 1:
			tv_record.setTextColor(Bule);
			v_record.setBackgroundColor(Bule);
			leave_vp.setCurrentItem(1);
			break;
		}

	}
	/** 清除高亮 */
	public void clearChioce() {
		tv_leave.setTextColor(Black);
		v_laeve.setBackgroundColor(White);
		tv_record.setTextColor(Black);
		v_record.setBackgroundColor(White);
	}
//	----------------------------------------------------------------------------------
	/**
	 * 页面变化事件监听
	 * 
	 */
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
		}// OnPageChangeListener 三个方法

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// 2 is ViewPager.SCROLL_STATE_SETTLING: once a swipe settles toward a page, the tabs
			// are recoloured for that index, e.g. settling on 1 highlights the record tab.
			if (arg0 == 2) {
				int CurrentItem = leave_vp.getCurrentItem();
				clearChioce();
				textChange(CurrentItem);
			}
		}
	}
}
