/*
 * Builds and submits a save request. init loads id/njname rows for the stored login user from
 * app_queryNianji.i on a worker thread. showResult fills the nianji spinner from those rows, and
 * the spinner's selection listener keeps njid current. The bjname value comes from the banji text,
 * the free text in shurubanji, or both joined by a comma; the banji text is filled by a
 * multi-choice dialog over R.array.banji. baocun posts bjname, njid and the user name to
 * app_savebanjiclass.i, and showResult1 reports the JSON reply.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：Reg_TianJiaBanJi XML 代码 R.layout.reg_banjitianjia <br> 注释说明 添加班级
 */
public class Reg_TianJiaBanJi extends Activity implements View.OnClickListener {
	private ImageView fanhuibutton;
	private Spinner nianji;
	private TextView banji;
	/**
	 * Raw list of the Integer indices checked in the current dialog, in the order they were
	 * checked; it is recreated each time the dialog opens.
	 */
	private ArrayList mSelectedItems;
	protected String  result;
	private Button baocun;
	private EditText shurubanji;
	/**
	 * Body of the row-list request, read by showResult on the main thread.
	 */
	protected String njresult;
	private ArrayList<Map<String, Object>> list;
	/**
	 * id of the spinner row last reported as selected; null until the listener first fires.
	 */
	protected String njid;
	/**
	 * Collects the dialog's chosen labels; it is reset to empty on every checkbox toggle.
	 */
	protected String selectresult;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_banjitianjia);
		ExitActivity.getInstance().addActivity(this);
		nianji=(Spinner)findViewById(R.id.nianji);
		banji=(TextView)findViewById(R.id.banji);
		shurubanji=(EditText)findViewById(R.id.shurubanji);
		baocun=(Button)findViewById(R.id.baocun);
		banji.setOnClickListener(this);
		baocun.setOnClickListener(this);
		fanhuibutton=(ImageView)findViewById(R.id.fanhuibutton);
		// Any view that routes here other than banji and baocun falls to the default branch and
		// finishes the activity.
		fanhuibutton.setOnClickListener(this);
		init();
	}
	private void init(){
		
		final Handler handler=new Handler(){
			public void handleMessage(Message msg){
				if(msg.what==1){
					try {
						// Any exception raised while parsing njresult is printed, and the spinner
						// is left as it was.
						showResult();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		Thread thread=new Thread(){
			public void run(){
				 Map<String,Object> map2=new HashMap<String,Object>();
				 map2.put("username",GinsengSharedPerferences.read(Reg_TianJiaBanJi.this, "logininfo", "userName"));
				 try {
					njresult=HttpUrlConnection.doPost("app_queryNianji.i",map2);
				} catch (IOException e) {
					e.printStackTrace();
				}
				 Message m=new Message();
				 m.what=1;
				 handler.sendMessage(m);
			}
		};
		thread.start();
	}
	public void showResult() throws JSONException {
		// list mirrors the JSON rows as njid/njname maps, while njStrings holds only the names the
		// spinner shows, at the same indexes.
		list =new ArrayList<Map<String,Object>>();
		final	JSONArray jsonArray=new JSONArray(njresult);
		String[] njStrings=new String[jsonArray.length()];
		for(int i=0;i<jsonArray.length();i++){
			Map<String, Object> map=new HashMap<String,Object>();
			map.put("njid",jsonArray.getJSONObject(i).getString("id"));
			map.put("njname",jsonArray.getJSONObject(i).getString("njname"));
			list.add(map);
			njStrings[i]=jsonArray.getJSONObject(i).getString("njname");
		}
		ArrayAdapter<String> njadapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,njStrings);
		njadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		nianji.setAdapter(njadapter);
		nianji.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// position indexes jsonArray directly, which holds because the adapter was
					// built from the same array in the same order.
					njid=jsonArray.getJSONObject(position).getString("id");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
	}

	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.banji:
				bjxzDialog();
				break; 
			case R.id.baocun:
				Map<String,Object> map2=new HashMap<String,Object>();
				 map2.put("username",GinsengSharedPerferences.read(Reg_TianJiaBanJi.this, "logininfo", "userName"));
				 // Four cases. If both fields are empty, a toast is shown and the break comes
				 // before any request. If only one is filled, its text is sent. If both are
				 // filled, "A,B" and "C" are sent as "A,B,C".
				 if("".equals(banji.getText().toString()) && "".equals(shurubanji.getText().toString())){
					 Toast.makeText(Reg_TianJiaBanJi.this,"班级不能为空！",Toast.LENGTH_LONG).show();
					 break;
				 }else if(!("".equals(banji.getText().toString())) && "".equals(shurubanji.getText().toString())){
					 map2.put("bjname",banji.getText().toString());
				 }else if("".equals(banji.getText().toString()) && !("".equals(shurubanji.getText().toString()))){
					 map2.put("bjname",shurubanji.getText().toString()); 
				 }else{
					 map2.put("bjname",banji.getText().toString()+","+shurubanji.getText().toString()); 
				 }
				 // njid is whatever the spinner last reported, read on the UI thread at click
				 // time.
				 map2.put("njid",njid);
				 final Handler handler=new Handler(){
					public void handleMessage(Message msg){
						if(msg.what==1){
							try {
								showResult1();
							} catch (Exception e) {
								// Any exception from showResult1, including one from parsing an
								// unusable result, shows the connection-failure toast.
								Toast.makeText(Reg_TianJiaBanJi.this,"连接服务器失败！",Toast.LENGTH_LONG).show();
							}
						}
					}
				};
				
				Thread thread=new Thread(){
					public void run(){
					
						 try {
							// Cleared before the call so a failed post leaves null rather than an
							// earlier reply; the message is sent either way.
							result=null;
							result=HttpUrlConnection.doPost("app_savebanjiclass.i",map2);
						} catch (Exception e) {
							
						}
						 Message m=new Message();
						 m.what=1;
						 handler.sendMessage(m);
					}
				};
				 thread.start();
				break;
			default: 
				finish();
		}
	}
	
	protected void showResult1() throws JSONException {
		JSONObject jsonObject=new JSONObject(result);
		String state=jsonObject.getString("state");
		String czbj=jsonObject.getString("czbj");
		// state "1" with a non-empty czbj names czbj in the toast and stays on this screen. Only
		// state "1" with an empty czbj opens Reg_SchoolManage, with extra sta=1.
		if(state.equals("1")){
			if(!"".equals(czbj)){
				Toast.makeText(Reg_TianJiaBanJi.this,"创建成功！"+czbj+"班级已经存在，不能重复创建",Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(Reg_TianJiaBanJi.this,"创建成功！",Toast.LENGTH_LONG).show();
				Intent intent=new Intent(Reg_TianJiaBanJi.this,Reg_SchoolManage.class);
				intent.putExtra("sta",1);
				startActivity(intent);
			}
			
		}else{
			Toast.makeText(Reg_TianJiaBanJi.this,"创建失败！",Toast.LENGTH_LONG).show();
		}
		
	}
	private void bjxzDialog(){
		// Saved so that cancelling, by the negative button or the back key, restores the text that
		// the dialog's toggles may have cleared.
		final String oldbanji=banji.getText().toString();
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		mSelectedItems = new ArrayList();
		final String[] strings = getResources().getStringArray(R.array.banji);
		// With setCancelable(false) the dialog does not cancel itself on back. The key listener
		// handles keyCode 4, KeyEvent.KEYCODE_BACK, itself and consumes it.
		builder.setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean b=false;
				if(keyCode==4){
					dialog.cancel();
					banji.setText(oldbanji);
					b=true;
				}   
				return b;
			}
		});
		// A null checked array means every item starts unchecked, which matches the fresh
		// mSelectedItems.
		builder.setMultiChoiceItems(R.array.banji,null,new DialogInterface.OnMultiChoiceClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							// Every toggle clears banji and selectresult, so the positive button
							// rebuilds the text from scratch.
							banji.setText("");
							selectresult="";
							// Checked indices are appended in click order. Unchecking removes by
							// value through Integer.valueOf, because remove with a plain int would
							// treat it as a position.
							if (isChecked) {
								// If the user checked the item, add it to the selected
								// items
								mSelectedItems.add(which);
							} else if (mSelectedItems.contains(which)) {
									// Else, if the item is already in the array, remove it
									mSelectedItems.remove(Integer.valueOf(which));
									}
					}
		})  .setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				banji.setText(oldbanji);
			} 		   
		})
		.setPositiveButton("确定",new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Labels are joined in click order: checking item 2 then item 0 gives
				// strings[2]+","+strings[0] once the trailing comma is cut. With nothing checked,
				// including OK pressed without any toggle, banji is cleared.
				if (mSelectedItems. size()>0) {
					 for(int i=0;i<mSelectedItems.size();i++){
						 int j=(Integer) mSelectedItems.get(i);
						selectresult+=strings[j]+",";
					 }
					 // size()>0 guarantees at least one trailing comma, so length()-1 is never
					 // negative.
					 String sleresult=selectresult.substring(0,selectresult.length()-1).toString();
					   banji.setText(sleresult);
				}else{
					banji.setText("");
				}
			}
		});; 
		builder.create().show();
	}
}
