/*
 * Hosts two tabs, today's homework and past homework, and swaps a fragment into the content area
 * whenever the radio selection changes. StuDibu sets up the shared bottom menu.
 */
package com.quavevex.StuActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavevex.adapter.StuDibu;
import com.quavevex.bean.ExitActivity;
import com.quavevex.fragment.Stu_jrzy;
import com.quavevex.fragment.Stu_lszy;
import com.telmeren.appxuexintong.R;

/**
 * 学生今日作业 / 历史作业两个标签页
 */
public class Stu_JinRiZuoYe extends FragmentActivity {
	private RadioGroup radioGroup;
	private TextView title;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stu_jinrizuoye);
		ExitActivity.getInstance().addActivity(this);
		new StuDibu(Stu_JinRiZuoYe.this);// 底部菜单
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		fragmentManager = getSupportFragmentManager();
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				inti(checkedId);
			}
		});
		// Called once at start; if no button is checked, getCheckedRadioButtonId returns -1, which
		// falls to the else branch and shows today's list.
		inti(radioGroup.getCheckedRadioButtonId());
	}

	// 显示选中标签对应的作业列表
	private void inti(int checkedId) {
		// A new fragment instance is built on every switch, and replace drops the one shown before
		// it.
		Fragment fragment;
		if (checkedId == R.id.radio1) {
			fragment = new Stu_lszy();
			title.setText("历史作业");
		} else {
			fragment = new Stu_jrzy();
			title.setText("今日作业");
		}
		fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
	}
}
