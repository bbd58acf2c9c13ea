/*
 * Lets the user pick one person from a server-provided list and transfer an activity, whose hdid
 * comes from the intent, to that person. onCreate requests the candidates on a worker thread;
 * showResult fills a grid with the first entry preselected, and grid taps update tid and type. The
 * confirm button posts username, id, tid and type; on reply "1" it returns result code 20 with
 * classCode and finishes. Both requests share the result field.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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

public class HuoDong_zhuanyi extends Activity implements View.OnClickListener{
	
	/**
	 * Declared as plain Views since only click listeners are set on them.
	 */
	private View button1,button2;
	private String result;
	private GridView gridView;
	private TextView tishi;
	/**
	 * Activity id read from the "hdid" extra and sent to the server as "id".
	 */
	private String id;
	private ArrayList<Map<String, Object>> list;
	/**
	 * The person currently chosen for the transfer; empty strings mean there was no one to choose.
	 */
	private String tid,type;
	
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
		// getExtras() must return a Bundle, so this activity needs to be started with extras.
		id=getIntent().getExtras().getString("hdid");
		
		// Any exception from parsing, including a missing or malformed reply, ends in the
		// connection-failure toast.
		final Handler handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				if (msg.what==1) {
					try {
						showResult();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(HuoDong_zhuanyi.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
					}
				}
			};
		};
		new Thread() {
			public void run() {
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(HuoDong_zhuanyi.this, "logininfo", "userName"));
				map.put("id", id);
				try {
					result=HttpUrlConnection.doPost("app_Querybaoming.i",map);
				} catch (IOException e) {
					// On IOException result keeps its earlier value, which is null on this first
					// request.
					e.printStackTrace();
				}
				Message m=new Message();
				m.what=1;
				handler.sendMessage(m);
			};
		}.start();
	}
	
	public void showResult() throws JSONException {
		// The reply must be a JSON array of objects, each with tid, name and type.
		JSONArray jsonArray = new JSONArray(result);
		if (jsonArray.length()!=0) {
			list = new ArrayList<Map< String, Object >>();
			for(int i=0;i<jsonArray.length();i++){
				Map<String,Object> map=new HashMap<String, Object>();
				map.put("tid", jsonArray.getJSONObject(i).getString("tid"));
				map.put("name", jsonArray.getJSONObject(i).getString("name"));
				map.put("type", jsonArray.getJSONObject(i).getString("type"));
				list.add(map);
			}
			final GridViewAdapter adapter=new GridViewAdapter(this, list);
			gridView.setAdapter(adapter);
			// The adapter starts with selectedPosition 0, and tid and type are taken from entry 0,
			// so confirming without a tap transfers to the first person.
			gridView.setItemChecked(0, true);
			tid=(String) list.get(0).get("tid");
			type=(String) list.get(0).get("type");
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Despite its name, clearSelection stores the tapped position, and the redraw
					// recolours the cells.
					adapter.clearSelection(position);
					adapter.notifyDataSetChanged();
					tid=(String) list.get(position).get("tid");
					type=(String) list.get(position).get("type");
				}
			});
			
		}else{
			// With no candidates the hint is shown and tid is emptied, so confirm shows the
			// choose-a-person toast.
			tishi.setVisibility(View.VISIBLE);
			tid="";
			type="";
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_sure:
			// tid is still null if the candidate list never loaded or failed to parse.
			if(tid == null || tid.equals("")){
				Toast.makeText(this, "请选择转移人员！", Toast.LENGTH_LONG).show();
				break;
			}
			final Map<String,Object> map2 = new HashMap<String, Object>();  
			map2.put("username",GinsengSharedPerferences.read(this, "logininfo", "userName"));
			map2.put("id", id);
			map2.put("tid", tid);
			map2.put("type", type);
			final Handler handler = new Handler(){  
			    public void handleMessage(android.os.Message msg) {  
			        if(msg.what == 1){ 
						try {
							// result now holds the transfer reply; null throws and is caught
							// below, giving the connection-failure toast.
							if(result.equals("0")) {
								Toast.makeText(HuoDong_zhuanyi.this, "转移失败！", Toast.LENGTH_LONG).show();
							}else if(result.equals("1")) {
								Toast.makeText(HuoDong_zhuanyi.this, "转移成功！", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(HuoDong_zhuanyi.this,HuoDong_fragment2.class);
								intent.putExtra("classCode", getIntent().getStringExtra("classCode"));
								// Result code 20 passes classCode back to the activity that
								// started this one.
								setResult(20, intent);
								finish();
							}
						} catch (Exception e) {
							Toast.makeText(HuoDong_zhuanyi.this, "连接服务器失败！", Toast.LENGTH_LONG).show();
						}
			        }   
			    }         
			};
			new Thread(){  
			    public void run() {  
			        try {
			        	result=HttpUrlConnection.doPost("app_zhuanyihd.i", map2);
					} catch (Exception e) {
						// Any exception, not only IOException, leaves result null.
						result=null;
					}
			        Message m = new Message();  
			        m.what = 1;  
			        handler.sendMessage(m);  
			    };  
			}.start(); 
			break;
		default:
			break;
		}
	}

	/**
	 * Draws each candidate as a grid cell and highlights the one at selectedPosition.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		private Context mContext;// 声明上下文
		private int selectedPosition = 0;
		
		public GridViewAdapter(Context mContext, List<Map<String, Object>> list) {
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public Object getcheckedImageIDPostion(int position){
			return null;
		}
		
		public void clearSelection(int position) {
			selectedPosition = position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 显示列表项
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_zhuanyihuodongitem, null, false);
				holder.textview = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置资源
			if (list != null) {
				holder.textview.setText((String) list.get(position).get("name"));
				// The selected cell gets blue text and border, every other cell grey text and a
				// white border.
				if (selectedPosition == position) {//当前项被选中
					holder.textview.setTextColor(Color.parseColor("#3399fd"));
					holder.textview.setBackgroundResource(R.drawable.bluebg_border);
				} else {
					holder.textview.setTextColor(Color.parseColor("#999999"));
					holder.textview.setBackgroundResource(R.drawable.whitebg_border);
				}
			}
			return convertView;
		}

		// 记录所有控件对象
		class ViewHolder {
			public TextView textview;
		}

	}
}
