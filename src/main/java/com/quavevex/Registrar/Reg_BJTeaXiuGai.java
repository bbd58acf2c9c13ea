/*
 * Edits the subject a teacher teaches in one class. onCreate reads tid, classCode, bjid, tname and
 * kemu from the intent and preselects the matching spinner entry. baocun posts id, classCode and
 * the chosen subject on a worker thread, and the Handler reads the reply: "0" shows a failure, and
 * "1" reopens Reg_BanJiManageTea with bjid and classCode.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改老师在本班所教的科目
 */
public class Reg_BJTeaXiuGai extends Activity {

	private Spinner kemu;
	/**
	 * tid and classCode go into the request, and bjid is kept only to send it back to the class
	 * teacher list. result holds the server reply.
	 */
	private String tid, classCode, bjid, result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_bjteaxiugai);
		ExitActivity.getInstance().addActivity(this);
		Intent intent = getIntent();
		tid = intent.getStringExtra("tid");
		classCode = intent.getStringExtra("classCode");
		bjid = intent.getStringExtra("bjid");
		((TextView) findViewById(R.id.teaname)).setText(intent.getStringExtra("tname"));
		kemu = (Spinner) findViewById(R.id.kemu);
		//选中现在的科目
		String[] kemus = getResources().getStringArray(R.array.reg_kemu);
		// The loop does not break, so with duplicate entries the last match wins. If no entry
		// matches, the spinner keeps its default first item.
		for (int i = 0; i < kemus.length; i++) {
			if (kemus[i].equals(intent.getStringExtra("kemu"))) {
				kemu.setSelection(i);
			}
		}
	}

	//保存
	public void baocun(View view) {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", tid);
		map.put("classCode", classCode);
		map.put("kemu", kemu.getSelectedItem().toString());
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						// result is null after a failed request, so equals throws and the catch
						// shows the connection error toast. Any reply other than "0" or "1" shows
						// nothing and leaves the screen open.
						if (result.equals("0")) {
							Toast.makeText(Reg_BJTeaXiuGai.this, "修改失败！", Toast.LENGTH_LONG).show();
						} else if (result.equals("1")) {
							Toast.makeText(Reg_BJTeaXiuGai.this, "修改成功！", Toast.LENGTH_LONG).show();
							//回到本班老师列表并重新加载
							Intent intent = new Intent(Reg_BJTeaXiuGai.this, Reg_BanJiManageTea.class);
							intent.putExtra("bjid", bjid);
							intent.putExtra("classCode", classCode);
							// CLEAR_TOP closes every screen above an existing Reg_BanJiManageTea
							// on the back stack, this one included, before the intent is
							// delivered.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					} catch (Exception e) {
						Toast.makeText(Reg_BJTeaXiuGai.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					result = HttpUrlConnection.doPost("app_uptClassKemu.i", map);
				} catch (Exception e) {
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
