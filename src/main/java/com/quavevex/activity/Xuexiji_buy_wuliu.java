/*
 * Shows shipping details for one order. The oid extra and the stored userName are posted to
 * app_queryWuliu.i on a worker thread, and the handler fills the order number, courier code and
 * waybill number fields.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看物流：一个订单（Bundle oid）的快递公司和运单号
 */
public class Xuexiji_buy_wuliu extends Activity {
	private String result;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xuexiji_wuliu);
		final String oid = getIntent().getExtras().getString("oid");
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						showResult();
					} catch (Exception e) {
						Toast.makeText(Xuexiji_buy_wuliu.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(Xuexiji_buy_wuliu.this, "logininfo", "userName"));
				map.put("oid", oid);
				try {
					result = HttpUrlConnection.doPost("app_queryWuliu.i", map);
				} catch (IOException e) {
					// result is assigned only on success, so after an IOException it keeps its
					// initial null.
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	public void showResult() throws JSONException {
		// The reply must be a single object with the keys odrno, kdcode and kddh.
		JSONObject jsonObject = new JSONObject(result);
		((TextView) findViewById(R.id.dingdancode)).setText(jsonObject.getString("odrno"));
		((TextView) findViewById(R.id.kdcode)).setText(jsonObject.getString("kdcode"));
		((TextView) findViewById(R.id.kddh)).setText(jsonObject.getString("kddh"));
	}

	public void Back(View v) {
		finish();
	}
}
