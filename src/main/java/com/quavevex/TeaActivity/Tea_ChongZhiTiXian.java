/*
 * Hosts the teacher's recharge and withdrawal pages as two fragments in a ViewPager, with two text
 * tabs acting as the page selector. Tab clicks and settling swipes both run cleanbottem and then
 * bottomChange, which greys both tabs, highlights one and moves the pager to the matching page.
 */
package com.quavevex.TeaActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quavevex.adapter.MyFragmentPagerAdapter;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;

/**
 * 教师页面
 * 充值、提现界面
 * 采用Fragment+ViewPager实现界面
 */
public class Tea_ChongZhiTiXian extends FragmentActivity {
    private TextView chongzhi,tixian;
    private ViewPager view;
    private MyOnClick myclick;
    private MyPageChangeListenter changeListenter;
    private MyFragmentPagerAdapter mfadapter;
    //fragment
    private ArrayList<Fragment> fragmentList;
    private Fragment fragment1,fragment2;
    public FragmentManager fmanager ;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tea_chongzhitixian);
        ExitActivity.getInstance().addActivity(this);
        // init must run first, because initframe styles the tab views and uses the pager that init
        // looks up.
        init();
        initframe();
    }
    public void Back(View view){
        this.finish();
    }
    private void init(){
        chongzhi=(TextView) findViewById(R.id.chongzhi);
        tixian=(TextView) findViewById(R.id.tixian);
        view=(ViewPager)findViewById(R.id.viw);
        myclick=new MyOnClick();
        chongzhi.setOnClickListener(myclick);
        tixian.setOnClickListener(myclick);
    }
    /*
    初始化frame
     */
    public void initframe(){
        // The recharge tab starts highlighted to match page 0 before any listener has fired.
        int blue=getResources().getColor(R.color.top_bgcolor);
        chongzhi.setTextColor(blue);
        chongzhi.setBackgroundResource(R.drawable.bottomfd);
        view.setCurrentItem(0);
        view.setAdapter(mfadapter);
        changeListenter = new MyPageChangeListenter();
        view.setOnPageChangeListener(changeListenter);
        // The order of this list fixes each tab's index: 0 is recharge and 1 is withdrawal.
        fragmentList = new ArrayList<Fragment>();
        fragment1 = new Tea_ChongZhiTiXian_cz();
        fragment2 = new Tea_ChongZhiTiXian_tx();
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fmanager = getSupportFragmentManager();
        mfadapter = new MyFragmentPagerAdapter(fmanager, fragmentList);
        view.setAdapter(mfadapter);
    }
    /**
     * Resets both tabs to grey text and a grey background; bottomChange only colours the chosen
     * tab, so this must run first or two tabs stay highlighted.
     */
    public void cleanbottem() {
        int gary = getResources().getColor(R.color.six6);
        chongzhi.setTextColor(gary);
        chongzhi.setBackgroundResource(R.drawable.bottom6);
        tixian.setTextColor(gary);
        tixian.setBackgroundResource(R.drawable.bottom6);
    }
    /**
     * Takes either a tab view id from a click or a page index from the pager listener; clicking
     * the withdrawal tab passes R.id.tixian and a swipe to the second page passes 1, and both
     * reach the branch that highlights tixian and selects page 1. Any other value leaves both tabs
     * grey.
     */
    public void bottomChange(int num){
        int blue = getResources().getColor(R.color.top_bgcolor);
        switch (num) {
            case R.id.chongzhi:
            case 0:
                chongzhi.setTextColor(blue);
                chongzhi.setBackgroundResource(R.drawable.bottomfd);
                view.setCurrentItem(0);
                break;
            case 1:
            case R.id.tixian:
                tixian.setTextColor(blue);
                tixian.setBackgroundResource(R.drawable.bottomfd);
                view.setCurrentItem(1);
                break;

        }
    }
    /**
     *
     *自定义底部的点击监听
     */
    public class MyOnClick implements View.OnClickListener {
        /**
         * The clicked view's id is the selector, so only the chongzhi and tixian views map to a
         * page.
         */
        public void onClick(View V) {
            cleanbottem();
            int num;
            num=V.getId();
            bottomChange(num);

        }
    }
    /**
     *
     *自定义充值提现界面的切换监听
     */
    public class MyPageChangeListenter implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int arg0) {
            // State 2 is ViewPager's settling state, reached after a swipe is released or
            // setCurrentItem animates; the current item read then decides which tab is repainted.
            if (arg0 == 2) {
                int num = view.getCurrentItem();
                cleanbottem();
                bottomChange(num);
            }
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int arg0) {
        }
    }
}
