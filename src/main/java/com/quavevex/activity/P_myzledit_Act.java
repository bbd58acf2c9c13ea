/*
 * Edits the parent's name and sex. The form is pre-filled from the name and sex extras, the name
 * is checked, and the change is posted to app_uptMyziliao.i on a worker thread, with the reply
 * handled on the main thread. On success, the new name is also written into the logininfo
 * preferences. The save path, the return button and the back key all leave through back().
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改家长资料（姓名、性别），由 P_myzl_Act 带 name、sex 打开，保存或返回后回到 P_myzl_Act
 */
public class P_myzledit_Act extends Activity implements View.OnClickListener {
	private String urlStr = "app_uptMyziliao.i";
	private String result;
	private EditText name;
	private RadioButton nan, nv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.par_myzledit);
		ExitActivity.getInstance().addActivity(this);
		name = (EditText) findViewById(R.id.name);
		nan = (RadioButton) findViewById(R.id.nan);
		nv = (RadioButton) findViewById(R.id.nv);
		Button baocun = (Button) findViewById(R.id.baocun);
		Button fanhui = (Button) findViewById(R.id.fanhuibutton);
		baocun.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		name.setText(bundle.getString("name"));
		// Any value other than exactly "女", including a missing extra, checks nan.
		if ("女".equals(bundle.getString("sex"))) {
			nv.setChecked(true);
		} else {
			nan.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhuibutton:
			back();
			break;
		case R.id.baocun:
			// After trimming, the name must be 2 to 4 characters from U+4E00 to U+9FA5. Three such
			// characters pass, while Latin letters or five characters fail.
			if (!name.getText().toString().trim().matches("^[\u4E00-\u9FA5]{2,4}$")) {
				Toast.makeText(this, "姓名必须是2-4位的中文!", Toast.LENGTH_SHORT).show();
			} else {
				save();
			}
			break;
		}
	}

	private void save() {
		// A new handler is created for each save. It reads the result field that the worker thread
		// wrote before sending message 1.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// "1" means saved and "0" means refused. Anything else, including null after
					// an IOException, is reported as a connection failure.
					if ("1".equals(result)) {
						Toast.makeText(P_myzledit_Act.this, "修改成功", Toast.LENGTH_SHORT).show();
						// 主页显示的姓名取自 logininfo
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", name.getText().toString().trim());
						GinsengSharedPerferences.write(P_myzledit_Act.this, "logininfo", map);
						back();
					} else if ("0".equals(result)) {
						Toast.makeText(P_myzledit_Act.this, "修改失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(P_myzledit_Act.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", GinsengSharedPerferences.read(this, "logininfo", "userName"));
		map.put("name", name.getText().toString().trim());
		// The sex is sent as the label text of the checked radio button.
		map.put("sex", nv.isChecked() ? nv.getText().toString() : nan.getText().toString());
		new Thread() {
			public void run() {
				try {
					result = HttpUrlConnection.doPost(urlStr, map);
				} catch (IOException e) {
					result = null;
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	// P_myzl_Act 打开本界面时已结束，返回时重新打开它
	private void back() {
		startActivity(new Intent(this, P_myzl_Act.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
