/*
 * Form for adding a student. At start the grade spinner is filled from app_queryNj.i. Picking a
 * grade stores its njid and calls inti2, which loads that grade's classes into the class spinner,
 * and picking a class stores classCode. riqi fills either date field through a picker dialog.
 * baocun checks the fields in a fixed order, posts the student to app_saveStudent.i and finishes
 * with result code 20 when the reply is "1". Each request runs on its own thread and reports back
 * through a Handler created in the method that starts it.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 添加学生：姓名、账号、身份证号、出生日期、入学日期、年级、班级
 */
public class Reg_Studentgladd extends Activity {
	private EditText name, zhanghao, idcard;
	private TextView date1, date2;
	private Spinner nianji, banji;
	/**
	 * njresult and bjresult are raw JSON replies, and res is the save reply. njid follows the
	 * selected grade and classCode the selected class. A null classCode means no class is selected
	 * yet.
	 */
	private String njresult, bjresult, njid, classCode, res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.reg_studentgladd);
		ExitActivity.getInstance().addActivity(this);
		name = (EditText) findViewById(R.id.name);
		zhanghao = (EditText) findViewById(R.id.zhanghao);
		idcard = (EditText) findViewById(R.id.idcard);
		date1 = (TextView) findViewById(R.id.date1);
		date2 = (TextView) findViewById(R.id.date2);
		nianji = (Spinner) findViewById(R.id.nianji);
		banji = (Spinner) findViewById(R.id.banji);
		inti1();
	}

	// 年级
	private void inti1() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// njresult stays null when the request throws, because the catch does not
					// assign it.
					if (njresult == null) {
						Toast.makeText(Reg_Studentgladd.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
						return;
					}
					try {
						showResult1();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(Reg_Studentgladd.this, "logininfo", "userName"));
				try {
					njresult = HttpUrlConnection.doPost("app_queryNj.i", map);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void showResult1() throws JSONException {
		// The array is final so the listener below can map a spinner position back to that grade's
		// njid.
		final JSONArray jsonArray = new JSONArray(njresult);
		String[] njStrings = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			njStrings[i] = jsonArray.getJSONObject(i).getString("name");
		}
		ArrayAdapter<String> njadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, njStrings);
		njadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Setting a non-empty adapter makes the spinner select position 0 once it is laid out.
		// That fires onItemSelected and loads the first grade's classes without any user action.
		// With an empty array nothing loads and classCode stays null.
		nianji.setAdapter(njadapter);
		// 选择年级后加载该年级的班级
		nianji.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// njStrings was filled in jsonArray order, so the spinner position is also the
					// index of the grade's object.
					njid = jsonArray.getJSONObject(position).getString("njid");
					// Each grade selection starts a new class request, which replaces the class
					// spinner's adapter when it returns.
					inti2();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	// 班级
	private void inti2() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (bjresult == null) {
						Toast.makeText(Reg_Studentgladd.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
						return;
					}
					try {
						showResult2();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(Reg_Studentgladd.this, "logininfo", "userName"));
				map.put("njid", njid);
				try {
					// The class list is scoped by both the logged-in username and the chosen njid.
					bjresult = HttpUrlConnection.doPost("app_queryBj.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					bjresult = null;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void showResult2() throws JSONException {
		final JSONArray jsonArray = new JSONArray(bjresult);
		String[] bjStrings = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			bjStrings[i] = jsonArray.getJSONObject(i).getString("bname");
		}
		ArrayAdapter<String> bjadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bjStrings);
		bjadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		banji.setAdapter(bjadapter);
		// Cleared before the new class list takes effect so a class from the previous grade cannot
		// be submitted. The spinner's automatic selection of position 0 sets it again. If the
		// grade has no classes it stays null and baocun asks for a class.
		classCode = null;
		banji.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					classCode = jsonArray.getJSONObject(position).getString("classCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	// 日期选择，出生日期不能晚于今天
	public void riqi(View view) {
		// The clicked view is the field to fill, so one handler serves both date1 and date2.
		final TextView showDate = (TextView) view;
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.datepicker_layout);
		DatePicker dp = (DatePicker) window.findViewById(R.id.dpPicker);
		final Calendar calendar = Calendar.getInstance();
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		if (view.getId() == R.id.date1) {
			// Only the date1 picker is capped at the current time; date2 has no limit.
			dp.setMaxDate(System.currentTimeMillis());
		}
		dp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// calendar starts at today and follows each change, so pressing YES
						// without touching the picker writes today's date.
						calendar.set(year, monthOfYear, dayOfMonth);
					}
				});
		window.findViewById(R.id.YES).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The pattern pads month and day to two digits, so the text is always in
				// yyyy-MM-dd form.
				showDate.setText(format.format(calendar.getTime()));
				dlg.cancel();
			}
		});
		window.findViewById(R.id.NO).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	// 提交
	public void baocun(View view) {
		// The checks run in this order and only the first failure is shown. The empty checks come
		// before the format checks, so an empty name is reported as empty rather than malformed.
		if (name.getText().toString().equals("")) {
			Toast.makeText(this, "学生名称不能为空！", Toast.LENGTH_LONG).show();
		} else if (zhanghao.getText().toString().equals("")) {
			Toast.makeText(this, "学生账号不能为空！", Toast.LENGTH_LONG).show();
		} else if (idcard.getText().toString().equals("")) {
			Toast.makeText(this, "身份证号不能为空！", Toast.LENGTH_LONG).show();
		} else if (date1.getText().toString().equals("")) {
			Toast.makeText(this, "出生日期不能为空！", Toast.LENGTH_LONG).show();
		} else if (date2.getText().toString().equals("")) {
			Toast.makeText(this, "入学日期不能为空！", Toast.LENGTH_LONG).show();
		} else if (classCode == null) {
			Toast.makeText(this, "请选择班级！", Toast.LENGTH_LONG).show();
		} else if (!name.getText().toString().matches("^[一-龥]{2,4}$")) {
			Toast.makeText(this, "学生姓名必须是2-4位的中文!", Toast.LENGTH_SHORT).show();
		} else if (!idcard.getText().toString().matches("^\\d{18}$")) {
			Toast.makeText(this, "请输入正确的身份证号!", Toast.LENGTH_SHORT).show();
		} else {
			final Map<String, Object> map = new HashMap<String, Object>();
			map.put("username", GinsengSharedPerferences.read(this, "logininfo", "userName"));
			map.put("student.realname", name.getText().toString());
			map.put("student.username", zhanghao.getText().toString());
			// The account text is sent as both the student's username and password.
			map.put("student.password", zhanghao.getText().toString());
			map.put("student.cardNumber", idcard.getText().toString());
			map.put("student.born", date1.getText().toString());
			map.put("student.rxdate", date2.getText().toString());
			map.put("classCode", classCode);
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						try {
							// res is null after a failed request, so equals throws and the catch
							// shows the connection error. "2" is the reply for an account or ID
							// number that already exists.
							if (res.equals("0")) {
								Toast.makeText(Reg_Studentgladd.this, "添加失败！", Toast.LENGTH_LONG).show();
							} else if (res.equals("1")) {
								Toast.makeText(Reg_Studentgladd.this, "添加成功！", Toast.LENGTH_LONG).show();
								// 学生列表收到20后重新加载
								setResult(20);
								finish();
							} else if (res.equals("2")) {
								Toast.makeText(Reg_Studentgladd.this, "添加失败！该账号或身份证号已存在", Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							Toast.makeText(Reg_Studentgladd.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
						}
					}
				}
			};
			new Thread() {
				@Override
				public void run() {
					try {
						res = HttpUrlConnection.doPost("app_saveStudent.i", map);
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

	public void back(View view) {
		finish();
	}
}
