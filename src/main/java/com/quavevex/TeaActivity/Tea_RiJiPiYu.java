/*
 * Shows a teacher's classes in a spinner and, for the selected class, its diary counts and diary
 * list. onCreate calls init, which posts the username; showResult fills the spinner, and each
 * selection stores classCode and name and then calls init2. init2 posts the class code and passes
 * the reply to showResult2. The batch button opens Tea_RiJiPiLiang for a result, and result code
 * 20 reloads the diary list for the class code it returns.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavevex.adapter.TeacherRijiListAdapter;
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

/**
 * 功  能  ：教师日记模块
 */
public class Tea_RiJiPiYu extends Activity {

	private List<Map<String,Object>> list,list2;	//存放班级名称、班级码,班级日记的列表
	private TextView textView,textView2,textView3,textView4,textView5,kong; //文字控件
	private Spinner spinner;					//班级 spinner控件
	private ImageView nullimg;					//暂无日记时显示的图标
	private String result,result2;				//请求返回数据
	private String url="app_teachClass.i";		//请求班级的url
	private String myurl="app_teaqueryriji.i";  //对应班级日记的url
	private TeacherRijiListAdapter adapter;  //管理日记列表的adapter
	private String classCode;					//班级码，联网请求用
	private LinearLayout feikong;				//非空标签
	private String name;						//班级名称
	private Button but_piliang;					//批量批改的按钮
	private ListView listView;					//显示日记的listview

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_rijipiyu);
		ExitActivity.getInstance().addActivity(this);
		textView=(TextView) findViewById(R.id.rj_bjts);
		textView2=(TextView) findViewById(R.id.rj_yjnm);
		textView3=(TextView) findViewById(R.id.rj_wjm);
		textView4=(TextView) findViewById(R.id.rj_ypm);
		textView5=(TextView) findViewById(R.id.rj_tishi);
		nullimg=(ImageView) findViewById(R.id.nullimg);
		spinner=(Spinner) findViewById(R.id.rj_class);
		kong=(TextView) findViewById(R.id.kong);
		feikong=(LinearLayout) findViewById(R.id.feikong);
		listView=(ListView) findViewById(R.id.rijiitem);
		but_piliang=(Button) findViewById(R.id.but_piliang);  //批量批改的按钮
		
		but_piliang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(Tea_RiJiPiYu.this,Tea_RiJiPiLiang.class);
				intent.putExtra("classCode", classCode);
				// Request code 100 is not checked on return; only the result code matters.
				startActivityForResult(intent, 100);
			}
		});
		init();
	}

	//获取返回的更新数据,更新日记列表
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		// Tea_RiJiPiLiang sets 20 only together with an Intent holding classCode, so data is read
		// only then. Other codes, such as a plain back press, leave the list as it is.
		if(20==resultCode){
			classCode=data.getStringExtra("classCode");
			init2();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 1、 请求网络，联网请求班级
	 */
	private void init() {
		final Handler handler=new Handler(){
			public void handleMessage(Message msg){
				if(msg.what==1){
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread(){

			public void run() {
				Map<String, Object> params=new HashMap<String, Object>();
				params.put("username", GinsengSharedPerferences.read(Tea_RiJiPiYu.this, "logininfo", "userName"));
				try {
					// On IOException no message is sent, so neither the spinner nor the empty
					// label becomes visible.
					result = HttpUrlConnection.doPost(url,params);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			};
		}.start();
	}
	//1。1 显示班级spinner控件
	public void showResult() throws JSONException{
		final JSONArray jsonArray=new JSONArray(result);
		if(jsonArray.length()!=0){
			feikong.setVisibility(View.VISIBLE);
			but_piliang.setVisibility(View.VISIBLE);
			Map<String, Object> map=new HashMap<String, Object>();
			list=new ArrayList<Map<String,Object>>();
			String[] mStrings=new String[jsonArray.length()];
			for(int i=0;i<jsonArray.length();i++){
				map.put("name", jsonArray.getJSONObject(i).getString("name"));
				map.put("classCode", jsonArray.getJSONObject(i).getString("classCode"));
				list.add(map);
				mStrings[i]=jsonArray.getJSONObject(i).getString("name");  //班级名称
			}
			ArrayAdapter	<String> adapter =new ArrayAdapter<String>(Tea_RiJiPiYu.this,android.R.layout.simple_spinner_item,mStrings);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			// classCode and name are read from jsonArray by position, which matches the order of
			// mStrings. The spinner's initial selection after layout triggers the first diary
			// load.
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
					try {
						classCode=jsonArray.getJSONObject(position).getString("classCode");  //获取班级码
						name=jsonArray.getJSONObject(position).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					init2();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}else{
			// Only kong is revealed here; feikong and but_piliang are not made visible.
			kong.setVisibility(View.VISIBLE);
		}
	}

	//2-----------请求网络，联网班级对应的日记数据	
	private void init2(){
		// code records the class this request is for. The handler compares it with classCode when
		// the reply arrives and drops stale replies. Example: select A then B quickly; if A's
		// reply arrives after B was chosen, "A" differs from "B" and it is ignored.
		final String code=classCode;
		final Handler handler=new Handler(){
			public void handleMessage(Message msg){
				if(msg.what==2&&TextUtils.equals(code, classCode)){
					// The reply travels in msg.obj, so each request delivers its own string.
					result2=(String) msg.obj;
					try {
						showResult2();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread(){

			public void run() {
				Map<String, Object> params=new HashMap<String, Object>();
				params.put("classCode", code);
				String res;
				try {
					res=HttpUrlConnection.doPost(myurl, params);
				} catch (IOException e) {
					e.printStackTrace();
					// A failed request leaves the previous class's counts and rows on screen.
					return;
				}
				Message msg=new Message();
				msg.obj=res;
				msg.what=2;
				handler.sendMessage(msg);
			};
		}.start();
	}
	//2.1  进行数据展示到列表中
	public void showResult2() throws JSONException{
		final JSONArray jsonArray=new JSONArray(result2);
		list2=new ArrayList<Map<String,Object>>();
		/** 通过jsonArray.getJSONObject(1) 获取
		 *   已交、未交、已批改的数量
		 */
		textView.setText(name+"已交");
		// getInt throws JSONException if a count is missing, which stops before the list is
		// rebuilt.
		textView2.setText(String.valueOf(jsonArray.getJSONObject(1).getInt("ytj")));
		textView3.setText(String.valueOf(jsonArray.getJSONObject(1).getInt("wtj")));
		textView4.setText(String.valueOf(jsonArray.getJSONObject(1).getInt("ypg")));

		/**
		 *    通过jsonArray.getJSONArray(0) 获取数据列表
		 */
		JSONArray jsonArray2=jsonArray.getJSONArray(0);
		// An empty list shows nullimg and leaves list2 empty. It is still passed to the adapter,
		// so the old rows are replaced.
		if(jsonArray2.length()==0){
			nullimg.setVisibility(View.VISIBLE);
		}else{
			nullimg.setVisibility(View.GONE);
			for(int i=0;i<jsonArray2.length();i++){
				Map<String, Object> map1=new HashMap<String, Object>();
				map1.put("id", jsonArray2.getJSONObject(i).getString("id"));
				map1.put("rjContent", jsonArray2.getJSONObject(i).getString("rjContent"));
				map1.put("date",  jsonArray2.getJSONObject(i).getString("rjDate"));
				map1.put("realname", jsonArray2.getJSONObject(i).getString("realname"));
				map1.put("reContent", jsonArray2.getJSONObject(i).getString("reContent"));
				list2.add(map1);
			}
		}
		//第一次运行时，适配器为空，故进行初始化，否则 进行更新
		if(adapter==null){
			adapter=new TeacherRijiListAdapter(list2, this,classCode);
			listView.setAdapter(adapter);
			listView.setEmptyView(findViewById(R.id.nullimg));//当ListView暂无内容时，显示本图标
		}else{
			adapter.uptTeacherRijiListAdapter(list2,classCode);
		}
	}

	//返回教师主页面
	public void riji_back(View v){
		// CLEAR_TOP closes this screen and any above Tea_MainActivity if that activity is already
		// in the task.
		Intent intent = new Intent(Tea_RiJiPiYu.this, Tea_MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
