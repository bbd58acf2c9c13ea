/*
 * Hosts two fragments in a ViewPager under two top tabs, chongzhi for page 0 and tixian for page
 * 1. Tab taps and finished swipes both call cleanbottem, which resets both tabs to the plain color
 * and background. They then call bottomChange, which highlights one tab and selects its page, so
 * one tab stays highlighted. initframe builds the fragment list and adapter and marks the first
 * tab as selected.
 */
package com.quavevex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavevex.TeaActivity.Tea_ChongZhiTiXian_cz;
import com.quavevex.TeaActivity.Tea_ChongZhiTiXian_tx;
import com.quavevex.adapter.MyFragmentPagerAdapter;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;

public class ChongZhiTiXian extends FragmentActivity
{
	// 充值tv
	private TextView chongzhi;
	// 提现tv
	private TextView tixian;
	// 适配器
	private MyFragmentPagerAdapter mfadapter;
	// 滑动切换
	private ViewPager view;
	/**
	 * Keeps the tab highlight in step with the page when the user swipes instead of tapping.
	 */
	private MyPageChangeListenter changeListenter;
	// 创建Fragment集合
	private ArrayList<Fragment> fragmentList;
	public FragmentManager fmanager;
	// 创建Fragment
	private Fragment fragment1;
	private Fragment fragment2;
	// 顶部充值和提现的点击监听器
	private MyOnClick myclick;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_chongzhitixian);
		ExitActivity.getInstance().addActivity(this);
		init();
		initframe();
	}

	public void Back(View view)
	{
		finish();
	}

	private void init()
	{
		// 充值,提现
		chongzhi = (TextView) findViewById(R.id.chongzhi);
		tixian = (TextView) findViewById(R.id.tixian);
		view = (ViewPager) findViewById(R.id.viw);
		myclick = new MyOnClick();
		chongzhi.setOnClickListener(myclick);
		tixian.setOnClickListener(myclick);
	}

	/*
	 * 填充初始化Fragment
	 */
	public void initframe()
	{
		// 默认从充值界面进入
		int color1 = getResources().getColor(R.color.top_bgcolor);
		chongzhi.setTextColor(color1);
		chongzhi.setBackgroundResource(R.drawable.bottomfd);
		// 设置初始为0界面
		view.setCurrentItem(0);
		view.setAdapter(mfadapter);
		// 设置监听
		changeListenter = new MyPageChangeListenter();
		view.setOnPageChangeListener(changeListenter);
		// 初始化页卡
		fragmentList = new ArrayList<Fragment>();
		// The order of adding fixes the page indices: Tea_ChongZhiTiXian_cz is page 0 and
		// Tea_ChongZhiTiXian_tx is page 1, which matches the cases in bottomChange.
		fragment1 = new Tea_ChongZhiTiXian_cz();
		fragment2 = new Tea_ChongZhiTiXian_tx();
		// 添加进页卡
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		// fragment和activity交互的管理类
		fmanager = getSupportFragmentManager();
		// 页卡适配器
		mfadapter = new MyFragmentPagerAdapter(fmanager, fragmentList);
		// 将适配器添加到viewpage中
		view.setAdapter(mfadapter);
	}

	/*
	 * 清除顶部所有选项的选中状态
	 */
	public void cleanbottem()
	{
		int color = getResources().getColor(R.color.six6);
		chongzhi.setTextColor(color);
		chongzhi.setBackgroundResource(R.drawable.bottom6);
		tixian.setTextColor(color);
		tixian.setBackgroundResource(R.drawable.bottom6);
	}

	/*
	 * 改变底部变量
	 */
	public void bottomChange(int num)
	{
		// Takes either a page index or a tab view id, so both listeners can share it. For example,
		// tapping tixian passes R.id.tixian, which lands in the second case, highlights tixian and
		// moves to page 1. Any other value changes nothing, so both tabs stay cleared by the
		// caller.
		int color1 = getResources().getColor(R.color.top_bgcolor);
		switch (num)
		{
			case 0:
			case R.id.chongzhi:
				chongzhi.setTextColor(color1);
				chongzhi.setBackgroundResource(R.drawable.bottomfd);
				view.setCurrentItem(0);
				break;
			case 1:
			case R.id.tixian:
				tixian.setTextColor(color1);
				tixian.setBackgroundResource(R.drawable.bottomfd);
				view.setCurrentItem(1);
				break;
			default:
				break;
		}
	}

	public class MyOnClick implements View.OnClickListener
	{
		public void onClick(View v)
		{
			cleanbottem();
			// Passes the view id rather than an index, and bottomChange maps it to a page.
			int num = v.getId();
			bottomChange(num);
		}
	}

	/**
	 * 滑动底部切换变色
	 */
	public class MyPageChangeListenter implements ViewPager.OnPageChangeListener
	{
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		public void onPageSelected(int arg0)
		{
		}

		public void onPageScrollStateChanged(int arg0)
		{
			// 2 is ViewPager.SCROLL_STATE_SETTLING, the state once a swipe is moving to its final
			// page. getCurrentItem already reports that page, so the highlight follows it.
			if (arg0 == 2)
			{
				int i = view.getCurrentItem();
				cleanbottem();
				bottomChange(i);
			}
		}
	}
}
