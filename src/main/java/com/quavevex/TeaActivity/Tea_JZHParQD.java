/*
 * Shows the sign-in grid for one parent meeting, whose id arrives in the "id" extra. In onCreate a
 * worker thread posts the user name and meeting id to urlStr; a main-thread Handler parses the
 * reply's title, bname and student array into list and binds a GridViewAdapter. Each cell shows a
 * student's name and photo, dimmed when isQd is "0". Tapping a photo posts the meeting id and the
 * student's sid to urlStr1. A reply of "1" marks the student signed in, "2" marks the sign-in
 * cancelled, "0" reports failure; the cell colours and the list entry are changed together.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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
 * 家长会签到activity
 */
public class Tea_JZHParQD extends Activity {
	private String result,result1;
	private String id;
	/**
	 * Returns the meeting's title, class name and student list.
	 */
	private String urlStr="app_queryClazzJzhMessage.i";
	/**
	 * Sign-in request for one student; the reply says whether the student was signed in ("1") or
	 * the sign-in was cancelled ("2").
	 */
	private String urlStr1="app_subQianDaoAjax.i";
	private String photo;
	public String isQd;
	private TextView banji,tv_jzhbiaoti;
	private Button btn_qdcx;
	private GridView gridview;
	/**
	 * Filled by showResult and shared with the adapter, so isQd changes made after a tap persist
	 * across rebinds.
	 */
	private List<Map<String,Object>> list;
	private String sid;
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_jzhqd);
		ExitActivity.getInstance().addActivity(this);//将当前Activity推入栈中
		Intent intent=getIntent();
		// getExtras is called without a null check, so this screen needs the "id" extra to start.
		id= intent.getExtras().getString("id");
		banji=(TextView) findViewById(R.id.banji);
		tv_jzhbiaoti=(TextView) findViewById(R.id.tv_jzhbiaoti);
		gridview=(GridView) findViewById(R.id.gridview);
		ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 20; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			mList.add(map);
		}	
		final Handler handler=new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				// A failed request leaves result null, and the null check then skips parsing, so
				// the grid stays empty.
				if(msg.what==1 && result!=null){
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread(){
			public void run(){
				Map<String, Object> params=new HashMap<String,Object>();
				params.put("username",GinsengSharedPerferences.read(Tea_JZHParQD.this,"logininfo","userName"));
				params.put("id",id);
				try {
					result=HttpUrlConnection.doPost(urlStr, params);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message m=new Message();
				m.what=1;
				handler.sendMessage(m);
			}
		}.start();
	}
	
	public void showResult() throws JSONException{
		// A missing key or wrong JSON shape throws JSONException, which the handler catches and
		// only logs.
		JSONObject json=new JSONObject(result);
		String title = json.getString("title");
		tv_jzhbiaoti.setText("标题："+title);
		String bname = json.getString("bname");
		banji.setText(bname);
		list=new ArrayList<Map<String,Object>>();
		JSONArray jsonarray=json.getJSONArray("student");
		// Reads the first student; an empty student array makes this throw, so the grid is never
		// bound.
		sid=jsonarray.getJSONObject(0).getString("sid");
		for(int i=0;i<jsonarray.length();i++){
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("sid", jsonarray.getJSONObject(i).getString("sid"));
			map.put("sName", jsonarray.getJSONObject(i).getString("sName"));
			map.put("photo", jsonarray.getJSONObject(i).getString("photo"));
			map.put("isQd", jsonarray.getJSONObject(i).getString("isQd"));
			list.add(map);	
		}
		GridViewAdapter adapter=new GridViewAdapter(getApplicationContext(), list);
		gridview.setAdapter(adapter); 
	}
	
	public class GridViewAdapter extends BaseAdapter{
		private Context mContext;
		private int clickTemp;
		// 标识选择的Item
		private int selectedPosition;
		private List<Map<String,Object>> list;	
		public GridViewAdapter(Context mContext,List<Map<String,Object>> list) {
			this.mContext = mContext;
			this.list=list;
		}
		@Override
		public int getCount() {
			// A null list gives zero cells.
			return list == null ? 0: list.size();
		}
		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}
		public Object getcheckedImageIDPostion(int position) {
				return null;
		}
		public void clearSelection(int position) {
			selectedPosition = position;
		}
		//记录当前选中的position
	    public void setSeclection(int position){
	    	clickTemp = position;//刷新改变状态的position
	    }
		@Override
		public long getItemId(int position) {
			return position;
		}
		private class ViewHolder {
			ImageView ImageView;
			TextView textView;
			RelativeLayout relayout;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// holder1 is assigned once from holder below and captured by the tap handler, which
			// recolours that cell.
			final ViewHolder holder;
			final ViewHolder holder1;
			// Rows are reused: a new view is inflated only when none is recycled, and its child
			// views are cached in the tag.
			if (convertView == null) { 
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.childqiandaoitem, null,false);
				holder.textView=(TextView) convertView.findViewById(R.id.textview);
				holder.ImageView=(ImageView) convertView.findViewById(R.id.imageview);
				holder.relayout=(RelativeLayout) convertView.findViewById(R.id.relayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null) {
				Map<String, Object> map=list.get(position);
				holder.textView.setText((String)map.get("sName"));	
				// Uses the error drawable for an empty URI or a failed load, caches in memory and
				// on disk, and decodes as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888).
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_error)
				.showImageOnFail(R.drawable.image_load_error)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
				// The photo URL is the server base URL plus "touxiang/" plus the student's photo
				// file name; the photo field is overwritten on every bind.
				photo=HttpUrlConnection.getMyurl()+"touxiang/"+ (String)list.get(position).get("photo");
				ImageLoader.getInstance().displayImage(photo,holder.ImageView, options);
				holder1=holder;
				isQd=(String) list.get(position).get("isQd");
				// Only "0" gives the dimmed style: "#50000000" is black at alpha 0x50 (80 of 255),
				// and image alpha 100 of 255 is about 39% opaque. Any other value, including null,
				// is drawn as signed in.
				if("0".equals(isQd)){
					holder.textView.setTextColor(Color.parseColor("#50000000"));
					holder.relayout.setBackgroundColor(Color.parseColor("#503399FD"));
					holder.ImageView.setAlpha(100);
				}else {
					holder.textView.setTextColor(Color.parseColor("#000000"));
					holder.relayout.setBackgroundColor(Color.parseColor("#3399FD"));
					holder.ImageView.setAlpha(255);
				}
				// A new listener is set on each bind, so a recycled view acts for its current
				// position and holder.
				holder.ImageView.setOnClickListener(new android.view.View.OnClickListener(){

						@Override
						public void onClick(View view) {
							// The tapped student's id is kept in a local, so each request sends
							// the id of the student it was made for.
							final String sid=(String) list.get(position).get("sid");
							// Created on the main thread inside the click, so its handler can
							// update the views and show dialogs.
							final Handler handler1=new Handler(){
									public void handleMessage(Message msg){					
										if(msg.what==1){
											// The reply travels in msg.obj; a null reply
											// (IOException) makes equals throw and ends in the
											// connection-failure toast.
											result1=(String) msg.obj;
											try {
												if(result1.equals("0")){
													Toast.makeText(Tea_JZHParQD.this, "操作失败！", Toast.LENGTH_LONG).show();
												}else if(result1.equals("1")){
													// The cell is recoloured and the list entry's isQd
													// is updated. When the cell is bound again, getView
													// colours it from the stored value.
													holder1.textView.setTextColor(Color.parseColor("#000000"));
													holder1.relayout.setBackgroundColor(Color.parseColor("#3399FD"));
													holder1.ImageView.setAlpha(255);
													holder1.ImageView.setTag(true);
													list.get(position).put("isQd", "1");
													// The dialog names the student taken from the list
													// entry for this position.
													new AlertDialog.Builder(Tea_JZHParQD.this)  
									                .setTitle("签到成功")  
									                .setMessage((String)list.get(position).get("sName")+"签到成功！")  
									                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
									                    public void onClick(DialogInterface dialog, int whichButton) {  
									                         dialog.cancel();
									                    }  
									                }).create().show(); 
												}else if(result1.equals("2")){
													// Reply "2": the cell returns to the dimmed style
													// and the entry's isQd becomes "0".
													holder1.textView.setTextColor(Color.parseColor("#50000000"));
													holder1.relayout.setBackgroundColor(Color.parseColor("#503399FD"));
													holder1.ImageView.setAlpha(100);
													holder1.ImageView.setTag(false);
													list.get(position).put("isQd", "0");
													new AlertDialog.Builder(Tea_JZHParQD.this)  
									                .setTitle("取消签到")  
									                .setMessage((String)list.get(position).get("sName")+"已取消签到！")  
									                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
									                    public void onClick(DialogInterface dialog, int whichButton) {  
									                         dialog.cancel();
									                    }  
									                }).create().show(); 
												}
											} catch (Exception e) {
												Toast.makeText(Tea_JZHParQD.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
											}
										}
									}
								};
								new Thread(){
									public void run(){
										Map<String, Object> params=new HashMap<String,Object>();
										params.put("id",id);
										params.put("sid",sid);
										// Stays null if the POST throws, and that null is passed
										// to the handler.
										String reply=null;
										try {
											reply=HttpUrlConnection.doPost(urlStr1, params);
										} catch (IOException e) {
											e.printStackTrace();
										}
										Message msg=handler1.obtainMessage();
										msg.what=1;
										msg.obj=reply;
										handler1.sendMessage(msg);
									}
								}.start();
				        	}
					});
				}
				return convertView;
			}
		}
	
	public void jzhqd_back(View view){
		     // Opens the meeting list, and FLAG_ACTIVITY_CLEAR_TOP finishes any activities above
		     // it in the task, so an existing Tea_JiaZhangHui is brought to the front instead of a
		     // new one being stacked.
		     Intent intent=new Intent(Tea_JZHParQD.this,Tea_JiaZhangHui.class);
			 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除当前Activity
			 startActivity(intent);
	}

}
