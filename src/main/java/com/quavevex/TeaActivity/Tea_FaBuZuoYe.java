/*
 * Homework publishing form. onCreate binds the views and fetches the teacher's classes from
 * app_teachClass.i on a worker thread; showResult fills the class spinner and keeps a parallel
 * list of class codes. Images are picked from the gallery, copied through
 * Tea_ZiLiao_xgtx.saveImage and added to the static zDataList shown in the grid. Publishing posts
 * the chosen class code, the trimmed title and content, and the images to app_saveZuoye.i. On
 * success it opens Tea_FaBuZuoYeLook and closes this screen.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.adapter.ZY_ImagePublishAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.model.ImageItem;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发布作业：选班级，填标题、内容，最多9张图片
 */
public class Tea_FaBuZuoYe extends Activity implements View.OnClickListener {
	/**
	 * 待上传的图片，发布成功后清空
	 */
	public static List<ImageItem> zDataList = new ArrayList<ImageItem>();
	/**
	 * result holds the publish reply and result1 the class-list reply. Each is written on a worker
	 * thread and read by a main-thread Handler after the message is sent.
	 */
	private String result, result1;
	private String urlStr = "app_saveZuoye.i";
	private String urlStr1 = "app_teachClass.i";
	private Spinner spinner;
	private EditText title, content;
	private TextView kong;
	private View feikong;
	private ZY_ImagePublishAdapter adapter;
	/**
	 * Holds class codes in spinner order, so the spinner position indexes straight into it.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_fabuzuoye);
		ExitActivity.getInstance().addActivity(this);
		spinner = (Spinner) findViewById(R.id.zy_class);
		title = (EditText) findViewById(R.id.zy_title);
		content = (EditText) findViewById(R.id.zy_content);
		kong = (TextView) findViewById(R.id.kong);
		feikong = findViewById(R.id.feikong);
		adapter = new ZY_ImagePublishAdapter(this, zDataList);
		((GridView) findViewById(R.id.gridview)).setAdapter(adapter);
		findViewById(R.id.zy_addimg).setOnClickListener(this);
		findViewById(R.id.zy_fabu).setOnClickListener(this);
		findViewById(R.id.zy_reset).setOnClickListener(this);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						showResult();
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception, such as from unparsable or missing class data, hides the
						// form and shows the kong hint.
						feikong.setVisibility(View.GONE);
						kong.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(Tea_FaBuZuoYe.this, "logininfo", "userName"));
				try {
					result1 = HttpUrlConnection.doPost(urlStr1, map);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}

	public void showResult() throws JSONException {
		JSONArray jsonArray = new JSONArray(result1);
		// An empty array only shows kong, and the spinner then has no adapter.
		if (jsonArray.length() != 0) {
			feikong.setVisibility(View.VISIBLE);
			String[] mStrings = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("classCode", jsonArray.getJSONObject(i).getString("classCode"));
				// list grows on each call. showResult runs once per onCreate, so its entries line
				// up with mStrings index by index.
				list.add(map);
				mStrings[i] = jsonArray.getJSONObject(i).getString("name");
			}
			ArrayAdapter<String> sadapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, mStrings);
			sadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(sadapter);
		} else {
			kong.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zy_addimg:
			if (zDataList.size() >= 9) {
				Toast.makeText(this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
				break;
			}
			// Request code 1 ties the gallery result to onActivityResult. One image is added per
			// pick, up to the 9-image cap checked above.
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
			break;
		case R.id.zy_reset:
			title.setText("");
			content.setText("");
			// Also clears the static list, so the grid empties and the next visit starts with no
			// images.
			zDataList.clear();
			adapter.notifyDataSetChanged();
			break;
		case R.id.zy_fabu:
			if ("".equals(title.getText().toString().trim())) {
				Toast.makeText(this, "作业标题不能为空！", Toast.LENGTH_SHORT).show();
				break;
			} else if ("".equals(content.getText().toString().trim())) {
				Toast.makeText(this, "作业内容不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						try {
							// A null result makes equals throw, which shows the connection toast;
							// replies other than "0" and "1" show nothing.
							if (result.equals("0")) {
								Toast.makeText(Tea_FaBuZuoYe.this, "发布失败！", Toast.LENGTH_LONG).show();
							} else if (result.equals("1")) {
								Toast.makeText(Tea_FaBuZuoYe.this, "发布成功！", Toast.LENGTH_LONG).show();
								// Clearing before leaving means the next form starts with no
								// images, while a failed publish keeps them for a retry.
								zDataList.clear();
								startActivity(new Intent(Tea_FaBuZuoYe.this, Tea_FaBuZuoYeLook.class));
								finish();
							}
						} catch (Exception e) {
							Toast.makeText(Tea_FaBuZuoYe.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
						}
					}
				}
			};
			new Thread() {
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("username", GinsengSharedPerferences.read(Tea_FaBuZuoYe.this, "logininfo", "userName"));
					map.put("zuoye.classCode", list.get(spinner.getSelectedItemPosition()).get("classCode"));
					map.put("zuoye.zyTitle", title.getText().toString().trim());
					map.put("zuoye.zyContent", content.getText().toString().trim());
					try {
						result = HttpUrlConnection.doPostImages(urlStr, map, zDataList);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				}
			}.start();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick that returns data is kept; a cancelled picker returns
		// RESULT_CANCELED and is ignored.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			ImageItem item = new ImageItem();
			// saveImage is given a file name made of zuoye, the current milliseconds and .jpg. Its
			// returned path serves as source, thumbnail and id.
			item.sourcePath = Tea_ZiLiao_xgtx.saveImage(this, data.getData(),
					"zuoye" + System.currentTimeMillis() + ".jpg");
			item.thumbnailPath = item.sourcePath;
			item.imageId = item.sourcePath;
			zDataList.add(item);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 往期作业
	 */
	public void zy_look(View view) {
		// Opens the past-assignment list and closes this form, but the static images stay in
		// zDataList.
		startActivity(new Intent(this, Tea_FaBuZuoYeLook.class));
		finish();
	}

	public void zy_back(View view) {
		finish();
	}
}
