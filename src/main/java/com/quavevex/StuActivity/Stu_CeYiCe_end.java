/*
 * Shows the score passed in as the chengji extra and offers a plain return or a retry that reopens
 * the quiz with the same kmid and njid values.
 */
package com.quavevex.StuActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

/**
 * 测一测成绩：显示得分，再测一次回到同一科目、年级的答题界面
 */
public class Stu_CeYiCe_end extends Activity implements View.OnClickListener {
	/**
	 * Kept only to hand back to Stu_CeYiCe_start when the user retries.
	 */
	private String kmid;
	private String njid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stu_ceyice_end);
		ExitActivity.getInstance().addActivity(this);
		Intent intent = getIntent();
		kmid = intent.getStringExtra("kmid");
		njid = intent.getStringExtra("njid");
		TextView chengji = (TextView) findViewById(R.id.chengji);
		// When the chengji extra is missing, the screen displays 0分.
		chengji.setText(intent.getIntExtra("chengji", 0) + "分");
		Button zaice = (Button) findViewById(R.id.zaice);
		zaice.setOnClickListener(this);
		Button btn = (Button) findViewById(R.id.fanhuibutton);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zaice:// 再测一次
			Intent intent = new Intent(this, Stu_CeYiCe_start.class);
			intent.putExtra("kmid", kmid);
			intent.putExtra("njid", njid);
			startActivity(intent);
			// Finishing here keeps the old score screen off the back stack once the new quiz
			// starts.
			finish();
			break;
		case R.id.fanhuibutton:
			finish();
			break;
		}
	}
}
