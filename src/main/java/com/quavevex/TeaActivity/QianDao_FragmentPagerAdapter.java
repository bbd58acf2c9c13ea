/*
 * Supplies a pager with fragments from a list given at construction; the page count and page i are
 * read straight from that list.
 */
package com.quavevex.TeaActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class QianDao_FragmentPagerAdapter extends FragmentPagerAdapter {
	// 定义一个List 数组
	private ArrayList<Fragment> mallfragmentlist;

	/**
	 * Only the two-argument constructor sets the list; with this one getCount and getItem find it
	 * null.
	 */
	public QianDao_FragmentPagerAdapter(FragmentManager fm) {
		super(fm);

	}

	public QianDao_FragmentPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> fragmentlist) {
		super(fm); // 本质上是调用了父类的super(fm)
		mallfragmentlist = fragmentlist;

	}

	@Override
	public int getCount() {
		return mallfragmentlist.size();
	}

	@Override
	public Fragment getItem(int arg0) {
		return mallfragmentlist.get(arg0);
	}
}
