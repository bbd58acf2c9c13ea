/*
 * Lets the user choose a person to transfer the item named by the "hdid" extra to, and submits the
 * transfer. onCreate posts the stored login username and id to "app_Querybaoming.i". showResult
 * turns the JSON array reply into a GridView using GridViewAdapter, which highlights the selected
 * cell. tid and type follow the current choice and start at the first entry. Confirm posts
 * username, id, tid and type to "app_zhuanyihd.i"; on reply "1" it returns result code 20 with the
 * launching intent's "sid" and finishes. The field result is shared by both requests.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.bean.ExitActivity;
import com.quavevex.fragment.WoFaQiFragment;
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

public class Activity_zhuanyihuodong extends Activity implements OnClickListener {

	/**
	 * tid and type are null until showResult runs and "" when it found no candidates; the confirm
	 * check treats both as nothing selected.
	 */
	private String id,tid;
	/**
	 * result holds the candidate list first and is then overwritten by the confirm reply.
	 */
	private String result,type;
	private View button1,button2;
	private GridView gridView;
	private ArrayList<Map<String, Object>> list;
	private TextView tishi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhuanyihuodong);
		ExitActivity.getInstance().addActivity(this);
		tishi=(TextView) findViewById(R.id.tishi);	
		button1=findViewById(R.id.bt_back);
		button2=findViewById(R.id.bt_sure);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		
		
		gridView=(GridView) findViewById(R.id.gridview);
		//接收bundle参数
		id=getIntent().getExtras().getString("hdid");
	
		// Runs on the main thread; any exception from showResult, such as an unparsable reply, is
		// caught and printed.
		final Handler handler = new  Handler(){ 
			public void  handleMessage(android.os.Message msg) {
				if(msg.what==1){
					try {
						showResult();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} 
		};  
	
			
		new Thread()
		{
			@Override
			public void run(){					
				Map<String,Object> param=new HashMap<String, Object>();				 
				param.put("username",GinsengSharedPerferences.read(Activity_zhuanyihuodong.this,"logininfo", "userName"));
				param.put("id",id);
				
				try {
					result=HttpUrlConnection.doPost("app_Querybaoming.i",param);
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message m=new Message();
				m.what=1;
				handler.sendMessage(m);
			}
		}.start();

		
	}
 
	
	public void showResult() throws JSONException { 	
		JSONArray jsonArray=new JSONArray(result);
		// An empty array shows the tishi hint and sets tid and type to "", so confirm reports that
		// no one is selected.
		if(jsonArray.length()!=0){
			list=new ArrayList<Map<String,Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String,Object> item=new HashMap<String,Object>();
				item.put("tid", jsonArray.getJSONObject(i).getString("tid"));
				item.put("name", jsonArray.getJSONObject(i).getString("name"));
				item.put("type", jsonArray.getJSONObject(i).getString("type"));
				list.add(item);
			}
			final GridViewAdapter adapter=new GridViewAdapter(Activity_zhuanyihuodong.this, list);
			
	         gridView.setAdapter(adapter);
	  	     gridView.setItemChecked(0, true);
		     // the first entry is selected by default
		     tid=(String) list.get(0).get("tid");
		     type=(String) list.get(0).get("type");
	  	     gridView.setOnItemClickListener(new OnItemClickListener() {
	  	      @Override
	  	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	  	      // Stores the tapped position and redraws, e.g. tapping position 2 turns cell 0 grey
	  	      // and cell 2 blue, and tid/type then come from list entry 2.
	  	      adapter.clearSelection(position);
	  	      adapter.notifyDataSetChanged();
	  	      tid=(String) list.get(position).get("tid");
	  	      type=(String) list.get(position).get("type");
	  	      }
	  	      });
		}else{
			tishi.setVisibility(View.VISIBLE);
			tid="";
			type="";
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.bt_back:
			finish();		
		break;
		case R.id.bt_sure:
			// An empty or missing tid means no candidates were loaded.
			if(tid == null || tid.equals("")){
				Toast.makeText(Activity_zhuanyihuodong.this, "请选择转移人员！", Toast.LENGTH_LONG).show();
			}
			else{
				final Map<String,Object> param=new HashMap<String, Object>();
				param.put("username",GinsengSharedPerferences.read(this,"logininfo", "userName"));
				param.put("id", id);
				param.put("tid", tid);	
				param.put("type", type);	
				final Handler handler = new  Handler(){ 
					public void  handleMessage(android.os.Message msg) {
						if(msg.what==1)	{
							
							try {
								// A failed request leaves result null, equals throws, and the
								// catch shows the connection-failure toast. Replies other than "0"
								// and "1" do nothing.
								if(result.equals("0")){
									Toast.makeText(Activity_zhuanyihuodong.this, "转移失败！", Toast.LENGTH_LONG).show();		
								}else if(result.equals("1")){
									Toast.makeText(Activity_zhuanyihuodong.this, "转移成功！", Toast.LENGTH_LONG).show();		
									Intent intent=new Intent(Activity_zhuanyihuodong.this, WoFaQiFragment.class);
									intent.putExtra("sid",getIntent().getStringExtra("sid"));
									// The caller receives result code 20 with this intent, whose
									// only extra is "sid" copied from the launching intent.
									Activity_zhuanyihuodong.this.setResult(20, intent);
									finish();
								}
							} catch (Exception e) {
								Toast.makeText(Activity_zhuanyihuodong.this, "连接服务器失败！", Toast.LENGTH_LONG).show();

							}
						}
					} 
				};  
					
				new Thread()
				{
					@Override
					public void run()
					{
						try {							
							result=HttpUrlConnection.doPost("app_zhuanyihd.i", param);
						} catch (Exception e) {	result=null; }
						Message m=new Message();
						m.what=1;
						handler.sendMessage(m);
					}
				}.start();
			}			
			break;
		default:
			break;
		}

	}

	
	
	
	
	/**
	 * Null-tolerant adapter: with a null list it reports zero items and getView draws nothing.
	 */
	public class GridViewAdapter extends BaseAdapter{
		
		private Context mContext;
		private List<Map<String, Object>> list;
		
		
		public GridViewAdapter(Context mContext,
				List<Map<String, Object>> list) {
			this.mContext = mContext;
			this.list=list;
		}

		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list==null?null:list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Starts at 0, matching the default choice taken from list.get(0).
		 */
		private int selectedPosition = 0;
		
		public void clearSelection(int position) 
		  {
		  selectedPosition = position;
		  }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells reuse the ViewHolder stored in the tag, so findViewById runs only
			// when a cell is first inflated.
			if (convertView == null) {
				holder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_zhuanyihuodongitem, null,false);
		
				holder.textview=(TextView) convertView.findViewById(R.id.textview);
				
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder)convertView.getTag();	
			}
			if (list != null) {
				holder.textview.setText((String)list.get(position).get("name"));
			
				  // Both branches set colour and background because a recycled cell still carries
				  // the styling of the position it last showed.
				  if (selectedPosition == position) 
				  {
					  holder.textview.setTextColor(Color.parseColor("#3399fd"));
					  holder.textview.setBackgroundResource(R.drawable.bluebg_border);
				  }else {
					  holder.textview.setTextColor(Color.parseColor("#999999"));
					  holder.textview.setBackgroundResource(R.drawable.whitebg_border);
				  }
			

			}
			
			return convertView;
		}
		/**
		 * Always returns null, whatever the position.
		 */
		public Object getcheckedImageIDPostion(int position) {
			return null;
		}
		class ViewHolder{
			public TextView textview;
		}
	}
	
}
