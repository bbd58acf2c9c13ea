/*
 * Feeds fragment pages to a ViewPager, taking the page count and each page by position straight
 * from the list it holds.
 */
package com.quavevex.TeaActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class Tea_LeavePagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> leave_ArrList ;

	public Tea_LeavePagerAdapter(FragmentManager fm, ArrayList<Fragment> leave_ArrList) {
		super(fm);
		// The list is stored by reference, so the pager's pages are whatever that list holds.
		this.leave_ArrList = leave_ArrList ;
	}

	public Tea_LeavePagerAdapter(FragmentManager fm) {
		super(fm);
		
	}

	@Override
	public int getCount() {
		return leave_ArrList.size();
	}
	@Override
	public Fragment getItem(int position) {
		return leave_ArrList.get(position);
	}



}
