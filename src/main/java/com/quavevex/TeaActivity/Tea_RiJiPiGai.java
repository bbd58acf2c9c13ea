/*
 * Lets a teacher grade one diary entry. It shows the entry text from the launching intent, then a
 * background thread fetches the user's saved custom remarks. A main-thread handler parses them
 * into list2, which holds id and content maps, and mStrings, which holds only the content and
 * backs the spinner. The teacher picks or types a remark and submits it; a second handler message
 * reports the result and returns to the diary list. A dialog adds remarks through saveback or
 * deletes them through the adapter's delpiyu callback, and both keep list2 and mStrings in the
 * same order.
 */
package com.quavevex.TeaActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.adapter.TeacherRijiPiyuDelAdapter;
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
import org.json.JSONObject;

/**
 * 批改日记
 *
 */
@SuppressLint("HandlerLeak")
public class Tea_RiJiPiGai extends Activity implements TeacherRijiPiyuDelAdapter.BackDelPiYu {
	/**
	 * Diary entry id from the bundle, sent as "ridlist" when the grade is submitted.
	 */
	private String id;
	private String classCode;
	private TextView content;
	private Button riyuadd;
	private Button tijiao;
	private Button reset;
	private EditText editText;
	/**
	 * Raw JSON array written by the query thread and parsed by showResult on the main thread after
	 * message 1.
	 */
	private String result;
	/**
	 * Reply to saving a custom remark; set to null on IOException so the dialog handler can report
	 * failure.
	 */
	private String value;
	/**
	 * Submit reply; only the exact string "1" counts as success.
	 */
	private String tjfahui;
	private String zpyurl = "app_queryMyReply.i";
	private String pyurl = "app_saveMyReply.i";
	private String url = "app_saveRizhiPigai.i";

	private ArrayAdapter<String> adapter2;
	private TeacherRijiPiyuDelAdapter adapter3;

	/**
	 * Each map has keys "id" and "content"; the dialog's adapter shares this same list.
	 */
	private List<Map<String, Object>> list2;

	/**
	 * Content strings only, in list2 order; adapter2 reads this list directly, so it is cleared
	 * and refilled rather than replaced.
	 */
	private List mStrings;

	private Spinner spinner;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.tea_rijipigai);
		ExitActivity.getInstance().addActivity(this);

		riyuadd = (Button) findViewById(R.id.riyuadd);
		spinner = (Spinner) findViewById(R.id.rjpy_zdypy);
		editText = (EditText) findViewById(R.id.rijipiyu_py);
		content = (TextView) findViewById(R.id.tea_rijipiyu);
		tijiao = (Button) findViewById(R.id.riji_piyu);
		reset = (Button) findViewById(R.id.riji_reset);

		// The caller must supply a bundle under "bundle" with rjContent, id and classCode.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		content.setText(bundle.getString("rjContent"));
		id = bundle.getString("id");
		classCode = bundle.getString("classCode");
		// Choosing a remark copies its text into the edit box, where it can still be changed
		// before submitting.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				editText.setText(spinner.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Runs on the main thread: what 1 means the remark query finished, what 2 means the submit
		// finished.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 2) {
					// Writing the literal first also treats a null tjfahui, left by an
					// IOException, as a failure.
					if ("1".equals(tjfahui)) {
						Toast.makeText(Tea_RiJiPiGai.this, "日记批改成功",
								Toast.LENGTH_SHORT).show();
						
						// CLEAR_TOP brings back an existing diary list activity rather than
						// stacking a new one; classCode tells it which class to show.
						Intent intent=new Intent(Tea_RiJiPiGai.this,Tea_RiJiPiYu.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("classCode", classCode);
						startActivity(intent);
					} else {
						Toast.makeText(Tea_RiJiPiGai.this, "日记批改失败",
								Toast.LENGTH_SHORT).show();
					}

				}
			}

		};

		Thread thread = new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(
						Tea_RiJiPiGai.this, "logininfo", "userName"));
				try {
					result = HttpUrlConnection.doPost(zpyurl, map);
				} catch (IOException e) {
					// An empty JSON array lets showResult still build empty lists and a spinner
					// adapter.
					result = "[]";
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};
		thread.start();
		
		riyuadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				piyuaddDialog();
			}
		});
		reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With remarks loaded, reset goes back to the first one; otherwise it empties the
				// box.
				if(mStrings!=null&&mStrings.size()>0){
					spinner.setSelection(0);
					editText.setText(spinner.getSelectedItem().toString());
				}else {
					editText.setText("");	
				}				
			}
		});
		tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected.
				if(editText.getText().toString().equals("")){
					Toast.makeText(Tea_RiJiPiGai.this, "请填写自定义批语", Toast.LENGTH_SHORT).show();
				}else{
					new Thread(){
					public void run() {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("username",
								GinsengSharedPerferences.read(Tea_RiJiPiGai.this, "logininfo", "userName"));
						map.put("ridlist", id);
						map.put("rjContent", editText.getText().toString());
						try {
							tjfahui = HttpUrlConnection.doPost(url, map);
						} catch (IOException e) {
							e.printStackTrace();
						}
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.sendToTarget();
			}
				}.start();
		}
				
		}
	});	
}
	/**
	 * For example, [{"id":"5","mrContent":"Good"}] gives list2 [{id:"5",content:"Good"}] and
	 * mStrings ["Good"]. An element without either key throws JSONException, and the handler only
	 * prints it, so the spinner gets no adapter.
	 */
	public void showResult() throws JSONException {
		JSONArray array2 = new JSONArray(result);
		 list2 = new ArrayList<Map<String, Object>>();
		 mStrings = new ArrayList();
		for (int i = 0; i < array2.length(); i++) {
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("content", array2.getJSONObject(i).getString("mrContent"));
			map2.put("id", array2.getJSONObject(i).getString("id"));
			list2.add(map2);
			mStrings.add(array2.getJSONObject(i).getString("mrContent"));
		}
		// This constructor keeps a reference to mStrings, so later edits followed by
		// notifyDataSetChanged refresh the spinner.
		adapter2 = new ArrayAdapter<String>(this, R.layout.spinner_layout,
				mStrings);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter2);
	}
	
	/**
	 * 添加日记自定义批语
	 */
	private void piyuaddDialog() {
		final AlertDialog adddialog = new AlertDialog.Builder(this).create();
		// The custom layout is put into the dialog's window after show().
		adddialog.show();
		Window window = adddialog.getWindow();
		window.setContentView(R.layout.tea_piyuadd);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.Dialog); 
		// Clearing these flags lets the dialog's EditText take focus and bring up the soft
		// keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); 
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 

		Button piyuadd_ok = (Button) window.findViewById(R.id.piyuadd_ok);// 确定
		Button guanbi = (Button) window.findViewById(R.id.guanbi);// 关闭
		final EditText pnrContent = (EditText) window
				.findViewById(R.id.zdypy_content);// 点评内容
		final Button pyadd = (Button) window.findViewById(R.id.zdypy_add);
		ListView listView = (ListView) window.findViewById(R.id.rjpy_zdypy);//listview 容器
		// Passing this as the callback routes deletions back through delpiyu.
		adapter3 = new TeacherRijiPiyuDelAdapter(this, list2,this);
		listView.setAdapter(adapter3);
		piyuadd_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adddialog.cancel();
			}
		});
		guanbi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adddialog.cancel();
			}
		});
		pyadd.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("HandlerLeak")
			@Override
			public void onClick(View v) {
				// Created inside the click so it is bound to the main thread; each add click gets
				// its own handler and thread.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {							
							   // A null value means the request threw, so nothing is parsed.
							   if (value == null) {
								   Toast.makeText(Tea_RiJiPiGai.this, "保存自定义日记批语失败", Toast.LENGTH_SHORT).show();
								   return;
							   }
							   saveback(pnrContent.getText().toString());
							   adapter3.notifyDataSetChanged();
							   pnrContent.setText("");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				Thread thread = new Thread() {
					public void run() {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("username",
								GinsengSharedPerferences.read(Tea_RiJiPiGai.this, "logininfo", "userName"));
						map.put("rjContent", pnrContent.getText().toString());
						try {
							// The request sends the dialog text under "rjContent", the same key
							// the diary submit uses.
							value = HttpUrlConnection.doPost(pyurl, map);
						} catch (IOException e) {
							value = null;
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				};
				thread.start();
			}
		});
	}

	/**
	 * Expects an object with "state" and, on success, "id". For example, {"state":"1","id":"9"}
	 * with "Nice" appends {id:"9",content:"Nice"} to list2. A missing key throws JSONException to
	 * the caller.
	 */
	public void saveback(String string) throws JSONException {
		
			JSONObject jsonObject = new JSONObject(value);
			if (jsonObject.getString("state").equals("1")) {
				
				Map<String, Object> map=new HashMap<String,Object>();
				map.put("id", jsonObject.getString("id"));
				map.put("content", string);
				list2.add(map);	
				
				// Rebuilding from list2, rather than appending one string, keeps spinner positions
				// matching list2 indexes.
				mStrings.clear();//先清空list中的内容
				for(int i=0;i<list2.size();i++){
					Map<String, Object> m = list2.get(i);
					mStrings.add(m.get("content"));
				}
				Toast.makeText(this, "自定义批语添加成功", Toast.LENGTH_SHORT).show();
				// Only the spinner adapter is refreshed here; the dialog handler refreshes
				// adapter3 after this returns.
				adapter2.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "保存自定义日记批语失败", Toast.LENGTH_SHORT)
						.show();
			}		
	}
	/**
	 * The public View parameter matches the signature Android needs for a layout onClick handler;
	 * it returns to the diary list the same way a successful submit does.
	 */
	public void Back_RiJi(View v){
		Intent intent=new Intent(this,Tea_RiJiPiYu.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("classCode", classCode);
		startActivity(intent);
    }

	@SuppressWarnings("unchecked")
	@Override
	public void delpiyu(List list) {
		list2=list;
		mStrings.clear();
		for (int i = 0; i < list.size(); i++) {
			 Map<String,Object> m = (Map<String, Object>) list.get(i);
		     // Each map must have a non-null "content" value, or toString throws.
		     mStrings.add(m.get("content").toString());
				}
		adapter2.notifyDataSetChanged();
		adapter3.notifyDataSetChanged();
	}
}
