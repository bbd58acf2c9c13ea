/*
 * Edits a class's grade and name. The class id comes from the "bid" extra. inti posts it on a
 * worker thread, and its handler runs showResult, which fills the grade spinner from the reply's
 * njlist and the class spinner from the banji string array, preselecting the current names.
 * Choosing a grade stores its njid. The confirm button posts the id, njid and chosen class name on
 * another worker thread, and a second handler turns the reply code into a toast. Both requests
 * share the result field.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tea_BanJiXiuGai extends Activity{
	private String result;
	private ArrayList<Map<String, Object>> list;
	private Spinner nianjiSpinner, banjiSpinner;
	/**
	 * id is the class being edited and is read once in onCreate; njid is assigned only by the
	 * grade spinner's selection listener and is posted as it stands.
	 */
	private String njid, id;
	private Button queren;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tea_classxiugai);
		ExitActivity.getInstance().addActivity(this);
		nianjiSpinner = (Spinner) findViewById(R.id.nianji);// 年级
		banjiSpinner = (Spinner) findViewById(R.id.banji);// 班级
		// getExtras must be non-null here, so this screen has to be started with the bid extra.
		id = this.getIntent().getExtras().getString("bid");
		
		// inti only starts the load; the spinners are filled later, when its message arrives on
		// the main thread.
		inti();
		
		///获取修改过后的数据，并提交服务器修改
		queren = (Button) findViewById(R.id.queren);
		queren.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//存放班级的id，年级的id，新的班级名字
				final Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("banji.id", id);
				map2.put("banji.njid", njid);
				// The class name sent is the displayed text of the chosen banji entry, not an id.
				map2.put("banji.bjName", banjiSpinner.getSelectedItem()
						.toString());
				
				///更新消息的handler
				final Handler handler = new Handler(){

					@Override
					public void handleMessage(Message msg) {
						if (msg.what==1) {
							try{
									// Reply codes: "0" means failure, "1" success, and "2" that a
									// class with that name already exists. When the request
									// failed, result is null, equals throws, and the catch shows
									// the connection-failure toast.
									if (result.equals("0")) {
										Toast.makeText(Tea_BanJiXiuGai.this, "修改失败！", Toast.LENGTH_LONG).show();
									}else if (result.equals("1")) {
										Toast.makeText(Tea_BanJiXiuGai.this, "修改成功！", Toast.LENGTH_LONG).show();
									}else if (result.equals("2")) {
										Toast.makeText(Tea_BanJiXiuGai.this, "修改失败！该班级已经存在", Toast.LENGTH_LONG).show();
									}
							}catch(Exception e) {
								Toast.makeText(Tea_BanJiXiuGai.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
							}
						}
					}
					
				};
				
				//更新消息的调用来更新班级
				new Thread(){
					public void run() {
						try{
							result=HttpUrlConnection.doPost("app_uptBjzl.i", map2);
						}catch(Exception e) {
							// Setting result to null on any failure routes the handler to its
							// connection-failure branch.
							result=null;
						}
						Message m = new Message();
						m.what=1;
						handler.sendMessage(m);
					}
				}.start();
			}
		});
	}

	// 从服务器端获取信息并将年级信息写入到nianjiSpinner，获取年级名，并将年级名选中，班级信息写入到banjiSpinner，获取班级名，将班级名选中
	private void inti() {
		
		//初始化更新
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if (msg.what==1) {
					try {
						// When no reply was stored, result is still null, so only a toast is shown
						// and the spinners stay empty.
						if (result == null) {
							Toast.makeText(Tea_BanJiXiuGai.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
							return;
						}
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		};
		
		new Thread(){
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", id);//存放班级id
				
				try {
					result=HttpUrlConnection.doPost("app_touptclass.i", map);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message m = new Message();
				m.what=1;
				handler.sendMessage(m);
			}
		}.start();
	}

	//显示年级与班级的值，年级列表为后台返回值，班级列表来自资源文件
	public void showResult() throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		String njname = jsonObject.getString("njname");// 年级名称
		String bjname = jsonObject.getString("bjname");// 班级名称
		// njlist entries carry njid and njname. The array is final so that the selection listener
		// can read njid by spinner position.
		final JSONArray jsonArray = jsonObject.getJSONArray("njlist");// 年级
		Map<String, Object> map = new HashMap<String, Object>();
		list = new ArrayList<Map<String, Object>>();
		String[] njStrings = new String[jsonArray.length()];
		// 收集年级的名字存放到spinner中
		for (int i = 0; i < jsonArray.length(); i++) {
			map.put("njid", jsonArray.getJSONObject(i).getString("njid"));// 年级id
			map.put("njname", jsonArray.getJSONObject(i).getString("njname"));// 年级名称
			list.add(map);
			njStrings[i] = jsonArray.getJSONObject(i).getString("njname");
		}
		// 初始化年级spinner
		ArrayAdapter<String> njadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, njStrings);
		njadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		nianjiSpinner.setAdapter(njadapter);
		// 设置年级的监听，记录选中年级的id
		nianjiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The position indexes njlist directly because njStrings was built in the same
					// order; for example, position 2 gives the njid of entry 2.
					njid = jsonArray.getJSONObject(position).getString("njid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 设置年级spinner 默认的位置
		int m = njadapter.getCount();
		// Preselects the grade whose name equals the reply's njname; if none matches, the spinner
		// keeps its default position.
		for (int i = 0; i < m; i++) {
			if (njname.equals(njadapter.getItem(i).toString())) {
				nianjiSpinner.setSelection(i, true);
				break;
			}
		}

		// 班级信息
		String[] bjStrings = getResources().getStringArray(R.array.banji);
		ArrayAdapter<String> bjadapter = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item, bjStrings);
		bjadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		banjiSpinner.setAdapter(bjadapter);
		int n = bjadapter.getCount();
		for (int i = 0; i < n; i++) {
			if (bjname.equals(bjadapter.getItem(i).toString())) {
				banjiSpinner.setSelection(i, true);
				break;
			}
		}
	}

	// 返回班级资料界面
	public void gaiban_ziliao(View view) {
		Intent intent = new Intent(Tea_BanJiXiuGai.this, Tea_ZiLiao.class);
		// CLEAR_TOP brings an existing class details screen in the task forward and removes the
		// screens above it, including this one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
