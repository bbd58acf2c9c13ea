/*
 * Serves a ViewPager from a fragment list that the caller supplies. The page count is the list
 * size, and each position returns the fragment at the same index, so pages keep list order.
 */
package com.quavevex.Registrar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class Reg_MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragmentlist;

    public Reg_MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        // Stores the caller's list reference itself, not a copy.
        this.fragmentlist = list;
    }

    public Reg_MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragmentlist.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentlist.get(position);
    }

}
