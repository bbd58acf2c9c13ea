/*
 * Student home screen: a ViewPager holding a home page and a message page, with two bottom tabs
 * whose icon and text colour mark the selection. Tab taps and pager settling both go through
 * iconChange, which accepts either a tab view id or a page index. The home case highlights the
 * home tab and shows page 0. The message case opens LauncherActivity instead of highlighting
 * anything. The back key opens an exit dialog that can switch accounts or quit the app.
 */
package com.quavevex.StuActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.activity.LoginActivity;
import com.quavevex.adapter.MyFragmentPagerAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.im.ui.LauncherActivity;
import com.quavevex.im.ui.SDKCoreHelper;
import com.quavevex.utils.GinsengSharedPerferences;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 学生端主界面：主页（Stu_Myfragment1）和消息两页，底部菜单 stu_ll_zhuye / stu_ll_xiaoxi
 */
public class Stu_MainActivity extends FragmentActivity {
	public ViewPager stu_vp;
	private LinearLayout stu_ll_zhuye, stu_ll_xiaoxi;
	private ImageView stu_iv_zhuye, stu_iv_xiaoxi;
	private TextView stu_tv_zhuye, stu_tv_xiaoxi;
	private int Gray = 0xff999999;// 未选中
	private int Blue = 0xff139cfb;// 选中
	private ArrayList<Fragment> fragmentlist;
	/**
	 * Read from the launching intent; defaults to 0 when the extra is absent.
	 */
	private int id;// 0 主页，1 消息（StuDibu 传入）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stu_main);
		ExitActivity.getInstance().addActivity(this);
		id = getIntent().getIntExtra("id", 0);
		init();
		initViewPager();
	}

	private void init() {
		MyOnclick myclick = new MyOnclick();
		stu_vp = (ViewPager) findViewById(R.id.stu_vp);
		stu_ll_zhuye = (LinearLayout) findViewById(R.id.stu_ll_zhuye);
		stu_ll_xiaoxi = (LinearLayout) findViewById(R.id.stu_ll_xiaoxi);
		stu_iv_zhuye = (ImageView) findViewById(R.id.stu_iv_zhuye);
		stu_iv_xiaoxi = (ImageView) findViewById(R.id.stu_iv_xiaoxi);
		stu_tv_zhuye = (TextView) findViewById(R.id.stu_tv_zhuye);
		stu_tv_xiaoxi = (TextView) findViewById(R.id.stu_tv_xiaoxi);
		stu_vp.setOnPageChangeListener(new MyPageChangeListener());
		stu_ll_zhuye.setOnClickListener(myclick);
		stu_ll_xiaoxi.setOnClickListener(myclick);
	}

	private void initViewPager() {
		fragmentlist = new ArrayList<Fragment>();
		fragmentlist.add(new Stu_Myfragment1());
		fragmentlist.add(new Stu_Myfragment2());
		stu_vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentlist));
		// The home tab is highlighted first. With id 1, the message screen is then launched on top
		// while the pager stays on page 0.
		clearChioce();
		iconChange(0);
		if (id == 1) {// 底部菜单点的是“消息”
			iconChange(1);
		}
	}

	// 将所有图标恢复为未选中样式
	public void clearChioce() {
		stu_iv_zhuye.setImageResource(R.drawable.shouye);
		stu_tv_zhuye.setTextColor(Gray);
		stu_iv_xiaoxi.setImageResource(R.drawable.xx);
		stu_tv_xiaoxi.setTextColor(Gray);
	}

	// num 是底部菜单的 view id 或页面序号
	public void iconChange(int num) {
		// Resource ids are large positive values, so they cannot collide with page numbers 0 and 1
		// in the same switch.
		switch (num) {
		case R.id.stu_ll_zhuye:
		case 0:
			stu_iv_zhuye.setImageResource(R.drawable.shouye1);
			stu_tv_zhuye.setTextColor(Blue);
			stu_vp.setCurrentItem(0);
			break;
		case R.id.stu_ll_xiaoxi:
		case 1:
			Intent intent = new Intent(this, LauncherActivity.class);
			intent.putExtra("launcher_from", 1);
			startActivity(intent);
			break;
		}
	}

	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// State 2 is ViewPager's settling state, so the tabs update once a swipe is released,
			// not during the drag.
			if (arg0 == 2) {
				int i = stu_vp.getCurrentItem();
				// Icons are reset before iconChange, so only the chosen tab ends up highlighted;
				// settling on page 1 leaves both tabs gray and launches the message screen.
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

	public class MyOnclick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			iconChange(view.getId());
		}
	}

	// 退出提示框：切换账号 / 退出程序 / 取消
	private void showDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.tuichu_k);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.Dialog);
		Button zhanghao = (Button) window.findViewById(R.id.tc_zhanghao);
		zhanghao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Marks the stored login as signed out (state "0" and an empty userId) before the
				// login screen is opened.
				map.put("state", "0");
				map.put("userId", "");
				GinsengSharedPerferences.write(Stu_MainActivity.this, "logininfo", map);
				startActivity(new Intent(Stu_MainActivity.this, LoginActivity.class));
				// Both exit paths log out of the messaging SDK and stop the service matching the
				// ymw.MY_SERVICE action within this package before leaving.
				SDKCoreHelper.logout(false);
				Intent intent1 = new Intent();
				intent1.setAction("ymw.MY_SERVICE");
				intent1.setPackage(getPackageName());
				stopService(intent1);
				dialog.dismiss();
				finish();
			}
		});
		Button chengxu = (Button) window.findViewById(R.id.tc_chengxu);
		chengxu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SDKCoreHelper.logout(false);
				Intent intent1 = new Intent();
				intent1.setAction("ymw.MY_SERVICE");
				intent1.setPackage(getPackageName());
				stopService(intent1);
				// Instead of finishing only this screen, hands shutdown to ExitActivity, where the
				// screens shown here register themselves in onCreate.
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

	@Override
	public void onBackPressed() {
		showDialog();
	}
}
