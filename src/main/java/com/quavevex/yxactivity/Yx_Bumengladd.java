package com.quavevex.yxactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加人员，完成或返回都回到人员列表（编辑人员 Yx_Bumenglbj 换布局、参数、接口和字样）
 */
public class Yx_Bumengladd extends Activity {
	protected EditText name, phone;
	private EditText dept, post;
	private String result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout());
		ExitActivity.getInstance().addActivity(this);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		dept = (EditText) findViewById(R.id.dept);
		post = (EditText) findViewById(R.id.post);
	}

	public void baocun(View view) {
		if ("".equals(name.getText().toString().trim())) {
			Toast.makeText(this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
			return;
		} else if ("".equals(phone.getText().toString().trim())) {
			Toast.makeText(this, "电话不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name.getText().toString().trim());
		map.put("phone", phone.getText().toString().trim());
		final String url = fill(map);
		final String verb = verb();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						if (result.equals("0")) {
							Toast.makeText(Yx_Bumengladd.this, verb + "失败！", Toast.LENGTH_SHORT).show();
						} else if (result.equals("1")) {
							Toast.makeText(Yx_Bumengladd.this, verb + "成功！", Toast.LENGTH_SHORT).show();
							back(null);
						} else if (result.equals("2")) {
							Toast.makeText(Yx_Bumengladd.this, verb + "失败，该电话已存在！", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(Yx_Bumengladd.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					result = HttpUrlConnection.doPost(url, map);
				} catch (Exception e) {
					result = null;
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}

	protected int layout() {
		return R.layout.yx_bumengladd;
	}

	protected String verb() {
		return "添加";
	}

	//放入本页其余参数，返回保存的接口
	protected String fill(Map<String, Object> map) {
		map.put("username", GinsengSharedPerferences.read(this, "logininfo", "userName"));
		map.put("dept", dept.getText().toString().trim());
		map.put("post", post.getText().toString().trim());
		return "app_saveMa.i";
	}

	//人员列表打开本页时已关闭，重新打开
	public void back(View view) {
		startActivity(new Intent(this, Yx_Bumengl.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		back(null);
	}
}
