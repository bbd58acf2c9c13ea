/*
 * Two-tab pager for sent and received teacher requests. The tab labels and the ViewPager stay in
 * step: tapping a label selects its page, and a page change recolours both labels.
 */
package com.quavevex.TeaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavevex.adapter.MyFragmentPagerAdapter;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;

/**
 * 老师申请：发出请求（Tea_TeaFCQQ）/ 收到请求（Tea_TeaSDQQ）两页
 */
public class Tea_BanJiGuanLiLSSQ extends FragmentActivity {
	private TextView fachu, shoudao;
	private ViewPager vp;
	private int Bule = 0xFF3399FD;
	private int Black = 0xFF000000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_banjiguanlilssq);
		ExitActivity.getInstance().addActivity(this);
		fachu = (TextView) findViewById(R.id.fachu);
		shoudao = (TextView) findViewById(R.id.shoudao);
		vp = (ViewPager) findViewById(R.id.vp_sq);
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new Tea_TeaFCQQ());
		fragmentList.add(new Tea_TeaSDQQ());
		vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Blue marks the selected tab, so page 0 colours fachu and page 1 colours shoudao.
				fachu.setTextColor(position == 0 ? Bule : Black);
				shoudao.setTextColor(position == 1 ? Bule : Black);
			}
		});
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vp.setCurrentItem(v.getId() == R.id.fachu ? 0 : 1);
			}
		};
		fachu.setOnClickListener(click);
		shoudao.setOnClickListener(click);
		// The page listener does not fire for the initial page, so the first tab is coloured here.
		fachu.setTextColor(Bule);
	}

	public void lssq_back(View v) {
		Intent intent = new Intent(this, Tea_BanJiGuanLi.class);
		// CLEAR_TOP finishes every activity above an existing Tea_BanJiGuanLi in the task, so the
		// user lands straight there rather than back on this screen. finish also ends this one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
