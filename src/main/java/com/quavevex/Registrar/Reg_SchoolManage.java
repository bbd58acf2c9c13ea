/*
 * Hosts a two-page swipeable screen with a pair of tab headers above the pager: the first page
 * shows school information and the second manages classes. The launching intent's "sta" extra
 * picks the starting page and its tab highlight. Both tab taps and finished swipes go through
 * clearChioce and then textChange, which repaint the headers and move the pager, so the
 * highlighted header and the visible page stay in step. The back arrow and the system back key
 * both open Reg_MainActivity and close this screen, while the add button opens the class-adding
 * screen on top of it.
 */
package com.quavevex.Registrar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.TeaActivity.Tea_LeavePagerAdapter;
import com.quavevex.adapter.RegDibu;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;

public class Reg_SchoolManage extends FragmentActivity {
	
	private Button bt_add;        //添加班级按钮
	private Tea_LeavePagerAdapter sch_Adapter;//学校管理（包括 学校信息和班级管理）页面的ViewPager 适配器
	private ArrayList<Fragment> sch_ArrList;//学校管理（包括 学校信息和班级管理）页面的Fragment容器
	private FragmentManager sch_Manager;    //SchoolManage的fm
	private ImageView fanhuibutton;
	public ViewPager viewPager;//可以切换的Fragment容器
	
	private RelativeLayout RelativeLayout1;//学校信息
	private RelativeLayout RelativeLayout2;//班级管理
	private TextView schooldate;//学校信息
	private TextView banjiguanli;//班级管理
	private View textView1;
	private View textView2;
	public MyOnClick schoolclick;
	public MyPageChangeListener schoolpagechange;
	
	private int selectID = 0;//viewpager选择的那个页面  0->学校信息  1->班级管理
	private TextView[] textViewList;
	private int[] selectList;
	
//	颜色定义
	private int Bule = 0xff3399fd;
	/**
	 * Fully opaque ARGB values: an unselected tab gets Black text and a White underline bar, and
	 * the selected tab gets Bule for both.
	 */
	private int Black = 0xff000000;
	private int White = 0xffffffff;

	private Reg_XueXiaoXinXi xuexiaofrag;
	private Reg_BanJiManage banjifrag;
	
	/**
	 * Starting page index read from the launch intent, defaulting to 0; in initstate, 0 highlights
	 * the school tab and any other value highlights the class tab.
	 */
	private Integer sta;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_xuexiaoguanli);
		ExitActivity.getInstance().addActivity(this);
		Intent intent= getIntent();
		Bundle bundle=intent.getExtras();
		sta=getIntent().getIntExtra("sta", 0);
		new RegDibu(this);
		// initLayout must run before initData, because initData hands its adapter to the viewPager
		// that initLayout finds; initstate runs last so setCurrentItem acts on a pager that
		// already holds both fragments.
		initLayout();
		initData();
		initstate();

		fanhuibutton=(ImageView)findViewById(R.id.fanhuibutton);
		fanhuibutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(Reg_SchoolManage.this,Reg_MainActivity.class);   
				startActivity(mIntent); 
				// Opens the main registrar screen explicitly and finishes, so this screen is not
				// left underneath it.
				Reg_SchoolManage.this.finish();				
			}
		});
		
		
		bt_add = (Button)findViewById(R.id.bt_add);
		bt_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Reg_SchoolManage.this,Reg_TianJiaBanJi.class);
				// This screen is not finished here, so backing out of the add screen returns to
				// it.
				startActivity(intent);
				
			}
		});
	}
	
	private void initLayout() {
		schoolclick = new MyOnClick();
		schoolpagechange = new MyPageChangeListener();
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		RelativeLayout1 = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		RelativeLayout2 = (RelativeLayout)findViewById(R.id.RelativeLayout2);
		schooldate = (TextView)findViewById(R.id.schooldate);
		banjiguanli = (TextView)findViewById(R.id.banjiguanli);
        textView1=(View)findViewById(R.id.textView1);
        textView2=(View)findViewById(R.id.textView2);

        
        viewPager.setAdapter(sch_Adapter);
		viewPager.setOnPageChangeListener(schoolpagechange);
		
		// Both tab headers share one listener, which textChange tells apart by view id.
		RelativeLayout1.setOnClickListener(schoolclick);
		RelativeLayout2.setOnClickListener(schoolclick);
	}
	
	private void initData() {
		sch_ArrList = new ArrayList<Fragment>();
		xuexiaofrag = new Reg_XueXiaoXinXi();
		banjifrag = new Reg_BanJiManage();
		sch_ArrList.add(xuexiaofrag);
		sch_ArrList.add(banjifrag);
		sch_Manager = getSupportFragmentManager();
		
		// Page order follows list order: index 0 is school info and index 1 is class management,
		// matching the indices that textChange and initstate use.
		sch_Adapter = new Tea_LeavePagerAdapter(sch_Manager,sch_ArrList);
		viewPager.setAdapter(sch_Adapter);
	}
	
	private void initstate() {
		if(sta == 0){
			schooldate.setTextColor(Bule);
			textView1.setBackgroundColor(Bule);
			banjiguanli.setTextColor(Black);
			textView2.setBackgroundColor(White);
		}else{
			schooldate.setTextColor(Black);
			textView1.setBackgroundColor(White);
			banjiguanli.setTextColor(Bule);
			textView2.setBackgroundColor(Bule);
		}
		
		viewPager.setCurrentItem(sta);
	}
	
	public class MyOnClick implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Clearing both tabs first leaves only the tapped tab highlighted.
			clearChioce();
			textChange(arg0.getId());
			
		}
	}
	
	public void clearChioce() {
		schooldate.setTextColor(Black);
		textView1.setBackgroundColor(White);
		banjiguanli.setTextColor(Black);
		textView2.setBackgroundColor(White);
	}
	
	/**
	 * Accepts either a page index (0 or 1, from the page listener) or a tab view id (from a tap).
	 * For example, a tap on RelativeLayout2 and a swipe that settles on page 1 both turn the class
	 * tab blue and put the pager on page 1; any other value leaves both tabs cleared.
	 */
	public void textChange(int num){
		switch (num) {
		case 0:
		case R.id.RelativeLayout1:
			schooldate.setTextColor(Bule);
			textView1.setBackgroundColor(Bule);
			viewPager.setCurrentItem(0);
			break;
		case 1:
		case R.id.RelativeLayout2:
			banjiguanli.setTextColor(Bule);
			textView2.setBackgroundColor(Bule);
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
	
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			if (arg0 == 2) { // 滑动结束，正在停靠到目标页面
				// State 2 is ViewPager's settling state, so getCurrentItem already reports the
				// target page; a swipe from page 0 to page 1 yields 1 here and highlights the
				// class tab.
				int currentItem = viewPager.getCurrentItem();
				clearChioce();
				textChange(currentItem);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}
	@Override
	public void onBackPressed() {
	    // super finishes this activity, and Reg_MainActivity is then started, so back leads to the
	    // main screen rather than to whatever launched this one.
	    super.onBackPressed();
	    Intent mIntent = new Intent(this,Reg_MainActivity.class);   
	    startActivity(mIntent);
	    finish();
	}
}
