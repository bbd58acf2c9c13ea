/*
 * Serves a caller-supplied list of fragments to a ViewPager, returning each one by its position.
 */
package com.quavevex.TeaActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class Tea_MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragmentlist;
	
	public Tea_MyFragmentPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> fragmentlist) {
		super(fm);
		this.fragmentlist=fragmentlist;
	}
	/**
	 * This constructor holds no list, and both getCount and getItem read the list.
	 */
	public Tea_MyFragmentPagerAdapter(FragmentManager fm){
		super(fm);
	}
	
	@Override
	public int getCount() {
		// The page count is the list size, two for Tea_MainActivity.
		return fragmentlist.size();
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragmentlist.get(arg0);
	}
}
