/*
 * Lists pending class applications and shows the student name, class name and class code from each
 * row map. The reject and accept buttons post the row's id, with type 2 or 1, to app_uptSqclass.i
 * on a background thread. A Handler created on the tapping thread then reads the reply: 0 shows a
 * review-failed toast, and 1 shows review done, drops the row from the shared list and redraws it.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentApply extends BaseAdapter {
	private List<Map<String, Object>> mList;
	private Context mContext;


	/**
	 * Set by whichever button was tapped last, just before that button builds its request map; 2
	 * means reject and 1 means accept.
	 */
	private String type;


	public StudentApply(List<Map<String, Object>> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tea_banjiguanlistusq, null, false);

			holder.stuName = (TextView) convertView
					.findViewById(R.id.stuName);
			holder.banjiname =(TextView) convertView.findViewById(R.id.banjiname);
			holder.banjibianhao= (TextView) convertView
					.findViewById(R.id.banjibianhao);
			holder.stu_no = (Button) convertView.findViewById(R.id.stu_no);
			holder.stu_yes=(Button) convertView.findViewById(R.id.stu_yes);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mList != null) {
			holder.stuName.setText(mList.get(position).get("sname").toString());
			holder.banjiname.setText(mList.get(position).get("bjname").toString());
			holder.banjibianhao.setText(mList.get(position).get("classCode")
					.toString());
			if (holder.stu_no != null) {
				holder.stu_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						type="2";
						// The row map is captured now, so a later success removes that exact
						// object even if positions shift while the request runs.
						final Map<String, Object> row = mList.get(position);
						// A one-slot array lets the worker thread hand the server reply to the
						// handler, because both inner classes can only capture final locals.
						final String[] reply = new String[1];

						Map<String, Object> map2=new HashMap<String, Object>();
						map2.put("id", mList.get(position).get("id").toString());
						map2.put("type", type);
						// Created on the click thread, so handleMessage runs on the UI thread,
						// where toasts and notifyDataSetChanged are allowed.
						final Handler handler = new Handler()
						{
							public void handleMessage(Message msg)
							{
								if(msg.what == 1)
								{
									try
									{
										// If the post threw, reply[0] is still null, so equals
										// throws and the catch shows the connection-failed toast;
										// replies other than 0 and 1 show nothing.
										if(reply[0].equals("0")){
											Toast.makeText(mContext, "审核失败！", Toast.LENGTH_LONG).show();
										}else if(reply[0].equals("1")){
											Toast.makeText(mContext, "审核完成！", Toast.LENGTH_LONG).show();
											// Removes the row that was clicked, then redraws
											// the list.
											mList.remove(row);
											notifyDataSetChanged();
										}
									}
									catch (Exception e)
									{
										Toast.makeText(mContext, "连接服务器失败！", Toast.LENGTH_LONG).show();
									}
								}
							}
						};

						new Thread(){
							public void run(){
								try {
									// A failed post is swallowed here, and the message is sent
									// anyway so the handler still reacts to the click.
									reply[0]=HttpUrlConnection.doPost("app_uptSqclass.i", map2);
								} catch (Exception e) {
								}
								Message m = new Message();
								m.what = 1;
								handler.sendMessage(m);

							};
						}.start();
					}
				});
			}
			if (holder.stu_yes != null) {
				holder.stu_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Follows the same flow as the reject button and differs only in sending
						// type 1.
						type="1";
						final Map<String, Object> row = mList.get(position);
						final String[] reply = new String[1];

						Map<String, Object> map2=new HashMap<String, Object>();
						map2.put("id", mList.get(position).get("id").toString());
						map2.put("type", type);
						final Handler handler = new Handler()
						{
							public void handleMessage(Message msg)
							{
								if(msg.what == 1)
								{
									try
									{
										if(reply[0].equals("0")){
											Toast.makeText(mContext, "审核失败！", Toast.LENGTH_LONG).show();
										}else if(reply[0].equals("1")){
											Toast.makeText(mContext, "审核完成！", Toast.LENGTH_LONG).show();
											mList.remove(row);
											notifyDataSetChanged();
										}
									}
									catch (Exception e)
									{
										Toast.makeText(mContext, "连接服务器失败！", Toast.LENGTH_LONG).show();
									}
								}
							}
						};

						new Thread(){
							public void run(){
								try {
									reply[0]=HttpUrlConnection.doPost("app_uptSqclass.i", map2);
								} catch (Exception e) {
								}
								Message m = new Message();
								m.what = 1;
								handler.sendMessage(m);

							};
						}.start();
					}
				});
			}

		}
		return convertView;
	}

	private class ViewHolder {
		public TextView stuName;
		public TextView banjibianhao;
		public TextView banjiname;
		public Button stu_no;
		public Button stu_yes;
	}
}
