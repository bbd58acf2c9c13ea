/*
 * Shows the service agreement from the app's bundled asset file in a WebView, with a back button
 * that closes the screen.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

public class TermSeviceActivity extends Activity  {
	private View bt_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_termservice);
		ExitActivity.getInstance().addActivity(this);
		WebView termservice = (WebView) findViewById(R.id.termservice);
		termservice.getSettings();
		termservice.loadUrl("file:///android_asset/agreement.html");	
		//返回按钮
		bt_back = findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
