/*
 * Teacher home screen: a two-page ViewPager with a bottom bar of two tabs, home and messages,
 * whose icon and text color show which tab is selected. onCreate binds the views and listeners in
 * init, then builds the pager in initViewPager, which highlights a tab according to the "id"
 * intent extra. Tab clicks and settled swipes both go through clearChioce and then iconChange,
 * which either shows page 0 or starts LauncherActivity for messages. Pressing back opens an exit
 * dialog that can switch account through LoginActivity or close every activity tracked by
 * ExitActivity.
 */
package com.quavevex.TeaActivity;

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
import com.quavevex.im.ui.LauncherActivity;
import com.quavevex.im.ui.SDKCoreHelper;
import com.quavevex.utils.GinsengSharedPerferences;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 教师端主界面
 */
public class Tea_MainActivity extends FragmentActivity {
	private Tea_Myfragment1 tea_frag1;
    private Tea_Myfragment2 tea_frag2;
    public ViewPager tea_vp;
    private Tea_MyFragmentPagerAdapter mAdapter;
    private LinearLayout tea_ll_zhuye;
    private LinearLayout tea_ll_xiaoxi;
    private LinearLayout tea_ll_tongxunlu;
    private ImageView tea_iv_zhuye;
    private ImageView tea_iv_xiaoxi;
    private ImageView tea_iv_tongxunlu;
    private ImageView tea_iv_zonghe;
    private TextView tea_tv_zhuye;
    private TextView tea_tv_xiaoxi;
    private TextView tea_tv_tongxunlu;
    private TextView tea_tv_zonghe; 
    //定义的未选中的颜色
    private int Gray=0xff999999;
    //定义的选中的颜色
    private int Blue=0xff139cfb;
    private FragmentManager fManager;
    private ArrayList<Fragment> fragmentlist;
    //接收的int标签
    private int id;
    public MyPageChangeListener myPagechange;
    public MyOnclick myclick;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.tea_actovoty);
		//将活动添加到事先储存的队列里
		ExitActivity.getInstance().addActivity(this);
		// Defaults to 0 when the extra is absent, so the home tab is highlighted; 1 highlights the
		// messages tab instead.
		id=this.getIntent().getIntExtra("id", 0);
		
		// init must run before initViewPager, because initViewPager styles and fills the views
		// that init binds.
		init();
		initViewPager();
		fManager=this.getSupportFragmentManager();
	}
	private void initState(){
		tea_iv_zhuye.setImageResource(R.drawable.shouye1);
		tea_tv_zhuye.setTextColor(Blue);
		tea_vp.setCurrentItem(0);
	}
	
	private void initViewPager() {
		fragmentlist = new ArrayList<Fragment>();
		tea_frag1=new Tea_Myfragment1();
		tea_frag2=new Tea_Myfragment2();
		fragmentlist.add(tea_frag1);
		fragmentlist.add(tea_frag2);
		fManager=this.getSupportFragmentManager();
		// The adapter reads this list by position, so its order fixes page 0 as Tea_Myfragment1
		// and page 1 as Tea_Myfragment2.
		mAdapter = new Tea_MyFragmentPagerAdapter(fManager, fragmentlist);
		tea_vp.setAdapter(mAdapter);
		// Any other id leaves both tabs in the styling from the layout.
		if (id==0) {
			tea_iv_zhuye.setImageResource(R.drawable.shouye1);
			tea_tv_zhuye.setTextColor(Blue);
			tea_vp.setCurrentItem(0);
		}else if (id==1) {
			tea_iv_xiaoxi.setImageResource(R.drawable.xx1);
			tea_tv_xiaoxi.setTextColor(Blue);
		}
	}
	private void init() {
		myclick=new MyOnclick();
		myPagechange=new MyPageChangeListener();
		tea_vp=(ViewPager)findViewById(R.id.vp_1);
		tea_ll_zhuye=(LinearLayout)findViewById(R.id.tea_ll_zhuye);
		tea_ll_xiaoxi=(LinearLayout)findViewById(R.id.tea_ll_xiaoxi);
		tea_iv_zhuye=(ImageView)findViewById(R.id.tea_iv_zhuye);
		tea_iv_xiaoxi=(ImageView)findViewById(R.id.tea_iv_xiaoxi);
		tea_tv_zhuye=(TextView)findViewById(R.id.tea_tv_zhuye);
		tea_tv_xiaoxi=(TextView)findViewById(R.id.tea_tv_xiaoxi);
		tea_vp.setAdapter(mAdapter);
		// Swipes reach iconChange through this listener, and tab taps reach it through myclick.
		tea_vp.setOnPageChangeListener(myPagechange);
		tea_ll_zhuye.setOnClickListener(myclick);
		tea_ll_xiaoxi.setOnClickListener(myclick);
	}
	
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// 2 is ViewPager.SCROLL_STATE_SETTLING, so this runs once per swipe, when the finger
			// is lifted and the pager animates to its final page, not on every scroll frame.
			if (arg0==2) {
				//获取当前滚动后的item
				int i=tea_vp.getCurrentItem();
				//切换图标样式
				clearChioce();
				// Settling on page 1 therefore opens LauncherActivity at once, the same as tapping
				// the messages tab.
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
	//将所有图标恢复为未选中样式
	public void clearChioce(){
		tea_iv_zhuye.setImageResource(R.drawable.shouye);
		tea_tv_zhuye.setTextColor(Gray);
		tea_iv_xiaoxi.setImageResource(R.drawable.xx);
		tea_tv_xiaoxi.setTextColor(Gray);
	}
	/**
	 * Takes either a tab's view id from MyOnclick or a page index from the pager listener. Each id
	 * case falls through to its index case, so both routes run the same code: a tap on
	 * tea_ll_zhuye and a swipe to page 0 both highlight home and show page 0. Any other value
	 * changes nothing.
	 */
	public void iconChange(int num){
		switch (num) {
		case R.id.tea_ll_zhuye:
		
		case 0:
			tea_iv_zhuye.setImageResource(R.drawable.shouye1);
			tea_tv_zhuye.setTextColor(Blue);
			tea_vp.setCurrentItem(0);
			break;
		case R.id.tea_ll_xiaoxi:
		case 1:
			// Messages open in a separate activity rather than on page 1, with the launcher_from
			// extra set to 1.
			Intent intent2 = new Intent(this, LauncherActivity.class);
			intent2.putExtra("launcher_from", 1);
			startActivity(intent2);
			break;
		
		}
	}
	private void showDialog(){
		// The dialog is shown first and its window content is then replaced by the tuichu_k
		// layout, so the three buttons are looked up in that window.
		final AlertDialog dialog = new AlertDialog.Builder(
				Tea_MainActivity.this)
				.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.tuichu_k);
		window.setLayout(
				WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT
				);
		window.setWindowAnimations(R.style.Dialog);
		Button zhanghao=(Button) window.findViewById(R.id.tc_zhanghao);
		zhanghao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves state "0" and an empty userId under "logininfo", replacing the stored
				// login info before LoginActivity starts.
				int state=0;
				Intent intent=new Intent(Tea_MainActivity.this, LoginActivity.class);
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("state", state+"");
				map1.put("userId", "");
				GinsengSharedPerferences.write(Tea_MainActivity.this, "logininfo",
						map1);
				startActivity(intent);
				// Logs out through SDKCoreHelper and stops the service for the "ymw.MY_SERVICE"
				// action in this package, then finishes only this activity.
				SDKCoreHelper.logout(false);
				Intent intent1 = new Intent();
				intent1.setAction("ymw.MY_SERVICE");
				intent1.setPackage(getPackageName());
				stopService(intent1);
				Tea_MainActivity.this.finish();
			}
		});
		Button chengxu=(Button) window.findViewById(R.id.tc_chengxu);
		chengxu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same logout and service stop as the account switch, but closes every activity
				// added to ExitActivity instead of only this one.
				SDKCoreHelper.logout(false);
				Intent intent1 = new Intent();
				intent1.setAction("ymw.MY_SERVICE");
				intent1.setPackage(getPackageName());
				stopService(intent1);
				ExitActivity.getInstance().exit();
			}
		});
		Button cancel=(Button) window.findViewById(R.id.tc_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it always goes through the exit dialog.
		showDialog();
	}
public class MyOnclick implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// This local id hides the field that holds the intent extra.
			int id=view.getId();
			iconChange(id);
		}
		
	}
}
