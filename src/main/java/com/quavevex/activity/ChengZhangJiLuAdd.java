/*
 * Lets a parent add a growth record, with a date, text and images, for the child given by sid. The
 * date defaults to today and can be changed with a picker. Before the album-picker round trip,
 * images go into preferences and the date, text and sid go into the intent. When the picker
 * reopens this screen, onCreate and the shared initData restore them. Submitting posts every field
 * with the images on a worker thread and returns to ChengZhangJiLu on success.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quavevex.adapter.P_ImagePublishAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.model.ImageItem;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.utils.ImageCustomConstants;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加成长记录（家长）：日期、内容和最多 9 张图片，写入孩子 sid 的成长记录。
 * 选图经 Czjl_ImageBucketChooseActivity / Czjl_ImageChooseActivity 后带 image_list、sjxz1、neirong1、sid 重新打开本界面。
 */
public class ChengZhangJiLuAdd extends Activity implements View.OnClickListener {
	private String urlStr = "app_addPsczjl.i";
	private String result, sid;
	/**
	 * An instance field, unlike the class-space screen's static list, so it is rebuilt from
	 * preferences and image_list on each reopen.
	 */
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private TextView sjxz;
	private EditText et_neirong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.par_chengzhangjiluadd);
		ExitActivity.getInstance().addActivity(this);
		// sid must travel with every reopen, because it identifies whose record is written.
		sid = getIntent().getStringExtra("sid");
		mDataList = Banjikongjianadd.initData(this, mDataList);
		ImageView bt_back = (ImageView) findViewById(R.id.bt_back);
		Button bt_tijiao = (Button) findViewById(R.id.bt_tijiao);
		Button bt_tupian = (Button) findViewById(R.id.bt_tupian);
		sjxz = (TextView) findViewById(R.id.sjxz);
		et_neirong = (EditText) findViewById(R.id.et_neirong);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		bt_back.setOnClickListener(this);
		bt_tijiao.setOnClickListener(this);
		bt_tupian.setOnClickListener(this);
		sjxz.setOnClickListener(this);
		String sjxz1 = getIntent().getStringExtra("sjxz1");
		// sjxz1 is present after a picker round trip. Otherwise the default is today's date, in
		// the same yyyy-MM-dd form the date picker produces.
		sjxz.setText(sjxz1 != null ? sjxz1 : new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		if (getIntent().getStringExtra("neirong1") != null) {
			et_neirong.setText(getIntent().getStringExtra("neirong1"));
		}
		gridview.setAdapter(new P_ImagePublishAdapter(this, mDataList));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.sjxz:
			// The dialog opens on today's date, not on the date already shown.
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// Months are zero-based: a picked month index 0 with day 5 becomes -01-05.
					sjxz.setText(String.format("%d-%02d-%02d", year, month + 1, day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.bt_tupian:
			// At MAX_IMAGE_SIZE the picker is not opened.
			if (mDataList.size() >= ImageCustomConstants.MAX_IMAGE_SIZE) {
				Toast.makeText(this, "最多选择" + ImageCustomConstants.MAX_IMAGE_SIZE + "张图片", Toast.LENGTH_SHORT).show();
				break;
			}
			// 选图前暂存已选图片（相册页据此算还能选几张），选图后由 Czjl_ImageChooseActivity 带回这些值重新打开本界面
			Intent intent = new Intent(this, Czjl_ImageBucketChooseActivity.class);
			intent.putExtra("sjxz1", sjxz.getText().toString());
			intent.putExtra("neirong1", et_neirong.getText().toString());
			intent.putExtra("sid", sid);
			// commit saves synchronously, so initData can read the list when the picker reopens
			// this screen.
			getSharedPreferences(ImageCustomConstants.APPLICATION_NAME, MODE_PRIVATE).edit()
					.putString(ImageCustomConstants.PREF_TEMP_IMAGES, JSON.toJSONString(mDataList)).commit();
			startActivity(intent);
			finish();
			break;
		case R.id.bt_tijiao:
			if ("".equals(et_neirong.getText().toString().trim())) {
				Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				tijiao();
			}
			break;
		}
	}

	private void tijiao() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// null, or any reply other than 1 and 0, falls through to the
					// connection-failure toast.
					if ("1".equals(result)) {
						Toast.makeText(ChengZhangJiLuAdd.this, "添加成功！", Toast.LENGTH_SHORT).show();
						// Removing the saved JSON stops a later round trip from restoring these
						// images.
						mDataList.clear();
						getSharedPreferences(ImageCustomConstants.APPLICATION_NAME, MODE_PRIVATE).edit()
								.remove(ImageCustomConstants.PREF_TEMP_IMAGES).commit();
						// 回到成长记录并重新加载
						Intent intent = new Intent(ChengZhangJiLuAdd.this, ChengZhangJiLu.class);
						// CLEAR_TOP returns to the existing ChengZhangJiLu and finishes anything
						// above it, instead of stacking a new one.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else if ("0".equals(result)) {
						Toast.makeText(ChengZhangJiLuAdd.this, "添加失败！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ChengZhangJiLuAdd.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", GinsengSharedPerferences.read(this, "logininfo", "userName"));
		map.put("sid", sid);
		// The date is sent as shown, in the yyyy-MM-dd form of either the default or the picker.
		map.put("date", sjxz.getText().toString());
		map.put("neirong", et_neirong.getText().toString().trim());
		new Thread() {
			public void run() {
				try {
					result = HttpUrlConnection.doPostImages(urlStr, map, mDataList);
				} catch (IOException e) {
					result = null;
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}
}
