/*
 * Builds one full-screen coloured text page for each string in R.array.guide and shows the pages
 * in a ViewPager. The start button writes isFirstIn as false into WelcomeMain's preferences, opens
 * LoginActivity, and finishes this screen.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能引导页：首次启动时由 WelcomeMain 打开，点“立即体验”后记下已非首次启动，进入登录界面
 */
public class WelcomeActivity extends Activity {
	/**
	 * Page backgrounds cycle through these colours by page index; with three colours, the fourth
	 * page (index 3) gets the first colour again.
	 */
	private int[] colors = { 0xFF3399FD, 0xFF81C784, 0xFFFFB74D };
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_guide);
		ExitActivity.getInstance().addActivity(this);
		// 每页一段引导文字
		String[] pages = getResources().getStringArray(R.array.guide);
		for (int i = 0; i < pages.length; i++) {
			TextView tv = new TextView(this);
			tv.setText(pages[i]);
			tv.setTextSize(22);
			tv.setTextColor(0xFFFFFFFF);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(colors[i % colors.length]);
			views.add(tv);
		}
		ViewPager vp = (ViewPager) findViewById(R.id.guide_vp);
		vp.setAdapter(new PagerAdapter() {
			public int getCount() {
				return views.size();
			}

			// Each page view serves as its own key, because instantiateItem returns the view
			// itself.
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			// Removes the same view that instantiateItem added for this position.
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(views.get(position));
			}
		});
		Button start = (Button) findViewById(R.id.bt_start);
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goLogin();
			}
		});
	}

	private void goLogin() {
		// 写入非首次启动，WelcomeMain 以后直接进入登录/主页
		SharedPreferences preferences = getSharedPreferences(
				WelcomeMain.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// commit writes the flag synchronously, so it is saved before the login screen starts.
		preferences.edit().putBoolean("isFirstIn", false).commit();
		Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
		startActivity(intent);
		// Finishes the guide so that back from the login screen does not return to it.
		finish();
	}
}
