/*
 * Lists the records returned for type "2" by the same records endpoint that Tea_TeaFCQQ queries
 * with type "1", and lets the teacher approve or reject each one. onCreateView calls TeaRequest,
 * whose worker thread posts the username and type, stores the reply in result and messages a
 * UI-thread Handler. That handler calls showResult only when result is non-null; showResult parses
 * the array into list and sets a teacher_sdsq adapter over it. Each row's approve and reject
 * buttons post the row id with 同意 or 拒绝 to app_phonchulishenq.i on a new thread. The reply lands
 * in the shared upresult field, and "1" removes the row.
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
import android.widget.ImageView;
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

public class Tea_TeaSDQQ extends Fragment{

	/**
	 * Root view, kept so showResult can find the empty-state image later.
	 */
	private View v;
	
	private ListView teacher_sdsq_2;
	private ImageView nullimg;
	private String result;
	/**
	 * Reply to the latest approve or reject POST, shared by both buttons of every row. The worker
	 * thread writes it just before messaging the handler that reads it.
	 */
	private String upresult;
	private String id;
	private String URLStr = "app_uptSqclass.i";
	/**
	 * Type sent with the records request; Tea_TeaFCQQ sends "1" to the same endpoint.
	 */
	private String type = "2";//请求类型
	/**
	 * Same object the adapter is built on in showResult, so removing from it and calling
	 * notifyDataSetChanged shrinks the visible list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.tea_shoudaoqingqiu, container, false);
		
		teacher_sdsq_2 = (ListView) v.findViewById(R.id.teacher_sdsq);//老师展示信息的列表
		
		// 发送请求的记录
		TeaRequest();
		return v;
	}
	
	//发送数据请求
	private void TeaRequest(){

		// Built on the UI thread in onCreateView, so showResult touches the views on that thread.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				// When the POST failed, result is null and nothing is shown, not even the
				// empty-state image, because setEmptyView is called only in showResult.
				if (msg.what == 1 && result != null) {
					//使用返回的jsonArray的result数据来进行读取
					try {
						//把读的result数据传给变量list
						showResult();
					} catch (JSONException e) {
						// Malformed JSON is only logged; no toast appears and no adapter is set.
						e.printStackTrace();
					}

				}
			}
		};	
		Thread thread = new Thread() {
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
								
				params.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
				params.put("type",type);
				
				try {
					result = HttpUrlConnection.doPost("app_phoneshenqingjl.i",params);//传送参数&数据
				} catch (IOException e) {
					// Cleared so the handler's null check skips any reply left over from an
					// earlier load.
					result = null;
					e.printStackTrace();
				}
				// Sent whether or not the POST succeeded; showResult runs only when there is a result.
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
		
		// The row shape matches Tea_TeaFCQQ: each object needs string id, type, tname, classCode,
		// kmname and state, or getString throws and no adapter is set.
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
		
		teacher_sdsq adapter = new teacher_sdsq(list, getActivity());//由item转化成屏幕样式 
		teacher_sdsq_2.setAdapter(adapter);
		teacher_sdsq_2.setEmptyView(v.findViewById(R.id.nullimg));//空白填充
	
	}
	/**
	 * Child views of a row, cached in its tag; apply receives the type label and teaName the tname
	 * field.
	 */
	public final class ViewHolder{
		public TextView apply;
		public TextView teaName;
		public TextView banjibianhao;
		public TextView kemu;
		public TextView zhuangtai;
		public Button teacher_yes;
		public Button teacher_no;
	}
	
	/**
	 * Its count comes from TeacherList, while getView reads the fragment's list; showResult passes
	 * list in, so both refer to the same rows.
	 */
	public class teacher_sdsq extends BaseAdapter {
		
		Context context;
		private List<Map<String, Object>> TeacherList;

		public teacher_sdsq(List<Map<String, Object>> list, Context context) {
			this.TeacherList = list;
			this.context = context;
		}
		@Override
		public int getCount() {
			return TeacherList == null ? 0 : TeacherList.size();
		}

		@Override
		public Object getItem(int position) {
			return TeacherList == null ? 0 : TeacherList.get(position);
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
				convertView = LayoutInflater.from(context).inflate(R.layout.tea_shoudaoqingqiuitem, null);
				holder.apply = (TextView) convertView.findViewById(R.id.apply);
				holder.teaName = (TextView) convertView.findViewById(R.id.teaName);
				holder.banjibianhao = (TextView) convertView.findViewById(R.id.banjibianhao);
				holder.kemu = (TextView) convertView.findViewById(R.id.kemu);
				holder.zhuangtai = (TextView) convertView.findViewById(R.id.zhuangtai);
				holder.teacher_yes = (Button) convertView.findViewById(R.id.teacher_yes);
				holder.teacher_no = (Button) convertView.findViewById(R.id.teacher_no);
								
				// 将ViewHolder存储在View中（即将控件的引用添加到View中）
				convertView.setTag(holder);
			
			} else {

				// 因为我们可以将ViewHolder看作为View的Tag
				// 所以我们可以通过getTag将存储在View中的ViewHolder取出来
				holder = (ViewHolder) convertView.getTag();
			}
			 
			if (list!= null) {
				if (holder.apply != null) {
					
					// Type "0" labels the row 加入班级 and "1" 转让班级; other values keep the recycled
					// row's old text.
					if(list.get(position).get("type").equals("0")){
						holder.apply.setText("加入班级");
					}else if(list.get(position).get("type").equals("1")){
						holder.apply.setText("转让班级");
					}
				}
				if (holder.teaName != null) {
					holder.teaName.setText((String)list.get(position).get("tname")); 
				}
				if (holder.banjibianhao != null) {
					holder.banjibianhao.setText((String)list.get(position).get("classCode")); 
				}
				if (holder.kemu != null) {
					holder.kemu.setText((String)list.get(position).get("kmname"));
				}
				if (holder.zhuangtai != null) {
					holder.zhuangtai.setText((String)list.get(position).get("state"));
				}
				//老师同意监听
				holder.teacher_yes.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The decision is kept local, so TeaRequest still sends "2" on a reload.
						final String type = "同意";
						final Map<String, Object> params = new HashMap<String, Object>();
						// Captured now; on success list.remove(item) removes the first equal map,
						// not whatever sits at position by then.
						final Map<String, Object> item = list.get(position);
						params.put("id", item.get("id"));
						params.put("type",type);
						
						final Handler handler = new Handler(){
							public void handleMessage(Message msg) {
								
								if (msg.what == 1) {
									try {
										// upresult is read when the message arrives. "1" removes
										// the row, "0" toasts failure and other strings do
										// nothing. A null, meaning the POST threw, raises
										// NullPointerException, which the catch reports as a
										// connection failure.
										if(upresult.equals("0")){
											Toast.makeText(getActivity(), "审核失败！", Toast.LENGTH_LONG).show();
										}else if(upresult.equals("1")){
											Toast.makeText(getActivity(), "审核完成！", Toast.LENGTH_LONG).show();											
											//控件remove可以直接控制item显示
											list.remove(item);
											//适配器更新，此语句表示通知列表已经数据集已经改变,要求动态地更新View.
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
								try {
									upresult = HttpUrlConnection.doPost("app_phonchulishenq.i",params);//传送参数&数据
								} catch (Exception e) {
									// Null tells the handler that the request failed.
									upresult = null;
									
								}
								Message m = new Message();
								m.what = 1;
								handler.sendMessage(m);
								
							}
						};
						thread.start();
					}
				});
				//老师拒绝监听
				holder.teacher_no.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Keeps the rejection local; see the approve
						// handler.
						final String type = "拒绝";
						final Map<String, Object> params = new HashMap<String, Object>();
						final Map<String, Object> item = list.get(position);
						// Same id as approving would send; only the type value differs.
						params.put("id", item.get("id"));
						params.put("type",type);
						
						final Handler handler = new Handler(){
							public void handleMessage(Message msg) {
								
								if (msg.what == 1) {
									try {
										// Same reply handling as the approve button, reading the
										// same upresult field.
										if(upresult.equals("0")){
											Toast.makeText(getActivity(), "审核失败！", Toast.LENGTH_LONG).show();
										}else if(upresult.equals("1")){
											Toast.makeText(getActivity(), "审核完成！", Toast.LENGTH_LONG).show();
											//控件remove可以直接控制item显示
											list.remove(item);
											//适配器更新，此语句表示通知列表已经数据集已经改变,要求动态地更新View.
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
								try {
									upresult = HttpUrlConnection.doPost("app_phonchulishenq.i",params);//传送参数&数据
								} catch (Exception e) {
									upresult = null;
								
								}
								Message m = new Message();
								m.what = 1;
								handler.sendMessage(m);
							}
						};
						thread.start();
					}
				});
			}
			return convertView;
		}
	}

	
}
