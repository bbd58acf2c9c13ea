/*
 * Lets a teacher browse the activities of a chosen class or start a new one. onCreate posts the
 * username to the class-list endpoint on a worker thread, and a Handler passes the reply to the
 * main thread. showResult then fills the spinner and connects both the spinner and the tab group
 * to inti, which either swaps in a list fragment for the current classCode or shows the form.
 * onClick handles the deadline picker and the submit: its worker posts the form, and its handler
 * clears the fields and checks radio1 on success.
 */
package com.quavevex.TeaActivity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.adapter.Tea_FaBuHuoDongBanJiAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发起活动：选班级后显示 班级活动 / 我发起的 / 我参与的（HuoDong_fragment1/2/3，参数classCode），或发起新活动
 */
public class Tea_FaQiHuoDong extends FragmentActivity implements View.OnClickListener {
	/**
	 * Replies of the submit and class-list requests. Each is written by a worker thread and read
	 * only in its Handler after the message arrives.
	 */
	private String result, result1;
	private String urlStr = "app_faqihuodong.i";
	private String urlStr1 = "app_XinxiBanji.i";
	private Spinner sp_banji1;
	private RadioGroup radioGroup;
	private View content, faqi;
	private EditText et_biaoti, et_neirong;
	private TextView jzdate, kong;
	/**
	 * Set whenever the spinner selects a class. It is both the fragment argument and the classCode
	 * posted with a new activity.
	 */
	private String classCode;
	/**
	 * Classes in reply order, so a spinner position indexes straight into this list. It is filled
	 * once, by showResult.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_faqihuodong);
		ExitActivity.getInstance().addActivity(this);
		sp_banji1 = (Spinner) findViewById(R.id.sp_banji1);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		content = findViewById(R.id.content);
		faqi = findViewById(R.id.faqi);
		et_biaoti = (EditText) findViewById(R.id.et_biaoti);
		et_neirong = (EditText) findViewById(R.id.et_neirong);
		jzdate = (TextView) findViewById(R.id.jzdate);
		kong = (TextView) findViewById(R.id.kong);
		jzdate.setOnClickListener(this);
		findViewById(R.id.bt_fabu).setOnClickListener(this);
		// Created on the main thread, so handleMessage runs there and may touch the views.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						showResult();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(Tea_FaQiHuoDong.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("username", GinsengSharedPerferences.read(Tea_FaQiHuoDong.this, "logininfo", "userName"));
				try {
					// On IOException result1 stays null but the message is still sent. Parsing it
					// in showResult then throws into the handler's catch, which shows the
					// connection-failed toast.
					result1 = HttpUrlConnection.doPost(urlStr1, params);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void showResult() throws JSONException {
		JSONArray json1 = new JSONArray(result1);
		// An empty array shows only the empty notice and attaches no listeners, so switching tabs
		// afterwards has no effect.
		if (json1.length() == 0) {
			kong.setVisibility(View.VISIBLE);
			return;
		}
		findViewById(R.id.feikong).setVisibility(View.VISIBLE);
		for (int i = 0; i < json1.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", json1.getJSONObject(i).getString("id"));
			map.put("bjName", json1.getJSONObject(i).getString("bjName"));
			map.put("classCode", json1.getJSONObject(i).getString("classCode"));
			list.add(map);
		}
		sp_banji1.setAdapter(new Tea_FaBuHuoDongBanJiAdapter(list, getApplicationContext()));
		// A Spinner reports its initial selection once it is laid out, so position 0 sets
		// classCode and runs inti without any tap.
		sp_banji1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				classCode = (String) list.get(position).get("classCode");
				inti();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Every tab change rebuilds the content through inti for whatever classCode is current.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				inti();
			}
		});
	}

	/**
	 * 按选中的标签显示对应的列表（参数classCode），或显示发起活动的表单
	 */
	public void inti() {
		// getCheckedRadioButtonId returns -1 when nothing is checked, and that case falls to the
		// HuoDong_fragment1 branch.
		int checked = radioGroup.getCheckedRadioButtonId();
		if (checked == R.id.radio3) {
			content.setVisibility(View.GONE);
			faqi.setVisibility(View.VISIBLE);
			return;
		}
		faqi.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
		Fragment fragment;
		if (checked == R.id.radio1) {
			fragment = new HuoDong_fragment2();
		} else if (checked == R.id.radio2) {
			fragment = new HuoDong_fragment3();
		} else {
			fragment = new HuoDong_fragment1();
		}
		Bundle bundle = new Bundle();
		bundle.putString("classCode", classCode);
		fragment.setArguments(bundle);
		// replace removes whatever fragment was in the content container, so repeated calls never
		// stack lists. Each call builds a fresh fragment carrying the current classCode.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzdate:
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months are zero-based, hence month + 1. %02d pads the numbers, so
					// month index 0 and day 5 become 01 and 05.
					jzdate.setText(String.format("%d-%02d-%02d", year, month + 1, day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.bt_fabu:
			// Title and content are checked after trimming. The date text is only ever set by the
			// picker, so an empty text means no date was chosen.
			if ("".equals(et_biaoti.getText().toString().trim())) {
				Toast.makeText(this, "活动标题不能为空！", Toast.LENGTH_SHORT).show();
				break;
			} else if ("".equals(et_neirong.getText().toString().trim())) {
				Toast.makeText(this, "活动内容不能为空！", Toast.LENGTH_SHORT).show();
				break;
			} else if ("".equals(jzdate.getText().toString())) {
				Toast.makeText(this, "请选择报名截止日期！", Toast.LENGTH_SHORT).show();
				break;
			}
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						try {
							// A null result from a failed request throws in equals and lands in
							// the catch, which shows the connection-failed toast. A reply other
							// than 0 or 1 shows nothing.
							if (result.equals("0")) {
								Toast.makeText(Tea_FaQiHuoDong.this, "发起失败！", Toast.LENGTH_LONG).show();
							} else if (result.equals("1")) {
								Toast.makeText(Tea_FaQiHuoDong.this, "发起成功！", Toast.LENGTH_LONG).show();
								// The fields are emptied before the tab switch, so the form is
								// blank the next time radio3 is chosen.
								et_biaoti.setText("");
								et_neirong.setText("");
								jzdate.setText("");
								// 显示我发起的活动
								// one change reported (RadioGroup.check also reports the button it unchecks)
								((RadioButton) findViewById(R.id.radio1)).setChecked(true);
							}
						} catch (Exception e) {
							Toast.makeText(Tea_FaQiHuoDong.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
						}
					}
				}
			};
			new Thread() {
				public void run() {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("username", GinsengSharedPerferences.read(Tea_FaQiHuoDong.this, "logininfo", "userName"));
					params.put("huodong.classCode", classCode);
					params.put("huodong.name", et_biaoti.getText().toString().trim());
					params.put("huodong.neirong", et_neirong.getText().toString().trim());
					params.put("huodong.jzdate", jzdate.getText().toString());
					try {
						result = HttpUrlConnection.doPost(urlStr, params);
					} catch (IOException e) {
						e.printStackTrace();
						result = null;
					}
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}.start();
			break;
		}
	}

	/**
	 * Public and taking a single View, which is the signature an android:onClick layout attribute
	 * calls.
	 */
	public void huodong_back(View v) {
		finish();
	}
}
