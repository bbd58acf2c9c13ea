/*
 * Lets a student write a class-space post, attach images picked from the gallery, and upload the
 * text and images together. Picked images go into the static sDataList, which the grid adapter
 * displays. Because the list is static, it keeps its contents when this screen is closed and
 * reopened, until a post succeeds and clears it. Posting runs the network call on a background
 * thread and stores the reply in result. A Handler then shows the outcome on the UI thread. The
 * back button, the back key and a successful post all reopen Stu_BanJiKongJian and finish this
 * screen.
 */
package com.quavevex.StuActivity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.quavevex.adapter.S_ImagePublishAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.model.ImageItem;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.utils.ImageCustomConstants;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生发布班级空间动态（文字和最多9张图片）
 */
public class Stu_BanJiKongJianadd extends Activity implements View.OnClickListener {
	/**
	 * Static, so images chosen earlier stay here across instances of this activity; only a server
	 * reply of "1" clears it.
	 */
	public static List<ImageItem> sDataList = new ArrayList<ImageItem>();// 待上传的图片
	private static final String urlStr = "app_XclassXinxiadd.i";
	private EditText neirong;
	private S_ImagePublishAdapter mAdapter;
	/**
	 * Written by the upload thread and read by the Handler after the message arrives; null means
	 * the request threw.
	 */
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stu_banjikongjianadd);
		ExitActivity.getInstance().addActivity(this);
		neirong = (EditText) findViewById(R.id.neirong);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		mAdapter = new S_ImagePublishAdapter(this, sDataList);
		gridview.setAdapter(mAdapter);
		((Button) findViewById(R.id.bt_back)).setOnClickListener(this);
		((Button) findViewById(R.id.bt_addimg)).setOnClickListener(this);
		((Button) findViewById(R.id.fabu)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			back();
			break;
		case R.id.bt_addimg:// 从相册选图片
			// Checked before launching the picker, so when the list is already full no gallery is
			// opened.
			if (sDataList.size() >= ImageCustomConstants.MAX_IMAGE_SIZE) {
				Toast.makeText(this, "最多选择" + ImageCustomConstants.MAX_IMAGE_SIZE + "张图片", Toast.LENGTH_SHORT).show();
				break;
			}
			// Request code 1 is the value onActivityResult matches on.
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
			break;
		case R.id.fabu:
			fabu();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			// Asks the media store for the file path behind the picked content URI; the URI's last
			// path segment becomes the image id.
			Cursor cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				ImageItem item = new ImageItem();
				item.imageId = uri.getLastPathSegment();
				item.sourcePath = cursor.getString(0);
				sDataList.add(item);
				mAdapter.notifyDataSetChanged();
			}
			if (cursor != null)
				cursor.close();
		}
	}

	// 发布
	private void fabu() {
		final String text = neirong.getText().toString().trim();
		// A post needs either text or at least one image; text made only of whitespace counts as
		// empty after trim.
		if ("".equals(text) && sDataList.size() == 0) {
			Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (result == null) {
						Toast.makeText(Stu_BanJiKongJianadd.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
					} else if (result.equals("1")) {
						Toast.makeText(Stu_BanJiKongJianadd.this, "发布成功！", Toast.LENGTH_LONG).show();
						sDataList.clear();
						back();
					} else {
						Toast.makeText(Stu_BanJiKongJianadd.this, "发布失败！", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("username", GinsengSharedPerferences.read(Stu_BanJiKongJianadd.this,
						"logininfo", "userName"));
				values.put("neirong", text);
				try {
					result = HttpUrlConnection.doPostImages(urlStr, values, sDataList);
				} catch (Exception e) {
					result = null;
					e.printStackTrace();
				}
				// Sent after either outcome of the upload, so the user always gets a toast.
				Message m = handler.obtainMessage();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}

	// 回到班级空间（打开本界面时班级空间已关闭）
	private void back() {
		startActivity(new Intent(this, Stu_BanJiKongJian.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
