/*
 * Fetches the teacher's request records from the server, lists them, and lets each row be
 * cancelled. onCreateView calls TeaSend, whose worker thread posts the username and type "1",
 * stores the reply in result and messages a Handler built on the UI thread. That handler calls
 * showResult, which parses the JSON array into list and sets a teacher_fcsq adapter over that same
 * list. Each row's cancel button posts the row id on its own thread and, on a reply of "1",
 * removes the row from list and refreshes the adapter.
 */
package com.quavevex.TeaActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

// 老师的发出请求界面
public class Tea_TeaFCQQ extends Fragment{

	/**
	 * Root view kept so the handlers can still find the empty-state image and a Context after
	 * onCreateView has returned.
	 */
	private View v;
	
	private ListView teacher_sdsq;
	/**
	 * Raw reply of the records request. The worker thread in TeaSend writes it before sending its
	 * message, and showResult reads it on the UI thread.
	 */
	private String result;

	private String UrlStr = "app_phoneshenqingjl.i";//老师的申请记录
	private String URLStr = "app_delphoneShenqing.i";//老师动态申请取消
	
	/**
	 * showResult replaces this with a new list and passes that same object to teacher_fcsq. So
	 * removing from it in a click handler and then calling notifyDataSetChanged shrinks the
	 * visible list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	/**
	 * Type parameter of the records request; Tea_TeaSDQQ posts to the same endpoint with "2".
	 */
	private String type = "1";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.tea_fachuqingqiu, container, false);
		
		teacher_sdsq = (ListView) v.findViewById(R.id.teacher_fcqq);//老师展示信息的列表
		
		// 发送申请记录的请求
		TeaSend();
		return v;
	}
	
	//发送数据请求
	private void TeaSend(){

		// Created on the UI thread in onCreateView, so handleMessage, and the view work done in
		// showResult, run there and not on the network thread.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				if (msg.what == 1) {
					//使用返回的jsonArray的result数据来进行读取
					try {
						//把读的result数据传给变量list
						if (result == null) {
							// A missing reply is turned into a JSONException so it takes the same
							// path as malformed JSON: empty-state image plus a connection-failure
							// toast.
							throw new JSONException("no result");
						}
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
						teacher_sdsq.setEmptyView(v.findViewById(R.id.nullimg));//空白填充
						Toast.makeText(v.getContext(), "连接服务器失败！", Toast.LENGTH_LONG).show();
					}

				}
			}
		};	
		Thread thread = new Thread() {
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
				params.put("type", type);
				try {
					result = HttpUrlConnection.doPost(UrlStr,params);//传送参数&数据
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Sent even when doPost throws, so the UI side always reports the outcome.
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		};
		thread.start();
	}
	//数据取出工作，并赋值给list
	public void showResult() throws JSONException {
		list = new ArrayList<Map<String, Object>>();
		
		// Each array element must be an object with string fields id, type, tname, classCode,
		// kmname and state. A missing one makes getString throw, so the handler shows the failure
		// toast and no adapter is set.
		JSONArray jsonArray = new JSONArray(result);//将字符串转换为json类型  
		for(int i = 0; i<jsonArray.length(); i++ ){
			Map<String, Object> map = new HashMap<String, Object>();		
			map.put("id", jsonArray.getJSONObject(i).getString("id"));
			map.put("type", jsonArray.getJSONObject(i).getString("type"));
			map.put("tname", jsonArray.getJSONObject(i).getString("tname"));
			map.put("classCode", jsonArray.getJSONObject(i).getString("classCode"));
			
			map.put("kmname", jsonArray.getJSONObject(i).getString("kmname"));
			map.put("state", jsonArray.getJSONObject(i).getString("state"));

			list.add(map);
		}
		
		teacher_fcsq adapter = new teacher_fcsq(list, getActivity());//由item转化成屏幕样式 
		teacher_sdsq.setAdapter(adapter);
		// Set after the adapter, so an empty array shows the nullimg view instead of a blank list.
		teacher_sdsq.setEmptyView(v.findViewById(R.id.nullimg));//空白填充
	
	}
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById; the cancel
	 * button is held in quxiao.
	 */
	public final class ViewHolder{
		public TextView fc_banjibianhao;
		public TextView fc_apply;
		public TextView fc_kemu;
		public TextView fc_zhuangtai;
		public Button fc_cancel;
		public Button quxiao;
	}
	/**
	 * Its count comes from teacher, while getView reads the fragment's list; showResult passes
	 * list in, so both refer to the same rows.
	 */
	public class teacher_fcsq extends BaseAdapter {
			
			Context context;
			private List<Map<String, Object>> teacher;

			public teacher_fcsq(List<Map<String, Object>> list, Context context) {
				this.teacher = list;
				this.context = context;
			}
			@Override
			public int getCount() {
				return teacher == null ? 0 : teacher.size();
			}

			@Override
			public Object getItem(int position) {
				return teacher == null ? 0 : teacher.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;

				if (convertView == null) {

					holder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tea_fachuqingqiuitem, null,false);
					holder.fc_apply = (TextView) convertView.findViewById(R.id.fc_apply);
					holder.fc_banjibianhao = (TextView) convertView.findViewById(R.id.fc_banjibianhao);
					holder.fc_kemu = (TextView) convertView.findViewById(R.id.fc_kemu);
					holder.fc_zhuangtai = (TextView) convertView.findViewById(R.id.fc_zhuangtai);
					holder.quxiao = (Button) convertView.findViewById(R.id.fc_cancel);
					
					// 将ViewHolder存储在View中（即将控件的引用添加到View中）
					convertView.setTag(holder);
			
				} else {

					// 因为我们可以将ViewHolder看作为View的Tag
					// 所以我们可以通过getTag将存储在View中的ViewHolder取出来
					holder = (ViewHolder) convertView.getTag();
				}
				if (holder.fc_apply != null) {

					// Type "0" shows 加入班级 and "1" shows 转让班级; any other value leaves whatever text
					// the recycled row already had.
					if(list.get(position).get("type").equals("0")){
						holder.fc_apply.setText("加入班级");
					}else if(list.get(position).get("type").equals("1")){
						holder.fc_apply.setText("转让班级");
					}
					
				}
				if (holder.fc_banjibianhao != null) {
					holder.fc_banjibianhao.setText((String)list.get(position).get("classCode")); 
				}
				if (holder.fc_kemu != null) {
					holder.fc_kemu.setText((String)list.get(position).get("kmname"));
				}
				if (holder.fc_zhuangtai != null) {
					holder.fc_zhuangtai.setText((String)list.get(position).get("state"));
				}
				//老师动态的取消
				holder.quxiao.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						final Map<String, Object> params = new HashMap<String, Object>();
						// The row map is captured at click time; list.remove(item) later removes
						// the first entry equal to it, so the removal does not depend on the
						// position.
						final Map<String, Object> item = list.get(position);
						params.put("id", item.get("id"));
						
						final Handler handler = new Handler(){
							public void handleMessage(Message msg) {
								
								if (msg.what == 1) {
									String qxresult = (String) msg.obj;
									try {
										// "1" removes the row and refreshes, "0" only toasts, and
										// any other string does nothing. A null reply from a
										// failed POST throws NullPointerException here and is
										// reported by the catch as a connection failure.
										if(qxresult.equals("0")){
											Toast.makeText(getActivity(), "取消失败！", Toast.LENGTH_LONG).show();
										}else if(qxresult.equals("1")){
											Toast.makeText(getActivity(), "取消成功！", Toast.LENGTH_LONG).show();
											list.remove(item);
											notifyDataSetChanged();
										}
									} catch (Exception e) {
										Toast.makeText(getActivity(), "连接服务器失败！", Toast.LENGTH_LONG).show();
										
									}
								}
							}
						};	
						Thread thread = new Thread() {
							public void run() {
								String res = null;
								try {
									res = HttpUrlConnection.doPost(URLStr,params);//传送参数&数据
								} catch (Exception e) {
								
								}
								Message m = new Message();
								m.what = 1;
								// The reply travels in msg.obj; any exception from doPost leaves
								// it null.
								m.obj = res;
								handler.sendMessage(m);
							}
						};
						thread.start();

					}
				});
				return convertView;
			}
		}
}
