/*
 * Supplies only the stu_xiaoxi layout for the second pager page, with no data loading or
 * listeners; Stu_MainActivity handles selection of that page.
 */
package com.quavevex.StuActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmeren.appxuexintong.R;

/**
 * 学生端第二页（消息）：选中时 Stu_MainActivity 打开消息界面 LauncherActivity
 */
public class Stu_Myfragment2 extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.stu_xiaoxi, container, false);
	}
}
