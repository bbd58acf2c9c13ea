/*
 * Binds a child to the logged-in parent's account using an ID card number and the relationship
 * picked in a spinner. onClick checks that both values are filled in before calling bangdingchild.
 * That method posts the username, ID number and relationship from a worker thread and stores the
 * server's reply in result. A main-thread Handler then turns the reply code into a toast, and code
 * "1" also opens P_myzl_Act.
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
import android.widget.Spinner;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: P_bdhzAct
 */
public class P_bdhzAct extends Activity implements View.OnClickListener {

	private Spinner p_shenfen;
	private EditText sfid;
	private Button bt_tijiao;
	private String result;
	/**
	 * Server endpoint for the bind request, passed to HttpUrlConnection.doPost.
	 */
	private String urlStr = "app_bangdingChildren.i";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parents_bdhz);
		ExitActivity.getInstance().addActivity(this);// 管理退出窗口

		sfid = (EditText) findViewById(R.id.sfid);
		p_shenfen = (Spinner) findViewById(R.id.p_shenfen);
		bt_tijiao = (Button) findViewById(R.id.bt_tijiao);
	
		bt_tijiao.setOnClickListener(this);
		Button fanhui = (Button) findViewById(R.id.fanhuibutton);
		fanhui.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				P_bdhzAct.this.finish();
			}

		});
	};

	private void bangdingchild() {
		// 先写主线程发送消息
		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// Reply codes: "0" failure, "1" success, "2" and "3" ID number not found, "4"
					// parent already has three children bound, "5" child's bind limit reached, "6"
					// already bound; any other reply shows nothing.
					if (result.equals("0")) {
						Toast.makeText(P_bdhzAct.this, "绑定失败!",
								Toast.LENGTH_LONG).show();
					} else if (result.equals("1")) {
						Toast.makeText(P_bdhzAct.this, "绑定成功!",
								Toast.LENGTH_LONG).show();
						startActivity(new Intent(P_bdhzAct.this,
								P_myzl_Act.class));
					}else if (result.equals("6")) {
						Toast.makeText(P_bdhzAct.this, "该孩子已绑定过,请勿重复操作!",
								Toast.LENGTH_LONG).show();
					}else if (result.equals("3")) {
						Toast.makeText(P_bdhzAct.this, "该身份证号不存在，请重新输入!",
								Toast.LENGTH_LONG).show();
					}else if (result.equals("4")) {
						Toast.makeText(P_bdhzAct.this, "您已绑定三个孩子，不能超额绑定",
								Toast.LENGTH_LONG).show();
					}else if (result.equals("5")) {
						Toast.makeText(P_bdhzAct.this, "该孩子的绑定数已达上限！不能绑定",
								Toast.LENGTH_LONG).show();
					}
					else if(result.equals("2")){
						Toast.makeText(P_bdhzAct.this, "该身份证号不存在",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		// 开启子线程
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(
						P_bdhzAct.this, "logininfo", "userName"));
				map.put("sCardNumber", sfid.getText().toString().trim());
				// The relationship is sent as the selected spinner item's text.
				map.put("jtguanxi.guanXi", p_shenfen.getSelectedItem()
						.toString());

				try {
					result = HttpUrlConnection.doPost(urlStr, map);
				} catch (Exception ex) {
					// Any exception from the post is turned into code "0", so the user still sees
					// the failure toast.
					result = "0";
				}

				Message msg = h.obtainMessage();
				msg.what = 1;
				h.sendMessage(msg);// 发送消息
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_tijiao:
			// Both trimmed values must be non-empty; the ID number's format is not checked here.
			if (!"".equals(sfid.getText().toString().trim())
					&& !"".equals(p_shenfen.getSelectedItem().toString().trim()))
				bangdingchild();
			else{
				Toast.makeText(P_bdhzAct.this, "身份证号或您的身份不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

}
