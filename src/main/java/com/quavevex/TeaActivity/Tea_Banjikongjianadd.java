/*
 * Composes a class-space post. onCreate fills the class spinner from the bjlist extra, restores
 * the selection and text passed in, and appends any image_list extra to the static tDataList shown
 * in the grid. Adding images hands the current state to Tea_ImageBucketChooseActivity and closes
 * this screen, so that state survives only through those extras and the static list. Publishing
 * posts the class code, text and images to app_saveDongtai.i on a worker thread. back() then
 * reopens Tea_BanJiKongJian on the chosen class.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import com.quavevex.adapter.T_ImagePublishAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.model.ImageItem;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级空间发表动态：选班级，写内容，从相册选图片（Tea_ImageBucketChooseActivity → Tea_ImageChooseActivity）
 */
public class Tea_Banjikongjianadd extends Activity implements View.OnClickListener {
	/**
	 * 已选的图片，选图片页面返回时追加，发表成功后清空
	 */
	public static List<ImageItem> tDataList = new ArrayList<ImageItem>();
	private String result;
	private String urlStr = "app_saveDongtai.i";
	private ArrayList<Map<String, Object>> bjlist;
	private Spinner spinner;
	private EditText neirong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_banjikongjianadd);
		ExitActivity.getInstance().addActivity(this);
		Intent intent = getIntent();
		// bjlist is required. Each entry needs bjName for the spinner and classCode for posting,
		// and both are read in the same order.
		bjlist = (ArrayList<Map<String, Object>>) intent.getSerializableExtra("bjlist");
		List<ImageItem> incoming = (List<ImageItem>) intent.getSerializableExtra("image_list");
		if (incoming != null) {
			// The list is static, so images from earlier picks stay and the new ones are added
			// after them.
			tDataList.addAll(incoming);
		}
		String[] banji = new String[bjlist.size()];
		for (int i = 0; i < bjlist.size(); i++) {
			banji[i] = bjlist.get(i).get("bjName").toString();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, banji);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner = (Spinner) findViewById(R.id.spinner1);
		spinner.setAdapter(adapter);
		// init and neirong restore the class choice and text saved before leaving for the picker.
		// Without them, the first class and empty text are used.
		spinner.setSelection(intent.getIntExtra("init", 0));
		neirong = (EditText) findViewById(R.id.neirong);
		neirong.setText(intent.getStringExtra("neirong"));
		((GridView) findViewById(R.id.gridview)).setAdapter(new T_ImagePublishAdapter(this, tDataList));
		findViewById(R.id.bt_back).setOnClickListener(this);
		findViewById(R.id.bt_addimg).setOnClickListener(this);
		findViewById(R.id.bt_fabu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			back();
			break;
		case R.id.bt_addimg:
			// Caps a post at 9 images and gives the picker the remaining room; for example, 6
			// chosen gives can_add_image_size 3.
			if (tDataList.size() >= 9) {
				Toast.makeText(this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(this, Tea_ImageBucketChooseActivity.class);
			intent.putExtra("bjlist", (Serializable) bjlist);
			intent.putExtra("init", spinner.getSelectedItemPosition());
			intent.putExtra("neirong", neirong.getText().toString());
			intent.putExtra("can_add_image_size", 9 - tDataList.size());
			startActivity(intent);
			finish();
			break;
		case R.id.bt_fabu:
			if ("".equals(neirong.getText().toString().trim())) {
				Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						try {
							// A failed upload leaves result null, so equals throws and the
							// connection toast appears. Success clears the static images before
							// leaving, so the next post starts empty.
							if (result.equals("0")) {
								Toast.makeText(Tea_Banjikongjianadd.this, "发表失败！", Toast.LENGTH_LONG).show();
							} else if (result.equals("1")) {
								Toast.makeText(Tea_Banjikongjianadd.this, "发表成功！", Toast.LENGTH_LONG).show();
								tDataList.clear();
								back();
							}
						} catch (Exception e) {
							Toast.makeText(Tea_Banjikongjianadd.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
						}
					}
				}
			};
			new Thread() {
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("username", GinsengSharedPerferences.read(Tea_Banjikongjianadd.this, "logininfo", "userName"));
					map.put("classCode", bjlist.get(spinner.getSelectedItemPosition()).get("classCode"));
					map.put("neirong", neirong.getText().toString().trim());
					try {
						result = HttpUrlConnection.doPostImages(urlStr, map, tDataList);
					} catch (Exception e) {
						e.printStackTrace();
						result = null;
					}
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				}
			}.start();
			break;
		}
	}

	/**
	 * 班级空间页打开本页时已关闭，返回时重新打开并显示所选班级
	 */
	private void back() {
		Intent intent = new Intent(this, Tea_BanJiKongJian.class);
		intent.putExtra("classCode", bjlist.get(spinner.getSelectedItemPosition()).get("classCode").toString());
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
