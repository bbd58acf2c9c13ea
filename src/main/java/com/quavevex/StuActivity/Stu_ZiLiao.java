/*
 * Shows the logged-in student's profile. onCreate binds the views, then a worker thread posts the
 * stored user name to app_sMyziliao.i and keeps the reply in result. A Handler created on the main
 * thread receives what 1 and calls showResult. showResult parses the JSON object into the six text
 * views and loads the photo into the round image view. The password link opens XiuGaiMiMa, and the
 * back button finishes the activity.
 */
package com.quavevex.StuActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.yuantouxiang.RoundImageView;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生个人资料
 */
public class Stu_ZiLiao extends Activity implements View.OnClickListener {
	private RoundImageView touxiangimg;
	private TextView tv_name, tv_sex, tv_school, tv_banji, tv_xuebi, tv_xuefen;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stu_gerenziliao);
		ExitActivity.getInstance().addActivity(this);
		touxiangimg = (RoundImageView) findViewById(R.id.touxiangimg);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_banji = (TextView) findViewById(R.id.tv_banji);
		tv_xuebi = (TextView) findViewById(R.id.tv_xuebi);
		tv_xuefen = (TextView) findViewById(R.id.tv_xuefen);
		// 修改密码
		TextView xgmima = (TextView) findViewById(R.id.xgmima);
		xgmima.setOnClickListener(this);
		Button fanhui = (Button) findViewById(R.id.fanhuibutton);
		fanhui.setOnClickListener(this);

		// The Handler is created here on the main thread, so handleMessage runs where the views
		// may be touched; the worker thread only signals it.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("username", GinsengSharedPerferences.read(Stu_ZiLiao.this,
						"logininfo", "userName"));
				try {
					// On an IOException the thread returns before signalling, so the views keep
					// their layout text and showResult never runs.
					result = HttpUrlConnection.doPost("app_sMyziliao.i", params);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void showResult() throws JSONException {
		// Any missing key makes getString throw JSONException, which the handler only prints;
		// fields set before the missing one keep their new text.
		JSONObject jsonObject = new JSONObject(result);
		tv_name.setText(jsonObject.getString("name"));
		tv_sex.setText(jsonObject.getString("sex"));
		tv_school.setText(jsonObject.getString("school"));
		tv_banji.setText(jsonObject.getString("banji"));
		tv_xuebi.setText(jsonObject.getString("xuebi"));
		tv_xuefen.setText(jsonObject.getString("xuefen"));
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_error)
				.showImageOnFail(R.drawable.image_load_error).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The photo value is appended straight to the base from getMyurl(). An empty or failing
		// load shows image_load_error, and RGB_565 uses half the memory per pixel of ARGB_8888.
		ImageLoader.getInstance().displayImage(
				HttpUrlConnection.getMyurl() + jsonObject.getString("photo"), touxiangimg, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xgmima:// 修改密码
			startActivity(new Intent(this, XiuGaiMiMa.class));
			break;
		case R.id.fanhuibutton:
			finish();
			break;
		}
	}
}
