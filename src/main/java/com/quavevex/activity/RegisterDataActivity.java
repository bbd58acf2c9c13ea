/*
 * Shows a registration form whose title and visible rows depend on the "shenfen" extra, and
 * handles taps on the back button and two text links. init must run first because onCreate then
 * uses the views it looked up.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

public class RegisterDataActivity extends Activity implements View.OnClickListener
{
	private TextView top_title;
	private Button bt_back;
	private Button zhuce;
	private TextView denglu;
	private TextView xieyi;
	private LinearLayout layout_xingbie, layout_emailaddress, layout_idcard,
			layout_yaoqingma;
	private String shenfen;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_data);
		ExitActivity.getInstance().addActivity(this);
		init();
		Intent intent = getIntent();
		shenfen = intent.getExtras().getString("shenfen");
		// The extra must be present, or equals throws. "1" hides layout_xingbie,
		// layout_emailaddress and layout_yaoqingma; "2" only sets the title; "3" hides
		// layout_yaoqingma and layout_idcard. Any other value keeps the layout's own title and
		// leaves every row visible.
		if (shenfen.equals("1"))
		{
			top_title.setText("学生注册");
			layout_xingbie.setVisibility(View.GONE);
			layout_emailaddress.setVisibility(View.GONE);
			layout_yaoqingma.setVisibility(View.GONE);
		}
		else if (shenfen.equals("2"))
		{
			top_title.setText("家长注册");
		}
		else if (shenfen.equals("3"))
		{
			top_title.setText("教务主任");
			layout_yaoqingma.setVisibility(View.GONE);
			layout_idcard.setVisibility(View.GONE);
		}
	}

	private void init()
	{
		bt_back = (Button) findViewById(R.id.bt_back);
		zhuce = (Button) findViewById(R.id.zhuce);
		denglu = (TextView) findViewById(R.id.denglu);
		xieyi = (TextView) findViewById(R.id.xieyi);
		// All four clickables share this activity as their listener, so onClick tells them apart
		// by view id.
		bt_back.setOnClickListener(this);
		zhuce.setOnClickListener(this);
		denglu.setOnClickListener(this);
		xieyi.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		layout_xingbie = (LinearLayout) findViewById(R.id.layout_xingbie);
		layout_emailaddress = (LinearLayout) findViewById(R.id.layout_emailaddress);
		layout_idcard = (LinearLayout) findViewById(R.id.layout_idcard);
		layout_yaoqingma = (LinearLayout) findViewById(R.id.layout_yaoqingma);
	}

	@Override
	public void onClick(View v)
	{
		// Back finishes the screen. The two links start LoginActivity or TermSeviceActivity on top
		// of it, so this screen stays in the back stack.
		switch (v.getId())
		{
			case R.id.bt_back:
				finish();
				break;
			case R.id.denglu:
				Intent intent1 = new Intent(RegisterDataActivity.this,
						LoginActivity.class);
				startActivity(intent1);
				break;
			case R.id.xieyi:
				Intent intent2 = new Intent(RegisterDataActivity.this,
						TermSeviceActivity.class);
				startActivity(intent2);
				break;
		}
	}
}
