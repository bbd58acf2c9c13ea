/*
 * Edits one student's record. Name, account, ID number, dates and family text come pre-filled from
 * the launching intent's extras. The grade list is fetched from the server first, and each grade
 * selection then fetches that grade's class list, so the class spinner can only fill after a grade
 * reply. The spinner listeners write the shared fields njid and classCode, which inti2 and tijiao
 * later read. Two date-picker dialogs fill the birth and enrollment fields, and the save button
 * validates the form and posts the update on a worker thread, reporting the reply through a
 * main-thread Handler.
 */
package com.quavevex.Registrar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class Reg_Studentglbj extends Activity implements View.OnClickListener {
	private TextView parentlist;
	private EditText name;
	private EditText phone;
	private TextView zhanghao;
	private EditText idcard;
	private EditText parname;
	private TextView showDate;
	private TextView showDate2;
	private ImageView back;
	private Button baocun;
	private Spinner njSpinner;
	private Spinner bjSpinner;
	/**
	 * Grade id and class code received from the extras; they are used only to preselect the
	 * matching spinner entries once the lists arrive.
	 */
	private String njid1;
	private String classCode1;
	private String result;
	private String njresult;
	private ArrayList<Map<String, Object>> njlist;
	/**
	 * Currently selected grade id and class code, written by the spinner code and read when
	 * requesting classes and when saving.
	 */
	private String njid;
	private String classCode;
	private Spinner banji;
	private String bjresult;
	private ArrayList<Map<String, Object>> bjlist;
	/**
	 * Server reply to the update request, written on the worker thread and read in the Handler
	 * after the message arrives.
	 */
	private String res;
	private Object gx;
	private String gxname;
	private ArrayList<Map<String, Object>> parlist; // 家长
	private String id;
	private Spinner nianji;
	private Spinner guanxi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 进入界面时隐藏软键盘
		setContentView(R.layout.reg_studentglbj);
		ExitActivity.getInstance().addActivity(this);
		name = (EditText) findViewById(R.id.name);
		zhanghao = (TextView) findViewById(R.id.zhanghao);
		idcard = (EditText) findViewById(R.id.idcard);
		back = (ImageView) findViewById(R.id.back);
		baocun = (Button) findViewById(R.id.baocun);
		showDate = (TextView) findViewById(R.id.date1);
		// With no input type, the date fields never open a keyboard, so their text changes only
		// through the picker dialogs.
		showDate.setInputType(InputType.TYPE_NULL);
		showDate2 = (TextView) findViewById(R.id.date2);
		showDate2.setInputType(InputType.TYPE_NULL);
		parentlist = (TextView) findViewById(R.id.parentlist);// 家庭成员
		back.setOnClickListener(Reg_Studentglbj.this);
		baocun.setOnClickListener(Reg_Studentglbj.this);
		showDate.setOnClickListener(Reg_Studentglbj.this);
		showDate2.setOnClickListener(Reg_Studentglbj.this);

		// The extras must be present, because the lookups below would throw on a null bundle;
		// missing keys just give null strings.
		Bundle bundle = this.getIntent().getExtras();
		id = bundle.getString("id");
		name.setText(bundle.getString("realname"));
		zhanghao.setText(bundle.getString("username"));
		idcard.setText(bundle.getString("cardNumber"));
		showDate.setText(bundle.getString("born"));
		showDate2.setText(bundle.getString("rxdate"));
		parentlist.setText(bundle.getString("jtgx"));
		njid1 = bundle.getString("njid");
		classCode1 = bundle.getString("classCode");
		// The grade request is the first step of the chain; the class list is requested only after
		// a grade is chosen.
		inti1();
	}

	private void inti1() {
		njSpinner = (Spinner) findViewById(R.id.nianji);
		// A Handler built with no arguments on the UI thread delivers its messages on that thread,
		// so showResult1 can touch the spinner safely.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						showResult1();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {// 创建一个线程
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(
						Reg_Studentglbj.this, "logininfo", "userName"));
				try {
					// The reply is stored in a shared field before the message is sent, so the
					// Handler sees it. On IOException nothing is sent and the grade spinner stays
					// empty.
					njresult = HttpUrlConnection.doPost("app_queryNj.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void showResult1() throws JSONException {// 解析返回的年级数据，填充年级Spinner并选中学生当前所在年级
		// A reply that is not a JSON array throws JSONException, which the Handler catches and
		// prints, leaving the spinner unfilled.
		final JSONArray jsonArray = new JSONArray(njresult);
		Map<String, Object> map = new HashMap<String, Object>();
		njlist = new ArrayList<Map<String, Object>>();
		String[] njStrings = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			map.put("njname", jsonArray.getJSONObject(i).getString("name"));
			map.put("njid", jsonArray.getJSONObject(i).getString("njid"));
			map.put("schid", jsonArray.getJSONObject(i).getString("schid"));
			njlist.add(map);
			njStrings[i] = jsonArray.getJSONObject(i).getString("name");
		}
		ArrayAdapter<String> njadapter = new ArrayAdapter<String>(
				Reg_Studentglbj.this, android.R.layout.simple_spinner_item,
				njStrings);
		njadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		njSpinner.setAdapter(njadapter);
		// Finds the row whose njid equals the student's grade, selects it, and starts the class
		// query for it. If no row matches, no class query starts until the user picks a grade.
		int m = njadapter.getCount();
		for (int i = 0; i < m; i++) {
			// njid1 must not be null here, or this call throws NullPointerException.
			if (njid1.equals(jsonArray.getJSONObject(i).getString("njid"))) {
				njSpinner.setSelection(i, true);
				njid = jsonArray.getJSONObject(i).getString("njid");
				inti2();
				break;
			}
		}
		// After setup, each grade the user picks replaces njid and triggers a fresh class request.
		njSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						try {
							njid = jsonArray.getJSONObject(position).getString(
									"njid");
							inti2();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	private void inti2() {// 根据当前选中的年级查询班级列表
		bjSpinner = (Spinner) findViewById(R.id.banji);
		// The grade id is captured at request time so that late replies can be matched to the
		// grade that asked for them.
		final String reqNjid = njid;
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Replies for a grade that is no longer selected are dropped. For example, the
				// user picks grade A and then B; if A's reply arrives after B is selected, reqNjid
				// "A" differs from njid "B" and the reply is ignored.
				if (msg.what == 1 && reqNjid.equals(njid)) {
					// Each reply carries its own JSON in msg.obj, so overlapping requests never
					// read one another's result.
					bjresult = (String) msg.obj;
					try {
						showResult2();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {// 创建一个线程
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(
						Reg_Studentglbj.this, "logininfo", "userName"));
				// The grade id is sent with the login name so the server can return that grade's
				// classes.
				map.put("njid", reqNjid);
				String r;
				try {
					r = HttpUrlConnection.doPost("app_queryBj.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = r;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void showResult2() throws JSONException {// 解析返回的班级数据，填充班级Spinner并选中学生当前所在班级
		final JSONArray jsonArray = new JSONArray(bjresult);
		Map<String, Object> map = new HashMap<String, Object>();
		bjlist = new ArrayList<Map<String, Object>>();
		String[] bjStrings = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			map.put("classCode", jsonArray.getJSONObject(i)
					.getString("classCode"));
			map.put("bname", jsonArray.getJSONObject(i).getString("bname"));
			bjlist.add(map);
			bjStrings[i] = jsonArray.getJSONObject(i).getString("bname");
		}
		ArrayAdapter<String> bjadapter = new ArrayAdapter<String>(
				Reg_Studentglbj.this, android.R.layout.simple_spinner_item,
				bjStrings);
		bjadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bjSpinner.setAdapter(bjadapter);
		int m = bjadapter.getCount();
		// Preselects the student's own class by classCode. If none matches, classCode keeps
		// whatever value it held before, and classCode1 must be non-null or equals throws.
		for (int i = 0; i < m; i++) {
			if (classCode1.equals(jsonArray.getJSONObject(i).getString(
					"classCode"))) {
				bjSpinner.setSelection(i, true);
				classCode = jsonArray.getJSONObject(i).getString("classCode");
				break;
			}
		}
		// Each class the user picks overwrites classCode, which tijiao sends as the student's
		// class.
		bjSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						try {
							classCode = jsonArray.getJSONObject(position)
									.getString("classCode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	public void tijiao() {// 提交方法
		// Checks run in order and only the first failing one shows a toast. Nothing is sent unless
		// every check passes.
		if (name.getText().toString().equals("")) {
			Toast.makeText(Reg_Studentglbj.this, "学生名称不能为空！", Toast.LENGTH_LONG)
					.show();
		} else if (idcard.getText().toString().equals("")) {
			Toast.makeText(Reg_Studentglbj.this, "身份证号不能为空！", Toast.LENGTH_LONG)
					.show();
		} else if (showDate.getText().toString().equals("")) {
			Toast.makeText(Reg_Studentglbj.this, "出生日期不能为空！", Toast.LENGTH_LONG)
					.show();
		} else if (showDate2.getText().toString().equals("")) {
			Toast.makeText(Reg_Studentglbj.this, "入学日期不能为空！", Toast.LENGTH_LONG)
					.show();
		} else {
			// Accepts 2 to 4 characters in the range 一 to 龥. For example, "张三" passes, while "张"
			// or a Latin name fails.
			Pattern p_name = Pattern.compile("^[一-龥]{2,4}$");
			Matcher m_name = p_name.matcher(name.getText().toString());
			if (!m_name.matches()) {
				Toast.makeText(Reg_Studentglbj.this, "学生姓名必须是2-4位的中文!",
						Toast.LENGTH_SHORT).show();
			} else {
				// Requires exactly 18 ASCII digits, so a value containing any letter is rejected.
				Pattern p_idcard = Pattern.compile("^\\d{18}$");
				Matcher m_idcard = p_idcard
						.matcher(idcard.getText().toString());
				if (!m_idcard.matches()) {
					Toast.makeText(Reg_Studentglbj.this, "请输入正确的身份证号!",
							Toast.LENGTH_SHORT).show();
				} else {
					final Map<String, Object> map = new HashMap<String, Object>();
					map.put("student.realname", name.getText().toString());
					map.put("student.id", id);
					map.put("student.username", zhanghao.getText().toString());
					map.put("student.cardNumber", idcard.getText().toString());
					map.put("student.rxdate", showDate2.getText().toString());
					map.put("student.born", showDate.getText().toString());
					// classCode is whatever the class spinner last recorded, or null if no class
					// was ever selected.
					map.put("classCode", classCode);
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								try {
									// If the request threw, res is null, so equals throws and the
									// catch shows the connection-failure toast. Replies other than
									// "0" or "1" show nothing.
									if (res.equals("0")) {
										Toast.makeText(Reg_Studentglbj.this,
												"修改失败！", Toast.LENGTH_LONG).show();
									} else if (res.equals("1")) {
										Toast.makeText(Reg_Studentglbj.this,
												"修改成功！", Toast.LENGTH_LONG).show();
										// On success the student list activity is started, and
										// this activity stays on the back stack.
										startActivity(new Intent(
												Reg_Studentglbj.this,
												Reg_Studentgl.class));
									}
								} catch (Exception e) {
									Toast.makeText(Reg_Studentglbj.this,
											"连接服务器失败！", Toast.LENGTH_LONG)
											.show();
								}
							}
						}
					};
					new Thread() {
						@Override
						public void run() {
							try {
								res = HttpUrlConnection.doPost(
										"app_upstudent.i", map);
							} catch (Exception e) {
								res = null;
							}
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		}
	}

	/**
	 * Shows a date picker for the birth date, capped at the current time. Confirming writes the
	 * date into showDate, and cancelling leaves the field unchanged.
	 */
	@SuppressLint("SimpleDateFormat")
	private void showExitGameAlert() {// 调用日期选择器的方法
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// The layout is set after show(), once the dialog's window exists, so the custom picker
		// layout replaces the dialog's content.
		window.setContentView(R.layout.datepicker_layout);
		DatePicker dp = (DatePicker) window.findViewById(R.id.dpPicker);
		final Calendar calendar = Calendar.getInstance();
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		dp.setMaxDate(System.currentTimeMillis());// 设置最大日期为当前计算机时间
		// The picker always starts at today rather than at the date already in the field.
		dp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The calendar follows every change, so confirming without touching the
						// picker yields today's date.
						calendar.set(year, monthOfYear, dayOfMonth);
					}
				});
		RelativeLayout ok = (RelativeLayout) window.findViewById(R.id.YES);
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// For example, a pick of 5 March 2010 becomes "2010-03-05". The 0-based month from
				// the picker matches Calendar's own numbering.
				showDate.setText(format.format(calendar.getTime()));// 显示选择好的日期
				dlg.cancel();
			}
		});
		RelativeLayout cancel = (RelativeLayout) window.findViewById(R.id.NO);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Same as the birth-date dialog, but with no maximum date, and the result goes into the
	 * enrollment-date field showDate2.
	 */
	private void showExitGameAlert2() {// 调用日期选择器的方法
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.datepicker_layout);
		DatePicker dp = (DatePicker) window.findViewById(R.id.dpPicker);
		final Calendar calendar = Calendar.getInstance();
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		dp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						calendar.set(year, monthOfYear, dayOfMonth);
					}
				});
		RelativeLayout ok = (RelativeLayout) window.findViewById(R.id.YES);
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				showDate2.setText(format.format(calendar.getTime()));// 显示选择好的日期
				dlg.cancel();
			}
		});
		RelativeLayout cancel = (RelativeLayout) window.findViewById(R.id.NO);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Dispatches clicks for the two date fields, the save button and the back icon, all of which
	 * were registered in onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date1:
			showExitGameAlert();
			break;
		case R.id.date2:
			showExitGameAlert2();
			break;
		case R.id.baocun:
			tijiao();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
