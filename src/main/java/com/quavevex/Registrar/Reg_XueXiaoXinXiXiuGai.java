/*
 * Edits a school's details. onCreate fills the fields from the intent extras and keeps id and the
 * province, city and town codes, which have no fields on screen but are sent back with the update.
 * riqi sets the founding date text. baocun requires name, address and phone, posts the fields to
 * app_uptSchoolinfs.i on a worker thread, and on reply "1" reopens Reg_SchoolManage with sta 0.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改学校信息：名称、地址、电话、创办时间、办学性质、招生人数
 */
public class Reg_XueXiaoXinXiXiuGai extends Activity {
	private EditText name, address, phone, slNature, zsNum;
	private TextView bdate;
	/**
	 * id and the three region codes come only from the extras and are posted back exactly as
	 * received; result holds the save reply.
	 */
	private String id, provinceCode, cityCode, townCode, result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard hidden when the screen opens, even though EditText fields are on
		// it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.reg_xuexiaoxinxixiugai);
		ExitActivity.getInstance().addActivity(this);
		name = (EditText) findViewById(R.id.name);
		address = (EditText) findViewById(R.id.address);
		phone = (EditText) findViewById(R.id.phone);
		bdate = (TextView) findViewById(R.id.bdate);
		slNature = (EditText) findViewById(R.id.slNature);
		zsNum = (EditText) findViewById(R.id.zsNum);
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		provinceCode = bundle.getString("provinceCode");
		cityCode = bundle.getString("cityCode");
		townCode = bundle.getString("townCode");
		name.setText(bundle.getString("name"));
		address.setText(bundle.getString("address"));
		phone.setText(bundle.getString("phone"));
		bdate.setText(bundle.getString("bdate"));
		slNature.setText(bundle.getString("slNature"));
		zsNum.setText(bundle.getString("zsNum"));
	}

	// 创办时间
	public void riqi(View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.date_dialog, null);
		final DatePicker datePicker = (DatePicker) v.findViewById(R.id.date_picker);
		Calendar calendar = Calendar.getInstance();
		// The picker opens on today's date, not on the date already in bdate.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		dialog.setTitle("请选择日期");
		dialog.setView(v);
		dialog.setNegativeButton("取消", null);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// getMonth is zero-based. For example, month 8 and day 3 produce "-09-03" after
				// the year.
				bdate.setText(String.format("%d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
			}
		});
		dialog.create().show();
	}

	// 保存
	public void baocun(View view) {
		// Values are trimmed before the check, so a field with only spaces counts as empty.
		// slNature, zsNum and bdate are not required and may be sent empty.
		if ("".equals(name.getText().toString().trim())) {
			Toast.makeText(this, "学校名称不能为空！", Toast.LENGTH_SHORT).show();
			return;
		} else if ("".equals(address.getText().toString().trim())) {
			Toast.makeText(this, "学校地址不能为空！", Toast.LENGTH_SHORT).show();
			return;
		} else if ("".equals(phone.getText().toString().trim())) {
			Toast.makeText(this, "联系电话不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", GinsengSharedPerferences.read(this, "logininfo", "userName"));
		map.put("school.id", id);
		map.put("school.name", name.getText().toString().trim());
		map.put("school.provinceCode", provinceCode);
		map.put("school.cityCode", cityCode);
		map.put("school.townCode", townCode);
		map.put("school.address", address.getText().toString().trim());
		map.put("school.phone", phone.getText().toString().trim());
		map.put("school.bdate", bdate.getText().toString());
		map.put("school.slNature", slNature.getText().toString().trim());
		map.put("school.zsNum", zsNum.getText().toString().trim());
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						// result is null after a failed request, so equals throws and the catch
						// shows the connection error. Replies other than "0" or "1" show nothing
						// and the screen stays open.
						if (result.equals("0")) {
							Toast.makeText(Reg_XueXiaoXinXiXiuGai.this, "修改失败！", Toast.LENGTH_LONG).show();
						} else if (result.equals("1")) {
							Toast.makeText(Reg_XueXiaoXinXiXiuGai.this, "修改成功！", Toast.LENGTH_LONG).show();
							// 回到学校信息页并重新加载
							Intent intent = new Intent(Reg_XueXiaoXinXiXiuGai.this, Reg_SchoolManage.class);
							intent.putExtra("sta", 0);
							// CLEAR_TOP closes every screen above an existing Reg_SchoolManage on
							// the back stack, this one included, before the intent is delivered.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					} catch (Exception e) {
						Toast.makeText(Reg_XueXiaoXinXiXiuGai.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					result = HttpUrlConnection.doPost("app_uptSchoolinfs.i", map);
				} catch (Exception e) {
					// Any exception, not only IOException, becomes a null result, so the handler
					// reports a connection failure.
					result = null;
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}

	public void back(View view) {
		finish();
	}
}
