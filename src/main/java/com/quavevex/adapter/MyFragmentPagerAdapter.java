/*
 * Feeds a fixed list of fragments to a ViewPager through FragmentPagerAdapter: the count is the
 * list size, and position n returns the n-th fragment.
 */
package com.quavevex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragmentlist;// fragment列表

	public MyFragmentPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> fragmentlist) {

		super(fm);
		this.fragmentlist = fragmentlist;
	}

	@Override
	public int getCount() {
		return fragmentlist.size();

	}

	@Override
	public Fragment getItem(int position) {

		// Returns the same stored instance each time; no fragment is created here.
		return fragmentlist.get(position);
	}

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
