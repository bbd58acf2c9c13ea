/*
 * Lets a teacher publish a notice to one of their classes. onCreate fetches the teacher's classes
 * on a worker thread, and the shared handler then fills the class spinner through showResult.
 * Publishing validates the inputs and posts the title, content and chosen class code on another
 * worker thread; the same handler then checks the reply. Message what 1 marks the class reply and
 * what 2 the publish reply, and both replies arrive through the single result field. Leaving by
 * the back image, the back key or a successful publish starts a new list screen and finishes this
 * one.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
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

/*
 * 老师通知公告发布界面
 */

public class Tea_BanJiTongZhiFB extends Activity implements View.OnClickListener {
	private Spinner spinner;
	/**
	 * Rows of name and classCode, kept at the same indexes as mStrings so that a spinner position
	 * can be mapped back to its class code.
	 */
	private List<Map<String, Object>> list;
	private String result; // 服务器返回的结果
	private String[] mStrings; // 存放spinner 的值
	private Button nt_fabu;
	private Button nt_revise;
	private ImageView back;
	private EditText title;
	private EditText content;
	private TextView kong;
	private ScrollView feikong;
	/**
	 * url loads the teacher's classes; nturl saves a new notice.
	 */
	private static final String url = "app_teachClass.i";
	private static final String nturl = "app_saveNotice.i";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去除Title
		setContentView(R.layout.tea_banjitongzhifabu);
		ExitActivity.getInstance().addActivity(this);
		kong = (TextView) findViewById(R.id.kong);
		feikong = (ScrollView) findViewById(R.id.feikong);
		content = (EditText) findViewById(R.id.nt_neirong);
		title = (EditText) findViewById(R.id.nt_title);
		spinner = (Spinner) findViewById(R.id.fb_class);
		nt_fabu = (Button) findViewById(R.id.nt_fabu);
		back = (ImageView) findViewById(R.id.ntfb_back);
		nt_revise = (Button) findViewById(R.id.nt_revise);
		nt_fabu.setOnClickListener(this);
		back.setOnClickListener(this);
		nt_revise.setOnClickListener(this);

		// 从服务器得到该老师对应的班级
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(Tea_BanJiTongZhiFB.this, "logininfo","userName"));
				try {
					// On IOException, result keeps its previous value and the message is still
					// sent, so the handler's null check is what stops parsing when nothing
					// arrived.
					result = HttpUrlConnection.doPost(url, map);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * The field initializer runs when the activity is constructed, before onCreate starts the
	 * worker that sends to it, and the handler processes messages on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					if (result != null) {
						showResult();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				// The server answers "1" for a saved notice; any other text is reported as a
				// failure and the form stays open for another try.
				if (result.equals("1")) {
					Toast.makeText(Tea_BanJiTongZhiFB.this, "发布成功!",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Tea_BanJiTongZhiFB.this,Tea_BanJiTongZhi.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(Tea_BanJiTongZhiFB.this, "发布失败，请尝试重新发布!",
							Toast.LENGTH_LONG).show();
				}

			}
		}

	};

	public void bjtzfb_back(View view) {
		// A new list activity is started because the list screen finished itself when it opened
		// this one; the new instance reloads from page "1".
		Intent intent = new Intent(Tea_BanJiTongZhiFB.this,Tea_BanJiTongZhi.class);
		startActivity(intent);
		finish();
	}

	/*
	 * 获取获取该老师对应的班级
	 */
	public void showResult() throws JSONException {
		JSONArray jsonArray = new JSONArray(result);
		// An empty array means the teacher has no classes: only the kong text is made visible, and
		// the spinner and scroll view are left as the layout set them.
		if (jsonArray.length() != 0) {
			spinner.setVisibility(View.VISIBLE);
			feikong.setVisibility(View.VISIBLE);
			list = new ArrayList<Map<String, Object>>();
			mStrings = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", jsonArray.getJSONObject(i).getString("name"));// 班级
				map.put("classCode", jsonArray.getJSONObject(i).getString("classCode"));// 班级ID号
				list.add(map);
				// mStrings[i] and list.get(i) describe the same class, and the publish step relies
				// on this.
				mStrings[i] = jsonArray.getJSONObject(i).getString("name");
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(Tea_BanJiTongZhiFB.this,R.layout.spinner_layout,mStrings);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
		} else {
			kong.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ntfb_back:
			bjtzfb_back(v);
			break;
		case R.id.nt_fabu:// 通知的发布
			// The checks stop at the first empty field. Title and content are trimmed only for the
			// check; the posted values keep their whitespace.
			if ("".equals(spinner.getSelectedItem().toString())) {
				Toast.makeText(this, "所选班级不能为空!", Toast.LENGTH_LONG).show();
				break;
			} else if ("".equals(title.getText().toString().trim())) {
				Toast.makeText(this, "标题不能为空!", Toast.LENGTH_LONG).show();
				break;
			} else if ("".equals(content.getText().toString().trim())) {
				Toast.makeText(this, "通知内容不能为空!", Toast.LENGTH_LONG).show();
				break;
			} else {

				new Thread() {
					public void run() {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("username", GinsengSharedPerferences.read(Tea_BanJiTongZhiFB.this, "logininfo","userName"));
						map.put("notice.title", title.getText().toString());
						map.put("notice.neirong", content.getText().toString());
						// The spinner position indexes list, so the chosen name maps to its
						// classCode. Example: choosing the second spinner entry posts the
						// classCode of list.get(1).
						map.put("notice.classCode", list.get(spinner.getSelectedItemPosition()).get("classCode"));
						try {
							// The publish reply overwrites result, so the handler reads this value
							// for message 2.
							result = HttpUrlConnection.doPost(nturl, map);
						} catch (IOException e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}.start();

			}
			break;
		case R.id.nt_revise:// 重新输入
			title.setText("");
			content.setText("");
			// Reset moves the spinner back to the first class instead of clearing the selection.
			spinner.setSelection(0);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Takes the same path as the back image: start a fresh list screen, then finish.
		Intent intent = new Intent(Tea_BanJiTongZhiFB.this,Tea_BanJiTongZhi.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}
}
