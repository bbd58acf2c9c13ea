/*
 * Edits an existing notice: the form is filled from the intent extras (id, dates, title, content),
 * the two date fields open a date picker dialog, and the publish button checks all four fields
 * before posting them. The post runs on a background thread, which stores the reply in the result
 * field and then signals a Handler created on the UI thread. That Handler reads the field and
 * shows the outcome. When the static zDataList holds items, the post becomes an image upload
 * carrying their source paths. The back button, and a reply of "1", both return to the notice
 * list.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.model.ImageItem;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Reg_Tongzhixiugai extends Activity implements View.OnClickListener {

	private TextView top_title;
	private ImageView fanhuibutton;

	private EditText startsj, endsj, noticetitle, noticedetail;
	private Button fabu;
	/**
	 * Relative endpoint name, passed unchanged to both doPost and doPostImage.
	 */
	private String urlStr = "app_uptnotice.i";
	private String id;
	private Serializable madapter;

	/**
	 * Written by the worker thread and read by the handler only after message 1 arrives, so the
	 * worker must finish writing before it sends the message.
	 */
	private String result;// 得到服务器返回的结果
	/**
	 * Static, so every instance of this screen shares it; null or empty means the plain post
	 * without images is used.
	 */
	static List<ImageItem> zDataList = null;// 待上传的图片

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regtongzhixiugai);
		ExitActivity.getInstance().addActivity(this);
		init();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The id is kept in a field because the worker thread sends it as snotice.id; a missing
		// extra gives null here.
		id = bundle.getString("id");
		String begindate = bundle.getString("begindate");
		startsj.setText(begindate);
		String endtime = bundle.getString("endtime");
		endsj.setText(endtime);
		String title = bundle.getString("title");
		noticetitle.setText(title);
		String neirong = bundle.getString("neirong");
		noticedetail.setText(neirong);

	}

	private void init() {
		getIntent().getExtras().getString("type");
		top_title = (TextView) findViewById(R.id.top_title);
		fanhuibutton = (ImageView) findViewById(R.id.fanhuibutton);

		startsj = (EditText) findViewById(R.id.startsj);
		endsj = (EditText) findViewById(R.id.endsj);
		noticetitle = (EditText) findViewById(R.id.noticetitle);
		noticedetail = (EditText) findViewById(R.id.noticedetail);
		fabu = (Button) findViewById(R.id.fabu);

		fanhuibutton.setOnClickListener(this);
		startsj.setOnClickListener(this);
		endsj.setOnClickListener(this);
		fabu.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhuibutton:
			Intent intent = new Intent(Reg_Tongzhixiugai.this, Reg_TongZhi.class);
			startActivity(intent);
			finish();
			break;
		case R.id.startsj:
			setTime(startsj);
			break;

		case R.id.endsj:
			setTime(endsj);
			break;

		// Checks run in the order start date, end date, title, content, and the first empty one
		// shows its toast and stops; dates are compared untrimmed while title and content are
		// trimmed, so a title of only spaces is rejected.
		case R.id.fabu:
			if ("".equals(startsj.getText().toString())) {
				Toast.makeText(this, "生效时间不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else if ("".equals(endsj.getText().toString())) {
				Toast.makeText(this, "终止时间不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else if ("".equals(noticetitle.getText().toString().trim())) {
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else if ("".equals(noticedetail.getText().toString().trim())) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else {

				// Created here on the UI thread, so handleMessage runs there and may show Toasts
				// and start activities.
				final Handler handler = new Handler() {

					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 1) {

							try {
								// "0" means failure and "1" means success, which returns to the
								// list. Any other value shows nothing. If the request threw,
								// result is null. Calling equals on null then lands in the catch, which
								// reports a connection failure.
								if (result.equals("0"))// 修改失败！
								{
									Toast.makeText(Reg_Tongzhixiugai.this,
											"修改失败！", Toast.LENGTH_LONG)
											.show();
								} else if (result.equals("1"))// 修改成功！
								{
									Toast.makeText(Reg_Tongzhixiugai.this,
											"修改成功！", Toast.LENGTH_LONG)
											.show();
									Intent intent=new Intent(Reg_Tongzhixiugai.this,Reg_TongZhi.class);
									startActivity(intent);
									finish();
								}
							} catch (Exception e) {
								// 连接不上函数
								Toast.makeText(Reg_Tongzhixiugai.this,
										"连接服务器失败！", Toast.LENGTH_LONG).show();
							}
						}
					}
				};
				new Thread() {
					public void run() {
						// The request is built from the current field text, plus the user name
						// read from the logininfo preferences.
						Map<String, Object> values = new HashMap<String, Object>();
						values.put("username", GinsengSharedPerferences.read(
								Reg_Tongzhixiugai.this, "logininfo", "userName"));
						values.put("snotice.id", id);
						values.put("snotice.title", noticetitle.getText()
								.toString().trim());
						values.put("snotice.content", noticedetail.getText()
								.toString().trim());
						values.put("snotice.begindate", startsj.getText()
								.toString());
						values.put("snotice.endtime", endsj.getText()
								.toString());

						// Reset before each request so a failed call leaves null rather than the
						// previous reply; exceptions from either post are swallowed, so the
						// handler is still signalled.
						result = null;
						try {
							if (zDataList != null && zDataList.size() > 0) {
								// One path per list item in list order, e.g. two items give a
								// two-element array of their sourcePath values.
								String[] filepath = new String[zDataList.size()];
								for (int i = 0; i < zDataList.size(); i++) {
									ImageItem imageItem = zDataList.get(i);
									filepath[i] = imageItem.sourcePath;
								}
								result = HttpUrlConnection.doPostImage(urlStr,
										values, filepath);
							} else {
								result = HttpUrlConnection.doPost(urlStr,
										values);

							}

						} catch (Exception e) {

						}

						// Sent whether or not the request succeeded, so each press that passes
						// validation ends in exactly one handler call.
						Message m = handler.obtainMessage();
						m.what = 1;
						handler.sendMessage(m);
					}
				}.start();

			}
		}
	}

	/**
	 * The picker always starts at today's date, not at the field's current text; editText only
	 * picks the branch, and each confirm button writes straight to startsj or endsj. An id
	 * matching neither field shows a dialog with no title, view or buttons.
	 */
	private void setTime(final EditText editText) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.date_dialog, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		if (editText.getId() == R.id.startsj) {
			// dialog参数设置
			dialog.setTitle("请选择日期"); // 标题
			dialog.setView(view); // 自定义的对话框布局

			// 设置按钮
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							StringBuffer date = new StringBuffer();
							// DatePicker months are zero-based, hence the +1, and %02d pads, so
							// year Y, month index 0 and day 5 become "Y-01-05".
							date.append(
									String.format("%d-%02d-%02d",
											datePicker.getYear(),datePicker.getMonth() + 1,
											datePicker.getDayOfMonth()));
							dialog.dismiss();
							startsj.setText(date);
						}
					});
		} else if (editText.getId() == R.id.endsj) {
			dialog.setTitle("请选择日期"); // 标题
			dialog.setView(view); // 自定义的对话框布局

			// 设置按钮
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							StringBuffer date = new StringBuffer();
							date.append(
									String.format("%d-%02d-%02d",
											datePicker.getYear(),datePicker.getMonth() + 1,
											datePicker.getDayOfMonth()));
							dialog.dismiss();
							endsj.setText(date);
						}
					});
		}
		dialog.create().show();
	}

	@Override
	public void onBackPressed() {
		// Opens a fresh notice list and finishes this screen; super then also runs the default
		// back handling.
		Intent intent = new Intent(this, Reg_TongZhi.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

}
