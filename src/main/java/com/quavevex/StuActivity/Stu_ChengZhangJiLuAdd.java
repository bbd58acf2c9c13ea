/*
 * Lets a student add a growth record with a date, text and images, then posts all three to the
 * server. To pick images, the current list is saved as JSON in shared preferences. The chooser is
 * then started with the date, text and username as extras, and this activity finishes. When the
 * activity starts with an image_list extra, it rebuilds the list from the saved JSON, appends the
 * incoming items, and restores the date and text from extras. Without that extra, the saved list
 * is discarded and today's date is filled in. The upload runs on a background thread, and a
 * Handler reports the result.
 */
package com.quavevex.StuActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quavevex.activity.Czjl_ImageBucketChooseActivity;
import com.quavevex.adapter.S_ImagePublishAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.model.ImageItem;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.utils.ImageCustomConstants;
import com.telmeren.appxuexintong.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生添加成长记录：日期、内容和图片（图片从 Czjl_ImageBucketChooseActivity 选）
 */
public class Stu_ChengZhangJiLuAdd extends Activity implements View.OnClickListener {
	private static final String urlStr = "app_addSczjl.i";
	/**
	 * Belongs to this instance only, so images survive the trip to the chooser only through the
	 * preference copy written by saveTempToPref.
	 */
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private TextView xztime;
	private EditText neirong;
	private String username;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stu_chengzhangjiluadd);
		ExitActivity.getInstance().addActivity(this);
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		xztime = (TextView) findViewById(R.id.xztime);
		neirong = (EditText) findViewById(R.id.neirong);
		@SuppressWarnings("unchecked")
		List<ImageItem> incoming = (List<ImageItem>) intent.getSerializableExtra("image_list");
		if (incoming != null) {
			// 从选图界面回来：先取回之前选的图片，再加上新选的
			getTempFromPref();
			mDataList.addAll(incoming);
			xztime.setText(intent.getStringExtra("xztime"));
			neirong.setText(intent.getStringExtra("neirong"));
		} else {
			removeTempFromPref();
			// Fills in today's date as yyyy-MM-dd, which stays until the user picks another date
			// in setDate.
			xztime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		}
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new S_ImagePublishAdapter(this, mDataList));
		xztime.setOnClickListener(this);
		((Button) findViewById(R.id.bt_back)).setOnClickListener(this);
		((Button) findViewById(R.id.bt_addimg)).setOnClickListener(this);
		((Button) findViewById(R.id.tijiao)).setOnClickListener(this);
	}

	private void getTempFromPref() {
		String prefStr = getSharedPreferences(ImageCustomConstants.APPLICATION_NAME, Context.MODE_PRIVATE)
				.getString(ImageCustomConstants.PREF_TEMP_IMAGES, null);
		if (!TextUtils.isEmpty(prefStr)) {
			// fastjson rebuilds ImageItem objects from the stored array; an absent or empty value
			// adds nothing.
			mDataList.addAll(JSON.parseArray(prefStr, ImageItem.class));
		}
	}

	private void saveTempToPref() {
		getSharedPreferences(ImageCustomConstants.APPLICATION_NAME, Context.MODE_PRIVATE).edit()
				.putString(ImageCustomConstants.PREF_TEMP_IMAGES, JSON.toJSONString(mDataList)).commit();
	}

	private void removeTempFromPref() {
		getSharedPreferences(ImageCustomConstants.APPLICATION_NAME, Context.MODE_PRIVATE).edit()
				.remove(ImageCustomConstants.PREF_TEMP_IMAGES).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			back();
			break;
		case R.id.xztime:
			setDate();
			break;
		case R.id.bt_addimg:// 选择图片
			if (mDataList.size() >= ImageCustomConstants.MAX_IMAGE_SIZE) {
				Toast.makeText(this, "最多选择" + ImageCustomConstants.MAX_IMAGE_SIZE + "张图片", Toast.LENGTH_SHORT).show();
				break;
			}
			// Saved before finishing, since this activity and its mDataList are gone while the
			// chooser is open.
			saveTempToPref();
			Intent intent = new Intent(this, Czjl_ImageBucketChooseActivity.class);
			intent.putExtra("xztime", xztime.getText().toString());
			intent.putExtra("neirong", neirong.getText().toString());
			intent.putExtra("username", username);
			startActivity(intent);
			finish();
			break;
		case R.id.tijiao:
			tijiao();
			break;
		}
	}

	private void setDate() {
		View view = getLayoutInflater().inflate(R.layout.date_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		new AlertDialog.Builder(this).setTitle("请选择日期").setView(view)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months start at zero, so month 0 and day 5 become "-01-05"
						// after the +1 and two-digit padding.
						xztime.setText(String.format("%d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
					}
				}).show();
	}

	private void tijiao() {
		final String text = neirong.getText().toString().trim();
		// Unlike a class-space post, images alone are not enough here; the text must be non-empty
		// after trimming.
		if ("".equals(text)) {
			Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (result == null) {
						Toast.makeText(Stu_ChengZhangJiLuAdd.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
					} else if (result.equals("1")) {
						Toast.makeText(Stu_ChengZhangJiLuAdd.this, "添加成功！", Toast.LENGTH_LONG).show();
						// The saved image list is removed only after the server replies "1"; on
						// any other reply the screen and its images stay in place.
						removeTempFromPref();
						back();
					} else {
						Toast.makeText(Stu_ChengZhangJiLuAdd.this, "添加失败！", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("username", username);
				// The date is read from the label text, so it holds whatever setDate or the
				// incoming extra last put there.
				values.put("date", xztime.getText().toString());
				values.put("neirong", text);
				try {
					result = HttpUrlConnection.doPostImages(urlStr, values, mDataList);
				} catch (Exception e) {
					result = null;
					e.printStackTrace();
				}
				Message m = handler.obtainMessage();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}

	// 回到成长记录列表（打开本界面时列表已关闭）
	private void back() {
		startActivity(new Intent(this, Stu_ChengZhangJiLu.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
