/*
 * Loads one school's details from the server for the id passed in the intent extras and fills ten
 * text views with them. inti posts the id on a background thread, stores the response in result,
 * and messages a handler on the UI thread, which calls showResult to parse the JSON and set each
 * view. On IOException the thread returns without a message, and a JSONException is only logged,
 * so the views keep their layout text.
 */
package com.quavevex.EducationBureau;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Edu_SchoolAbout extends Activity {
	private TextView addr, address, sname, xzname, phone, bdate, slNature,
			tenum, stnum, cjdate;
	private String id;
	private Spinner spinner;
	private static final String[] banji={"一年级3班","一年级5班 ","一年级8班 "};
	/**
	 * Written by the worker thread and read by showResult after the handler receives message 1.
	 */
	protected String result;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edu_schoolabout);
		ExitActivity.getInstance().addActivity(this);
		sname = (TextView) findViewById(R.id.sname);
		addr = (TextView) findViewById(R.id.addr);
		address = (TextView) findViewById(R.id.address);
		xzname = (TextView) findViewById(R.id.xzname);
		phone = (TextView) findViewById(R.id.phone);
		bdate = (TextView) findViewById(R.id.bdate);
		slNature = (TextView) findViewById(R.id.slNature);
		tenum = (TextView) findViewById(R.id.tenum);
		stnum = (TextView) findViewById(R.id.stnum);
		cjdate = (TextView) findViewById(R.id.cjdate);
		Bundle bundle = this.getIntent().getExtras();
		id = bundle.getString("id");
		inti();
	}
	
	/**
	 * The handler is created here on the UI thread, so the parse and the setText calls run on it.
	 */
	private void inti() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		};
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				// The request parameter key is school.id, and its value is the id from the intent
				// extras.
				map.put("school.id", id);
				try {
					result = HttpUrlConnection.doPost(
							"app_queryOneSchool.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					// Returning without a message leaves the views unchanged and shows no error to
					// the user.
					return;
				}
				// 返回结果，发消息通知UI主线程
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			};
		}.start();
		
	}

	/**
	 * Each getString throws JSONException if its key is missing, so one missing field leaves the
	 * views after it unfilled.
	 */
	public void showResult() throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
        sname.setText(jsonObject.getString("sname"));
        addr.setText(jsonObject.getString("addr"));
        address.setText(jsonObject.getString("address"));
        xzname.setText(jsonObject.getString("xzname"));
        phone.setText(jsonObject.getString("phone"));
        bdate.setText(jsonObject.getString("bdate"));
        slNature.setText(jsonObject.getString("slNature"));
        tenum.setText(jsonObject.getString("tenum"));
        stnum.setText(jsonObject.getString("stnum"));
        cjdate.setText(jsonObject.getString("cjdate"));
	}

	
	public void Back(View view){
		finish();
	}
}
