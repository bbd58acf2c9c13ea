/*
 * Lets a teacher mark several students' diaries for one class at once, using a comment picked from
 * saved comments or typed in. onCreate reads classCode from the launching Intent and calls init,
 * which loads data on a worker thread; showResult then fills the avatar grid from list and the
 * spinner and dialog list from mStrings and list2. The grid adapter reports selections through
 * backstate, which builds ridlist. The submit button posts ridlist with the editor text, and on
 * success clears ridlist, reloads and sets result code 20. The dialog from piyuaddDialog adds
 * comments via saveback and removes them via delpiyu, and both keep list2, mStrings and the
 * spinner in step.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.adapter.TeacherGridViewAdapter;
import com.quavevex.adapter.TeacherGridViewAdapter.CallBack;
import com.quavevex.adapter.TeacherRijiPiyuDelAdapter;
import com.quavevex.adapter.TeacherRijiPiyuDelAdapter.BackDelPiYu;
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
 * 功  能  :日记的批量批改
 */
public class Tea_RiJiPiLiang extends Activity implements CallBack,BackDelPiYu{

	private Button tijiao;							//提交批语的按钮
	private String result,classCode;				//保存查询日记返回的结果,传过来的班级码
	private Spinner spinner;						//选择批语spinner
	private TextView textView;
	private List<Map<String,Object>> list,list2;	//学生日记数据、日记批语数据
	private GridView gridView;						//用来显示班级同学头像 的gridview
	private EditText editText;						//上方批语控件
	private Button reset;							//重置 批语
	/**
	 * Comma-joined diary ids rebuilt by backstate on every selection change; while it is the empty
	 * string, submission is refused.
	 */
	private String ridlist="";						//日记ID列表
	private TextView tv_chooseName;					//提示选择头像进行批量批改
	private ArrayAdapter<String> adapter2;			//批语下拉列表
	/**
	 * Backing list of adapter2. saveback and delpiyu clear and refill this same instance, so the
	 * spinner sees the change after notifyDataSetChanged. It is null until the first showResult.
	 */
	private List mStrings;
	private Button riyuadd;  						//添加自定义批语功能
	/*
	 * 添加自定义日记批语功能
	 */
	private String value,addpyurl="app_saveRizhiPigai.i",pyurl="app_saveMyReply.i";  //添加自定义的批语
	private TeacherRijiPiyuDelAdapter adapter3;  //自定义日记批语列表
	private String url="app_rjpyplquery.i";  //查询日记的url
	private TeacherGridViewAdapter adapter;
	/**
	 * Raw reply of the submit request, set to null on IOException; only the exact string "1"
	 * counts as success.
	 */
	private String tjfahui;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  //打开时 输入法不打开
		setContentView(R.layout.tea_rijiplpg);
		ExitActivity.getInstance().addActivity(this);
		riyuadd=(Button) findViewById(R.id.riyuadd);  //添加日记批语
		classCode=getIntent().getStringExtra("classCode");  //传进来的班级码
		gridView=(GridView) findViewById(R.id.gridview);
		spinner=(Spinner) findViewById(R.id.rjpy_zdy);
		editText=(EditText) findViewById(R.id.rjpy_piyu);
		tijiao=(Button) findViewById(R.id.rjpy_tijiao);
		reset=(Button) findViewById(R.id.rjpy_reset);
		tv_chooseName=(TextView) findViewById(R.id.tv_chooseName);
		init();    //初始化数据
		//添加日记批语 的监听事件
		riyuadd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				piyuaddDialog();
			}
		});
		
		//重置批语
		reset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no saved comments (mStrings still null before the first load, or empty),
				// the editor is just cleared. Otherwise the text is copied directly, because
				// selecting the already-selected position does not fire onItemSelected.
				if(mStrings!=null && mStrings.size()>0){
					spinner.setSelection(0);
					editText.setText(spinner.getSelectedItem().toString());
				}else{
					editText.setText("");
				}
			}
		});
		
		//提交批语
		tijiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both checks run before any network call, so nothing is sent without at least one
				// selected avatar and non-empty text.
				if(ridlist.equals("")){
					Toast.makeText(Tea_RiJiPiLiang.this, "请选择学生头像", Toast.LENGTH_SHORT).show();
				}else if(editText.getText().toString().equals("")){
					Toast.makeText(Tea_RiJiPiLiang.this, "请填写自定义批语", Toast.LENGTH_SHORT).show();
				}else{
					// Created on the UI thread, so handleMessage may touch views. Message 2 is
					// sent whether the post succeeded or threw.
					final Handler handler=new Handler(){
						public void handleMessage(Message msg){
							if(msg.what==2){
								if("1".equals(tjfahui)){
									Toast.makeText(Tea_RiJiPiLiang.this, "日记批改成功", Toast.LENGTH_SHORT).show();
									// Clearing ridlist and calling init reloads the grid and
									// spinner, so earlier selections no longer apply.
									ridlist="";  //重置提交数据
									init();      //初始化
									Intent intent=new Intent(Tea_RiJiPiLiang.this,Tea_RiJiPiYu.class);
									intent.putExtra("classCode", classCode);
									// Tea_RiJiPiYu.onActivityResult reloads its diary list only
									// for result code 20, using this classCode. This screen stays
									// open.
									setResult(20,intent);
								}else{
									Toast.makeText(Tea_RiJiPiLiang.this, "日记批改失败", Toast.LENGTH_SHORT).show();
								}
							}
						}
					};
					new Thread(){
						public void run() {
							Map<String, Object> params=new HashMap<String, Object>();
							params.put("username", GinsengSharedPerferences.read(Tea_RiJiPiLiang.this, "logininfo", "userName"));
							params.put("ridlist", ridlist);
							params.put("rjContent", editText.getText().toString());
							try {
								tjfahui=HttpUrlConnection.doPost(addpyurl, params);
							} catch (IOException e) {
								// Null makes the "1".equals check report failure instead of
								// throwing.
								tjfahui=null;
								e.printStackTrace();
							}
							Message msg=handler.obtainMessage();
							msg.what=2;
							msg.sendToTarget();
						};
					}.start();
				}
			}
		});
	}
	
	/**
	 * Loads this class's submitted diaries and the teacher's saved comments in a single request.
	 * The UI message is sent only when the request did not throw, and parsing then happens in
	 * showResult on the UI thread.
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
				params.put("username", GinsengSharedPerferences.read(Tea_RiJiPiLiang.this, "logininfo", "userName"));
				params.put("classCode", classCode);
				try {
					// result is a shared field that showResult parses later on the UI thread;
					// after an IOException the screen keeps whatever it showed before.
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
	
	/**
	 * The dialog's list shows list2 through adapter3, whose delete callback lands in delpiyu,
	 * while adding goes through pyurl and saveback.
	 */
	private void piyuaddDialog() {
		AlertDialog.Builder d = new AlertDialog.Builder(this); 
		final AlertDialog adddialog = d.create();
		// A placeholder EditText set before show, together with clearing FLAG_ALT_FOCUSABLE_IM
		// below, allows the soft keyboard to open for the custom layout's input field.
		adddialog.setView(new EditText(this));
		adddialog.show();
		Window window = adddialog.getWindow();
		// The custom layout replaces the content only after show, once the dialog window exists.
		window.setContentView(R.layout.tea_piyuadd);
		window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.Dialog);
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		Button piyuadd_ok=(Button) window.findViewById(R.id.piyuadd_ok);
		Button guanbi=(Button) window.findViewById(R.id.guanbi);
		final EditText pynr=(EditText) window.findViewById(R.id.zdypy_content);
		Button pyadd=(Button) window.findViewById(R.id.zdypy_add);
		ListView listView=(ListView) window.findViewById(R.id.rjpy_zdypy);
		//添加列表的adapter
		adapter3=new TeacherRijiPiyuDelAdapter(this, list2,this);
		listView.setAdapter(adapter3);
		//全部关闭
		piyuadd_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				adddialog.cancel();
			}
		});
		
		//关闭本Dialog
		guanbi.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				adddialog.cancel();
			}
		});
		
		//添加批语
		pyadd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a completely empty entry is rejected; spaces alone pass.
				if(("").equals(pynr.getText().toString())){
					Toast.makeText(Tea_RiJiPiLiang.this, "自定义批语不能为空!", Toast.LENGTH_SHORT).show();
				}else{
					final Handler handler=new Handler(){
						public void handleMessage(android.os.Message msg) {
							try {
								// The text is read again when the reply arrives and then cleared,
								// so saveback stores what the field holds at that moment.
								saveback(pynr.getText().toString());
								adapter3.notifyDataSetChanged();
								pynr.setText("");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						};
					};
					new Thread(){
						public void run() {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("username", GinsengSharedPerferences.read(Tea_RiJiPiLiang.this, "logininfo", "userName"));
							params.put("rjContent", pynr.getText().toString());
							try {
								value = HttpUrlConnection.doPost(pyurl,params);
							} catch (IOException e) {
								e.printStackTrace();
								// On IOException no message is sent, so the text stays in the
								// field and nothing is added.
								return;
							}
							Message msg=new Message();
							msg.what=1;
							handler.sendMessage(msg);
						};
					}.start();
				}
			}
		});
	}
	/**
	 * Parses value, the pyurl reply. When state is "1", it appends the new comment with its
	 * returned id to list2 and rebuilds mStrings from all of list2, so the spinner and dialog list
	 * keep the same order. Example: 2 saved comments and a reply with state "1" and id "9" give a
	 * list2 of 3 and an mStrings refilled with 3 contents. Any other state only shows a failure
	 * toast.
	 */
	public void saveback(String rjContent) throws JSONException {
		JSONObject jsonObject=new JSONObject(value);
		if(jsonObject.getString("state").equals("1")){
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("id", jsonObject.getString("id"));
			map.put("content", rjContent);
			list2.add(map);
			mStrings.clear();
			for(int i=0;i<list2.size();i++){
				Map<String, Object> map2=list2.get(i);
				mStrings.add(map2.get("content"));
			}
			Toast.makeText(this, "自定义批语添加成功", Toast.LENGTH_SHORT).show();
			adapter2.notifyDataSetChanged();
		}else{
			Toast.makeText(this, "保存自定义日记批语失败", Toast.LENGTH_SHORT).show();
		}
	}
	//返回主页面
	public void piliang_back(View v){
		// FLAG_ACTIVITY_CLEAR_TOP closes this screen if Tea_RiJiPiYu is already in the task, and
		// the class code rides along as an extra.
		Intent intent=new Intent(Tea_RiJiPiLiang.this,Tea_RiJiPiYu.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("classCode", classCode); //传输数据回去
		startActivity(intent);
	}
	
	/**
	 * Parses result as a two-element array: index 1 holds student diaries (id, sid, realname,
	 * photo) shown as avatars, and index 0 holds the teacher's saved comments (mrContent, id).
	 * list and list2 are replaced with new lists on every call.
	 */
	public void showResult() throws JSONException{
		JSONArray jsonArray=new JSONArray(result);
		list=new ArrayList<Map<String,Object>>();
		list2=new ArrayList<Map<String,Object>>();
		JSONArray grid=jsonArray.getJSONArray(1);
		JSONArray string=jsonArray.getJSONArray(0);
		String[] photo= new String[grid.length()];
		/**
		 * 将同学的日记信息 保存到 list中
		 */
		for(int i=0;i<grid.length();i++){
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("rid", grid.getJSONObject(i).getString("id"));
			map.put("sid", grid.getJSONObject(i).getString("sid"));
			map.put("realname", grid.getJSONObject(i).getString("realname"));
			map.put("photo", grid.getJSONObject(i).getString("photo"));
			// photo[i] and list share index i, which backstate relies on to turn a flagged
			// position into its rid.
			photo[i]="touxiang/"+grid.getJSONObject(i).getString("photo");
			list.add(map);
		}
		if(list.size()>0){
			tv_chooseName.setText("选择头像进行批量批改");
			gridView.setVisibility(View.VISIBLE);
			// The grid adapter reports per-position selection flags back through backstate.
			adapter=new TeacherGridViewAdapter(Tea_RiJiPiLiang.this, list, 0, photo, gridView, this);
			gridView.setAdapter(adapter);
		}else{
			tv_chooseName.setText("暂无孩子完成日记");
			gridView.setVisibility(View.GONE);
		}
		
		/**
		 * 将老师创建的日记批语保存到mStrings中，用于spinner显示，同时添加到list2中，用于显示到列表中
		 */
		mStrings=new ArrayList();
		for(int i = 0;i<string.length();i++){
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("content", string.getJSONObject(i).getString("mrContent"));
			map.put("id", string.getJSONObject(i).getString("id"));
			list2.add(map);
			mStrings.add(string.getJSONObject(i).getString("mrContent"));		  
		}
		//下拉框显示的批语
		adapter2 =new ArrayAdapter(Tea_RiJiPiLiang.this,android.R.layout.simple_spinner_item,mStrings);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter2);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a comment overwrites whatever is typed. The spinner also reports its
				// initial selection after layout, so the first comment fills the editor on load.
				editText.setText(spinner.getSelectedItem().toString());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 *  获取判断是否选择了日记 的数组 ，若选择了，则把日记id添加到ridlist中，并传到后台 进行批改
	 */
	@Override
	public void backstate(List list2) {
		// The flags in this parameter line up with the field list by index, and each "1" adds that
		// row's rid. Example: flags "1","0","1" over rids 11, 12, 13 give "11,13,", then the
		// trailing comma is cut to "11,13". An empty result is left alone, since cutting it would
		// need length -1.
		ridlist="";
		for(int i=0;i<list2.size();i++){
			if(list2.get(i).equals("1")){
					ridlist += list.get(i).get("rid")+",";
			}
		}
		if(!ridlist.equals("")){
			ridlist=ridlist.substring(0,ridlist.length()-1);
		}
	}
	/**
	 * 当删除自定义日记批语时，进行的操作
	 */
	@Override
	public void delpiyu(List list) {
		// The parameter here is the dialog adapter's comment list, not the student list. list2
		// adopts it, and mStrings is rebuilt from it so the spinner drops the deleted comment.
		list2=list;
		mStrings.clear();  //用来更新列表当前所有批语
		for(int i=0;i<list.size();i++){
			Map<String, Object> map=(Map<String, Object>) list.get(i);
			mStrings.add(map.get("content").toString());
		}
		adapter2.notifyDataSetChanged();  //刷新下拉列表
		adapter3.notifyDataSetChanged();
	}
}
