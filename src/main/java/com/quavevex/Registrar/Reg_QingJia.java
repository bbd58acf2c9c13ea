/*
 * Hosts a two-tab leave screen: a ViewPager holds a Tea_BanGongLeave fragment at index 0 and a
 * Tea_LeaveRecord fragment at index 1, and two header rows act as the tabs. A tap on a row and a
 * swipe of the pager both end in clearChioce, which resets both tabs, then textChange, which
 * highlights one tab and moves the pager to it. onCreate runs init before initViewPager and
 * initstate, because both use the views that init looks up. The "dbmenu" extra from the starting
 * intent is handed to the record fragment.
 */
package com.quavevex.Registrar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.TeaActivity.Tea_BanGongLeave;
import com.quavevex.TeaActivity.Tea_LeavePagerAdapter;
import com.quavevex.TeaActivity.Tea_LeaveRecord;
import com.quavevex.adapter.RegDibu;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;

/**
 * 请假页面：请假与请假记录两页切换。
 */
public class Reg_QingJia extends  FragmentActivity {
    /**
     * These are ARGB ints with full alpha, passed straight to setTextColor and setBackgroundColor.
     */
    private int Black=0xff000000;//黑色
    private int Bule=0xff3399fd;//蓝色
    private int White=0xffffffff;//白色

    // 页面切换
    private ViewPager leave_vp;
    private FragmentManager leave_fManager;
    private Tea_LeavePagerAdapter leave_Adapter;
    private ArrayList<Fragment> leave_ArrList;
    // 请假状态
    private LinearLayout ll_leave;
    private TextView tv_leave;
    private View v_laeve;
    // 请假记录
    private LinearLayout ll_record;
    public  MyOnClick leaveclick;
    public  MyPageChangeListener leavepagehange;
    private TextView tv_record;
    private View v_record;

    //传递的参数
    private String dbmenu;
    //底部菜单
    private View dibumenu,dibumenu1;

    private Tea_BanGongLeave leavefrag;
    private Tea_LeaveRecord recordfrag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.tea_qingjia);
        ExitActivity.getInstance().addActivity(this);
        // Callers must start this screen with a "dbmenu" extra; with no extras at all, getExtras()
        // returns null and onCreate throws here.
        dbmenu=getIntent().getExtras().getString("dbmenu");
        dibumenu=(View)findViewById(R.id.dibumenu);
        dibumenu1=(View)findViewById(R.id.dibumenu1);
        dibumenu.setVisibility(View.GONE);
        dibumenu1.setVisibility(View.VISIBLE);

        // The RegDibu object isn't kept, so all it does happens in its constructor.
        new RegDibu(this);
        init();
        initViewPager();
        initstate();
    }

    /**
     * 返回主页面
     */
    public void Leave_ZhuYe(View view) {
        this.finish();
    }
    private void initViewPager() {
        leave_ArrList = new ArrayList<Fragment>();
        leavefrag=new Tea_BanGongLeave();
        recordfrag=new Tea_LeaveRecord(dbmenu);
        // Insertion order fixes the page indexes: the leave form is 0 and the record list is 1,
        // which initstate and textChange rely on.
        leave_ArrList.add(leavefrag);
        leave_ArrList.add(recordfrag);
        leave_fManager = getSupportFragmentManager();
        leave_Adapter = new Tea_LeavePagerAdapter(leave_fManager, leave_ArrList);
        leave_vp.setAdapter(leave_Adapter);
    }
    /**
     * 初始化控件和监听
     */
    private void init() {
        leaveclick = new MyOnClick();
        leavepagehange = new MyPageChangeListener();

        leave_vp = (ViewPager)findViewById(R.id.leave_vp);
        ll_leave = (LinearLayout) findViewById(R.id.ll_leave);
        tv_leave = (TextView) findViewById(R.id.tv_leave);
        v_laeve = findViewById(R.id.v_leave);

        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        tv_record = (TextView) findViewById(R.id.tv_record);
        v_record = findViewById(R.id.v_record);

        leave_vp.setAdapter(leave_Adapter);
        leave_vp.setOnPageChangeListener(leavepagehange);
        ll_leave.setOnClickListener(leaveclick);
        ll_record.setOnClickListener(leaveclick);

    }
    /**
     * 初始化开始页面
     */
    private void initstate(){
        tv_leave.setTextColor(Bule);
        v_laeve.setBackgroundColor(Bule);
        // The screen starts on page 0 with the leave tab blue; the record tab keeps its layout
        // colours until clearChioce first runs.
        leave_vp.setCurrentItem(0);

    }

    /**
     * 监听页面切换的类
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // 2 is ViewPager.SCROLL_STATE_SETTLING, so the tabs are restyled once per settle,
            // using the item the pager reports then, rather than on every scroll frame.
            if(state==2){
                int i=leave_vp.getCurrentItem();
                clearChioce();
                textChange(i);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
        @Override
        public void onPageSelected(int arg0) {

        }
    }
    public class MyOnClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            clearChioce();
            textChange(view.getId());
        }
    }
    public  void clearChioce(){
        tv_leave.setTextColor(Black);
        v_laeve.setBackgroundColor(White);
        tv_record.setTextColor(Black);
        v_record.setBackgroundColor(White);
    }
    /**
     * Accepts either a page index from the pager listener or a tab row id from a click. For
     * example, a tap on ll_record passes R.id.ll_record, which turns tv_record and v_record blue
     * and calls setCurrentItem(1). Any other value leaves both tabs in the cleared state.
     */
    public void textChange(int i){
        switch (i){
            case 0:
            case R.id.ll_leave:
                tv_leave.setTextColor(Bule);
                v_laeve.setBackgroundColor(Bule);
                leave_vp.setCurrentItem(0);
                break;
            case 1:
            case R.id.ll_record:
                tv_record.setTextColor(Bule);
                v_record.setBackgroundColor(Bule);
                leave_vp.setCurrentItem(1);
        }
    }
}
