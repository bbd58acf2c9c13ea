/*
 * Edits one leave record: the form is prefilled from the extras sent by the list screen and
 * reposted to the server. Submitting requires all three fields to hold non-blank text. It then
 * posts the record id with the trimmed date, day count and reason on a worker thread, and reports
 * the reply by toast on the main thread. The reset button clears all three fields, and the back
 * image closes the screen.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 请假记录修改 */
public class Tea_LeaveRecordXiuGai extends Activity implements View.OnClickListener {

	private EditText qingjiariqi;
	private EditText qingjiatianshu;
	private EditText qingjiayuanyin;
	private String id;
	private String qjdate;
	private String num;
	private String reson;
	private Button tijiao;
	private Button reset;
	private String UrlStr = "app_qingjiaForUpt.i";
	/**
	 * Reply body written by the worker thread; null when the post threw.
	 */
	private String result;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ImageView fanhuibutton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_qingjiarecord_xiugai);
		ExitActivity.getInstance().addActivity(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras come from the list screen's xiugai action; sqdate and endtime are also sent
		// there but are not read here.
		id = bundle.getString("id");
		// the list screen passes the leave date under "starttime"
		qjdate = bundle.getString("starttime");
		num = bundle.getString("num");
		reson = bundle.getString("reson");
		qingjiariqi = (EditText) findViewById(R.id.qingjiariqi);
		qingjiariqi.setText(qjdate);
		qingjiatianshu = (EditText) findViewById(R.id.qingjiatianshu);
		qingjiatianshu.setText(num);
		qingjiayuanyin = (EditText) findViewById(R.id.qingjiayuanyin);
		qingjiayuanyin.setText(reson);

		fanhuibutton = (ImageView) findViewById(R.id.fanhuibutton);
		fanhuibutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tijiao = (Button) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		reset = (Button) findViewById(R.id.reset);
		reset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiao:
			// These checks reject a field that is empty or holds only spaces, since the values
			// are sent trimmed.
			if ("".equals(qingjiariqi.getText().toString().trim())) {
				Toast.makeText(this, "请填写请假日期！", Toast.LENGTH_SHORT).show();
			} else if ("".equals(qingjiatianshu.getText().toString().trim())) {
				Toast.makeText(this, "请填写请假天数！", Toast.LENGTH_SHORT).show();
			} else if ("".equals(qingjiayuanyin.getText().toString().trim())) {
				Toast.makeText(this, "请填写请假原因！", Toast.LENGTH_SHORT).show();
			} else {
				// Built on the main thread inside the click, so its toasts run there.
				Handler Handler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						if (msg.what == 1) {
							try {
								// Reply "0" means failure and "1" means success; other replies
								// show nothing, and a null reply throws here and falls through to
								// the connection-failure toast.
								if (result.equals("0")) {
									Toast.makeText(
											Tea_LeaveRecordXiuGai.this, "提交失败！",
											Toast.LENGTH_SHORT).show();
								} else if (result.equals("1")) {
									// A duration of 0 equals Toast.LENGTH_SHORT.
									Toast.makeText(Tea_LeaveRecordXiuGai.this,
											"提交成功！", 0).show();
								}
							} catch (Exception e) {
								Toast.makeText(Tea_LeaveRecordXiuGai.this,
										"连接服务器失败！", 0).show();
							}
						}
					}
				};
				new Thread() {
					public void run() {
						// Field values are read when the worker runs, so they reflect the form as
						// it was just after the click.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", id);
						map.put("qingjia.qjdate", qingjiariqi.getText().toString()
								.trim());
						map.put("qingjia.num", qingjiatianshu.getText()
								.toString().trim());
						map.put("qingjia.reson", qingjiayuanyin.getText()
								.toString().trim());
						try {
							result = HttpUrlConnection.doPost(UrlStr, map);
						} catch (Exception e) {
							// Setting result to null still lets the message through, so the user
							// always sees a toast for a failed post.
							result = null;
							e.printStackTrace();
						}
						Message m = new Message();

						m.what = 1;
						Handler.sendMessage(m);
					}
				}.start();
			}
			break;
		case R.id.reset:
			// Empties the fields without restoring the values that were passed in.
			qingjiariqi.setText("");
			qingjiatianshu.setText("");
			qingjiayuanyin.setText("");
			break;
		default:
			break;
		}
	}
}
