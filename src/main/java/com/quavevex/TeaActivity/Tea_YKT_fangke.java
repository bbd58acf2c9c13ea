/*
 * Hosts a three-page ViewPager of fragments under a row of three clickable tab headers, each
 * paired with a TextView that is visible only under the current tab. Tab clicks and page swipes
 * both go through setSelectedTitle, which keeps selectList, textViewList and selectID in step with
 * the pager. The starting page comes from the "id" intent extra. A settings button opens a dialog
 * whose two options restyle each other and then close it.
 */
package com.quavevex.TeaActivity;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.adapter.RegDibu;
import com.quavevex.adapter.TeaDibu;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

/**
 * 访客
 *
 */
public class Tea_YKT_fangke extends FragmentActivity {

	/**
	 * Index of the tab last passed to setSelectedTitle; the header click listener compares against
	 * it so that reselecting the current tab does nothing.
	 */
	private int selectID = 0;// 记录选中的ID

	private View dibumenu, dibumenu1;
	private Integer id;
	private Button bt_shezhi;
	/**
	 * ARGB values: blue marks the text of the chosen dialog option and six6 greys the other one.
	 */
	private int blue = 0xFF189CFB;//颜色
	private int six6 = 0xFF666666;//颜色

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_ykt_fangke);
		ExitActivity.getInstance().addActivity(this);
		// Requires extras holding a "dbmenu" string. The value "2" hides dibumenu, shows dibumenu1
		// and builds a RegDibu on this activity, while a TeaDibu is built in every case.
		Bundle bd=this.getIntent().getExtras();
		String dbmenu=bd.getString("dbmenu");
		// Starting page, 0 when absent; it must be 0, 1 or 2 because initData uses it to index
		// selectList and textViewList.
		id = getIntent().getIntExtra("id", 0);
		dibumenu = findViewById(R.id.dibumenu);
		dibumenu1 = findViewById(R.id.dibumenu1);
		if(dbmenu.equals("2")){
			dibumenu.setVisibility(View.GONE);
			dibumenu1.setVisibility(View.VISIBLE);
			new RegDibu(Tea_YKT_fangke.this);
		}
		new TeaDibu(Tea_YKT_fangke.this);
		// initLayout must run before initData, which reads the views it looks up.
		initLayout();
		initData();
		imageview = (ImageView) findViewById(R.id.bt_back);
		imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_shezhi=(Button) findViewById(R.id.bt_shezhi);
		bt_shezhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog_shezhi();
			}
		});
	}

	private RelativeLayout RelativeLayout1, RelativeLayout2, RelativeLayout3;
	private TextView textView1, textView2, textView3;
	private ImageView imageview;
	/**
	 * Static, so it holds the pager of whichever instance of this activity ran onCreate last.
	 */
	public static ViewPager viewPager;

	private void initLayout() {
		RelativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		RelativeLayout2 = (RelativeLayout) findViewById(R.id.RelativeLayout2);
		RelativeLayout3 = (RelativeLayout) findViewById(R.id.RelativeLayout3);

		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	/**
	 * Per-tab flags where 0 marks the selected tab; their count, 3, also sets the pager's page
	 * count through getCount.
	 */
	private int[] selectList;
	private TextView[] textViewList;

	private void initData() {
		selectList = new int[] { 0, 1, 2, };
		textViewList = new TextView[] { textView1, textView2, textView3 };
		RelativeLayout1.setOnClickListener(listener);
		RelativeLayout2.setOnClickListener(listener);
		RelativeLayout3.setOnClickListener(listener);

		// 初始化ViewPager控件
		viewPager.setAdapter(adapter);
		// Swipes report here, so the indicator follows the page after a swipe as well as after a
		// header click.
		viewPager.setOnPageChangeListener(changeListener);
		// 默认显示哪个页面
		setSelectedTitle(id);
		// The indicator is set first, then the pager is moved; if the page changes, onPageSelected
		// selects the same tab again.
		viewPager.setCurrentItem(id);
	}

	//给RelativeLayout设置监听事件
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each header moves both the indicator and the pager, but only when its tab is not
			// already selected.
			switch (v.getId()) {
			case R.id.RelativeLayout1:
				if (selectID != 0) {
					setSelectedTitle(0);
					viewPager.setCurrentItem(0);
				}
				break;

			case R.id.RelativeLayout2:
				if (selectID != 1) {
					setSelectedTitle(1);
					viewPager.setCurrentItem(1);
				}
				break;
			case R.id.RelativeLayout3:
				if (selectID != 2) {
					setSelectedTitle(2);
					viewPager.setCurrentItem(2);
				}
				break;

			default:
				break;
			}

		}
	};

	private FragmentPagerAdapter adapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 2 give null; getCount keeps the pager within that range.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new Tea_YKT_fangke01();
				break;

			case 1:
				fragment = new Tea_YKT_fangke02();
				break;
				
			case 2:
				fragment = new Tea_YKT_fangke03();
				break;

			default:
				break;  
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return selectList.length;
		}
	};
	private SimpleOnPageChangeListener changeListener = new SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setSelectedTitle(position);
		}

	};

	//点击后需要把所有的罩布隐藏，然后在显示下面的线条
	private void setSelectedTitle(int position) {
		// Every tab flagged 0 is flipped to 1 and its TextView hidden, then the new position is
		// flagged 0 and shown. Example: with tab 0 selected and flags {0,1,2}, selecting 2 hides
		// textView1, shows textView3 and leaves {1,1,0}.
		for (int i = 0; i < selectList.length; i++) {
			if (selectList[i] == 0) {
				selectList[i] = 1;
				textViewList[i].setVisibility(View.INVISIBLE);
			}
		}
		selectList[position] = 0;
		textViewList[position].setVisibility(View.VISIBLE);
		selectID = position;
	}
	private void Dialog_shezhi() {
		// 实例化AlertDialog对象
		final AlertDialog deldialog = new AlertDialog.Builder(
				Tea_YKT_fangke.this).create();
		// show() comes first so that the layout set on the window next replaces the content the
		// AlertDialog creates when it is shown.
		deldialog.show();
		// 通过window来设置弹出窗口的内容
		Window window = deldialog.getWindow();
		window.setContentView(R.layout.dialog_ykt_fangkesz);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = deldialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// Example: on a display 1080 pixels wide the dialog is 756 pixels wide.
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		p.height = LayoutParams.WRAP_CONTENT; // 高度随内容
		deldialog.getWindow().setAttributes(p);
		window.setWindowAnimations(R.style.Dialog);
		// 对控件进行初始化
		final Button jieshou = (Button) window.findViewById(R.id.jieshou);
		final Button jujue = (Button) window.findViewById(R.id.jujue);

		// Each option turns its own text blue with the shenhe_ok03 icon, greys the other with
		// shenhe_ok, then cancels the dialog. setBounds is needed because setCompoundDrawables
		// uses the bounds already set on each drawable.
		jieshou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//将按钮的字体颜色设置成蓝色
				jieshou.setTextColor(blue);
				//按钮的点是蓝色
				Drawable nav_up=getResources().getDrawable(R.drawable.shenhe_ok03);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				jieshou.setCompoundDrawables(nav_up, null, null, null);
				
				//将按钮的字体颜色设置成灰色
				jujue.setTextColor(six6);
			    //按钮的点是白色
				Drawable nav_up1=getResources().getDrawable(R.drawable.shenhe_ok);
				nav_up1.setBounds(0, 0, nav_up1.getMinimumWidth(), nav_up1.getMinimumHeight());
				jujue.setCompoundDrawables(nav_up1, null, null, null);
				deldialog.cancel();
			}
		});
		jujue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//将按钮的字体颜色设置成蓝色
				jujue.setTextColor(blue);
				//按钮的点是蓝色
				Drawable nav_up=getResources().getDrawable(R.drawable.shenhe_ok03);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				jujue.setCompoundDrawables(nav_up, null, null, null);
				//将按钮的字体颜色设置成灰色
				jieshou.setTextColor(six6);
			    //按钮的点是白色
				Drawable nav_up1=getResources().getDrawable(R.drawable.shenhe_ok);
				nav_up1.setBounds(0, 0, nav_up1.getMinimumWidth(), nav_up1.getMinimumHeight());
				jieshou.setCompoundDrawables(nav_up1, null, null, null);
				deldialog.cancel();
			}
		});

	}
}
