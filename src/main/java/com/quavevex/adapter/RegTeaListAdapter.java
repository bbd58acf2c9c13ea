/*
 * Shows a list of teacher rows, each a map with tname, tusername, bjname, kemu and phone, and
 * gives every row view, edit and delete buttons. View and edit start other activities and pass the
 * row's tid and other fields as extras. Delete first asks for confirmation. It then posts the
 * row's tid as id to app_delTeacher.i on a background thread. The reply comes back through a
 * Handler on the UI thread, which shows a toast and, on success, removes the row. updateView swaps
 * in a new list reference and redraws at once.
 */
package com.quavevex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.Registrar.Reg_TeaChaKan;
import com.quavevex.Registrar.Reg_TeaXiuGai;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegTeaListAdapter extends BaseAdapter {

	/**
	 * Rows backing the list. It may be null, in which case the adapter reports zero rows and
	 * getView binds nothing.
	 */
	private List<Map<String, Object>> mList;
	private Context mContext;
	/**
	 * Last reply from a delete request, written by the worker thread and read by the Handler. It
	 * is one field for every row's delete.
	 */
	private String result;

	public RegTeaListAdapter(List<Map<String, Object>> list, Context context) {

		this.mList = list;
		this.mContext = context;
	}
	/**
	 * Keeps the caller's list reference rather than copying it, then redraws.
	 */
	public void updateView(ArrayList<Map<String, Object>> mList) {  
		this.mList = mList;  
        this.notifyDataSetChanged(); 
    } 
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and looked up only for a new row. A recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(  
	                R.layout.reg_tealist_item, null, false);
			holder.teaname=(TextView) convertView.findViewById(R.id.teaname); 
			holder.zhanghao=(TextView) convertView.findViewById(R.id.zhanghao);
			holder.banji=(TextView) convertView.findViewById(R.id.banji);
			holder.kemu=(TextView) convertView.findViewById(R.id.kemu);
			holder.phone=(TextView) convertView.findViewById(R.id.phone);
			holder.chakan=(Button) convertView.findViewById(R.id.chakan);
			holder.xiugai=(Button) convertView.findViewById(R.id.xiugai);
			holder.shanchu=(Button) convertView.findViewById(R.id.shanchu);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// Listeners are set again on every bind, so a recycled view acts on its current position,
		// not the one it was first built for.
		if(mList!=null){
			// Each value is read with toString, so every key shown here must be present and
			// non-null in the row map.
			holder.teaname.setText(mList.get(position).get("tname").toString());
			holder.zhanghao.setText(mList.get(position).get("tusername").toString());
			holder.banji.setText(mList.get(position).get("bjname").toString());
			holder.kemu.setText(mList.get(position).get("kemu").toString());
			holder.phone.setText(mList.get(position).get("phone").toString());
			//查看
			holder.chakan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,Reg_TeaChaKan.class);
					// The view screen gets tid and cardId. The edit screen gets tid, tname and
					// tusername.
					intent.putExtra("tid", mList.get(position).get("tid").toString());	
					intent.putExtra("cardId", mList.get(position).get("cardId").toString());	
					mContext.startActivity(intent);
				}
			});
			//修改
			holder.xiugai.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,Reg_TeaXiuGai.class);
					intent.putExtra("tid", mList.get(position).get("tid").toString());
					intent.putExtra("tname", mList.get(position).get("tname").toString());
					intent.putExtra("tusername", mList.get(position).get("tusername").toString());
					mContext.startActivity(intent);
				}
			});
			//删除
			holder.shanchu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示");
					builder.setMessage("确定删除吗？");  
			        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			                dialog.cancel();
			            }
			        });
			        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	Map<String, Object> map2 = new HashMap<String, Object>();
			            	// The row map is taken when the user confirms, before the request
			            	// starts.
			            	final Map<String, Object> row = mList.get(position);
			            	map2.put("id", row.get("tid").toString());
			            	// The Handler is created inside the dialog callback on the UI thread,
			            	// so handleMessage runs there and may show toasts and change the
			            	// adapter.
			            	final Handler handler = new Handler() {
								public void handleMessage(Message msg) {
									if (msg.what == 1) {	
										try {
											// A reply of 0 shows a failure toast and 1 removes the
											// row; any other reply does nothing. If the request
											// threw, result is null, equals throws, and the catch
											// shows the server-connection toast.
											if(result.equals("0")){
												Toast.makeText(mContext, "删除失败！",Toast.LENGTH_LONG).show();
											}else if(result.equals("1")){
												Toast.makeText(mContext, "删除成功！",Toast.LENGTH_LONG).show();
												// Removes the row map captured when delete was
												// confirmed, then redraws so later rows shift up.
												mList.remove(row);
												notifyDataSetChanged();
											}		
										} catch (Exception e) {
											Toast.makeText(mContext, "连接服务器失败！",Toast.LENGTH_LONG).show();
										}
									}	
								}
							};	
							// The network call runs off the UI thread. Message what 1 tells the
							// Handler that result now holds the reply, or null.
							new Thread() {
								public void run() {
									try {
										result = HttpUrlConnection.doPost("app_delTeacher.i", map2);
									} catch (Exception e) {
										result = null;
									}
									Message m = new Message();
									m.what = 1;
									handler.sendMessage(m);
								}
							}.start();
			            }
			        });
			        builder.create().show();
				}
			});
		}
		return convertView;
	
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated view.
	 */
	private class ViewHolder {	
		public TextView teaname;
		public TextView zhanghao;
		public TextView banji;
		public TextView kemu;
		public TextView phone;
		public Button chakan;
		public Button xiugai;
		public Button shanchu;	
    }
}
