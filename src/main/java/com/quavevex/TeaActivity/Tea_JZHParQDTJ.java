/*
 * Shows a two-tab screen whose ViewPager holds two fragments, both built with the "id" extra from
 * the launching intent. The tab bars ll_YD and ll_WD follow the pager. A tap clears both tabs to
 * white with black text, then highlights the tapped tab and moves the pager. A swipe that starts
 * settling does the same for the page it lands on. Page 0 pairs with ll_YD and page 1 with ll_WD.
 */
package com.quavevex.TeaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;

public class Tea_JZHParQDTJ extends FragmentActivity {
	private ViewPager vp_QD ;
	private LinearLayout ll_WD ,ll_YD ;
	private TextView tv_WD , tv_YD ;
	public MyOnclick myclick ;
	public MyPageChangeListener myPageChange ;
	private ArrayList<Fragment> fragmentlist ;
	private QianDao_FragmentPagerAdapter mAdapter ;
	private FragmentManager fManager ;
	private QianDao_Myfragment1 frag1 ;
	private QianDao_Myfragment2 frag2 ;
	private int Huang = 0xfffca135 ;
	private int Black = 0xff000000 ;
	private int White = 0xffffffff ;
	private String id ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.tea_jzhqdtj);
		ExitActivity.getInstance().addActivity(this);
		Intent intent = getIntent() ;
		Bundle bStr =  intent.getExtras() ;
		// Expects the intent to carry a Bundle with an "id" string, as the list rows in
		// Tea_JiaZhangHui supply; both fragments receive this id.
		id = bStr.getString("id") ;
		init();
		initViewPager();
		fManager = this.getSupportFragmentManager();
		// Must run after init and initViewPager, because it uses the tab views and pager they set
		// up; it starts with ll_YD highlighted on page 0.
		initState() ;
	}
	public void qdtj_back(View v){
		Intent intent = new Intent(this,Tea_JiaZhangHui.class) ;
        // CLEAR_TOP returns to an existing Tea_JiaZhangHui in the task by finishing the activities
        // above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}
	private void initState(){
		tv_YD.setTextColor(White) ;
		ll_YD.setBackgroundColor(Huang);
		vp_QD.setCurrentItem(0);
	}
	/**
	 * 签到
	 */
	private void initViewPager(){
		fragmentlist = new ArrayList<Fragment>() ;
		frag1 = new QianDao_Myfragment1(id) ;
		frag2 = new QianDao_Myfragment2(id) ;
		fragmentlist.add(frag1) ;
		fragmentlist.add(frag2) ;
		fManager = getSupportFragmentManager() ;
		// Pages keep list order, frag1 at position 0 and frag2 at position 1, which is the pairing
		// iconChange depends on.
		mAdapter = new QianDao_FragmentPagerAdapter(fManager, fragmentlist); 
		vp_QD.setAdapter(mAdapter);
	}
	/**
	 * UI初始化
	 */
	private void init(){
		myclick = new MyOnclick() ;
		myPageChange = new MyPageChangeListener() ;
		vp_QD = (ViewPager) findViewById(R.id.vp_qd) ;
		ll_WD = (LinearLayout) findViewById(R.id.ll_WD) ;
		ll_YD = (LinearLayout) findViewById(R.id.ll_YD) ;
		tv_WD = (TextView) findViewById(R.id.tv_WD) ;
		tv_YD = (TextView) findViewById(R.id.tv_YD) ;
		vp_QD.setAdapter(mAdapter);
		vp_QD.setOnPageChangeListener(myPageChange);
		ll_WD.setOnClickListener(myclick);	
		ll_YD.setOnClickListener(myclick);		
	} 
	/**
	 * 颜色改变
	 */
	public void clearChioce() {
		ll_WD.setBackgroundColor(White);
		tv_WD.setTextColor(Black);
		ll_YD.setBackgroundColor(White);
		tv_YD.setTextColor(Black);
	}
	/**
	 * 页卡改变
	 * @param num
	 */
	public void iconChange(int num) {
		// num is either a page index from the page listener or a tab view id from the click
		// listener, and each tab id shares a branch with its page; any other value leaves both
		// tabs cleared.
		switch (num) {
		case 0:
		case R.id.ll_YD:
			ll_YD.setBackgroundColor(Huang);
			tv_YD.setTextColor(White);
			vp_QD.setCurrentItem(0);
			break;
		case 1:
		case R.id.ll_WD:
			ll_WD.setBackgroundColor(Huang);
			tv_WD.setTextColor(White);
			vp_QD.setCurrentItem(1);
			break;
		}
	}
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int position) {
			// State 2 is ViewPager's settling state, so the tabs update once a swipe has chosen
			// its target page, read through getCurrentItem.
			if (position == 2) {
				int changeNum = vp_QD.getCurrentItem();
				clearChioce();
				iconChange(changeNum);
			}
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int arg0) {}
	}
	public class MyOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			clearChioce();
			iconChange(v.getId());
		}
	}
}
