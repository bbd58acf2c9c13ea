/*
 * Lets a parent post a class-space entry with text and images for one child. The child list slist
 * comes from the intent and fills the spinner, and the images live in the static pDataList shown
 * in the grid. Choosing more images saves pDataList to preferences, finishes this screen and opens
 * the album picker. The picker reopens this screen with image_list, and initData merges the saved
 * and returned images. Posting sends the username, the child's sid and the text, with all images,
 * on a worker thread; on success the list and its saved copy are both cleared.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级空间发表动态（家长）：为所选孩子的班级写一条动态，最多 9 张图片。
 * 选图经 Par_ImageBucketChooseActivity / Par_ImageChooseActivity 后带 image_list 重新打开本界面，
 * 已选图片暂存在 pDataList 和偏好 soict/pref_temp_images 中。
 */
public class Banjikongjianadd extends Activity implements View.OnClickListener {
	/**
	 * Static, so the list outlives this activity across the finish-and-reopen round trip. initData
	 * may replace it with a freshly parsed list.
	 */
	public static List<ImageItem> pDataList = new ArrayList<ImageItem>();
	private String urlStr = "app_addClassXinxi.i";
	private String result;
	private ArrayList<Map<String, Object>> slist;
	private Spinner sp_name;
	private EditText et_neirong;
	private P_ImagePublishAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.par_banjikongjianadd);
		ExitActivity.getInstance().addActivity(this);
		// Each map needs sName for the spinner and sid for posting.
		slist = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("slist");
		pDataList = initData(this, pDataList);
		ImageView bt_back = (ImageView) findViewById(R.id.bt_back);
		Button bt_fabu = (Button) findViewById(R.id.bt_fabu);
		Button bt_tupian = (Button) findViewById(R.id.bt_tupian);
		sp_name = (Spinner) findViewById(R.id.sp_name);
		et_neirong = (EditText) findViewById(R.id.et_neirong);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		bt_back.setOnClickListener(this);
		bt_fabu.setOnClickListener(this);
		bt_tupian.setOnClickListener(this);
		// 孩子列表，默认选中班级空间里选中的孩子
		String[] names = new String[slist.size()];
		for (int i = 0; i < slist.size(); i++) {
			names[i] = slist.get(i).get("sName").toString();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_name.setAdapter(adapter);
		// init is the spinner position to restore. When it is absent, the first child is selected.
		sp_name.setSelection(getIntent().getIntExtra("init", 0));
		if (getIntent().getStringExtra("neirong") != null) {
			et_neirong.setText(getIntent().getStringExtra("neirong"));
		}
		mAdapter = new P_ImagePublishAdapter(this, pDataList);
		gridview.setAdapter(mAdapter);
	}

	// 从选图界面回来时：选图前暂存的图片加上带回的图片（成长记录添加页也用）
	@SuppressWarnings("unchecked")
	static List<ImageItem> initData(Activity activity, List<ImageItem> list) {
		// image_list is present only when the chooser reopens this screen. On a plain start, the
		// list passed in is returned untouched.
		List<ImageItem> incoming = (List<ImageItem>) activity.getIntent().getSerializableExtra("image_list");
		if (incoming != null) {
			String json = activity.getSharedPreferences(ImageCustomConstants.APPLICATION_NAME, MODE_PRIVATE)
					.getString(ImageCustomConstants.PREF_TEMP_IMAGES, null);
			// The saved JSON holds the full earlier selection, so it replaces the list instead of
			// adding to it. For example, 3 saved images plus 2 incoming give 5 items.
			if (!TextUtils.isEmpty(json)) {
				list = JSON.parseArray(json, ImageItem.class);
			}
			// If nothing was saved, the incoming images are appended to the list that was passed
			// in.
			list.addAll(incoming);
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_tupian:
			// MAX_IMAGE_SIZE caps the total. At the cap, the chooser is not opened at all.
			if (pDataList.size() >= ImageCustomConstants.MAX_IMAGE_SIZE) {
				Toast.makeText(this, "最多选择" + ImageCustomConstants.MAX_IMAGE_SIZE + "张图片", Toast.LENGTH_SHORT).show();
				break;
			}
			// 选图前暂存已选图片（相册页据此算还能选几张），选图后由 Par_ImageChooseActivity 带回这些值重新打开本界面
			Intent intent = new Intent(this, Par_ImageBucketChooseActivity.class);
			intent.putExtra("slist", slist);
			intent.putExtra("init", sp_name.getSelectedItemPosition());
			intent.putExtra("neirong", et_neirong.getText().toString());
			// commit writes synchronously, so the saved list exists before the picker and initData
			// read it.
			getSharedPreferences(ImageCustomConstants.APPLICATION_NAME, MODE_PRIVATE).edit()
					.putString(ImageCustomConstants.PREF_TEMP_IMAGES, JSON.toJSONString(pDataList)).commit();
			startActivity(intent);
			// Because this screen finishes here, the chooser's reopen creates a fresh instance
			// that restores its state from the extras and preferences.
			finish();
			break;
		case R.id.bt_fabu:
			if ("".equals(et_neirong.getText().toString().trim())) {
				Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				fabu();
			}
			break;
		}
	}

	private void fabu() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// Putting the literal first tolerates a null result. Anything other than 1 or
					// 0, null included, is reported as a connection failure.
					if ("1".equals(result)) {
						Toast.makeText(Banjikongjianadd.this, "发表成功！", Toast.LENGTH_SHORT).show();
						// Both copies are cleared so the next open starts empty. Otherwise the
						// static list would carry these images over.
						pDataList.clear();
						getSharedPreferences(ImageCustomConstants.APPLICATION_NAME, MODE_PRIVATE).edit()
								.remove(ImageCustomConstants.PREF_TEMP_IMAGES).commit();
						// 班级空间打开本界面时已结束，重新打开它
						startActivity(new Intent(Banjikongjianadd.this, BanJiKongJian.class));
						finish();
					} else if ("0".equals(result)) {
						Toast.makeText(Banjikongjianadd.this, "发表失败！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Banjikongjianadd.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// The map is filled on the main thread, so the worker reads no views.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", GinsengSharedPerferences.read(this, "logininfo", "userName"));
		map.put("sid", slist.get(sp_name.getSelectedItemPosition()).get("sid").toString());
		map.put("neirong", et_neirong.getText().toString().trim());
		new Thread() {
			public void run() {
				try {
					result = HttpUrlConnection.doPostImages(urlStr, map, pDataList);
				} catch (IOException e) {
					result = null;
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}
}
