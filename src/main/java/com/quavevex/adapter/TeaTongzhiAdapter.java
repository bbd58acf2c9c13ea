/*
 * Lists class notices and lets each one be deleted after a confirmation dialog. Confirming posts
 * the notice id on a background thread, and a UI-thread Handler checks the stored reply. On "1" it
 * removes the row from the shared list and calls CallBack.Click so the host can redraw; otherwise
 * it shows a toast.
 */
package com.quavevex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeaTongzhiAdapter extends BaseAdapter {
	private static final String url="nt_delnotice.i";
	private List<Map<String, Object>> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Reply of the latest delete request: the worker thread writes it and the Handler reads it.
	 */
	private String result;
	public CallBack mCallBack;

	public TeaTongzhiAdapter(Context context,
			List<Map<String, Object>> list,CallBack callBack) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mCallBack = callBack;
	}
	
	public void uptTeaTongzhiAdapter(List<Map<String, Object>> list){
		this.list = list;
		notifyDataSetChanged();
		
	}

	@Override
	public int getCount() {
		// The list must not be null; there is no empty fallback here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TongzhiView tongzhiView = null;
		// Index captured at bind time; the delete dialog removes the item at this index.
		final int stemID=position;
		if (convertView == null) {
			tongzhiView = new TongzhiView();
			convertView = inflater.inflate(R.layout.tea_banjitongzhism, null);
			tongzhiView.text1 = (TextView) convertView
					.findViewById(R.id.classname);
			tongzhiView.text2 = (TextView) convertView
					.findViewById(R.id.fudate);
			tongzhiView.text3 = (TextView) convertView
					.findViewById(R.id.noticetitle);
			tongzhiView.text4 = (TextView) convertView
					.findViewById(R.id.noticecontent);
			tongzhiView.btn1 = (Button) convertView.findViewById(R.id.tongzhi_del);
			convertView.setTag(tongzhiView);
		} else {
			tongzhiView = (TongzhiView) convertView.getTag();
		}
			// Each map must hold classname, fudate, noticetitle and noticecontent, because
			// toString is called on every value.
			tongzhiView.text1.setText(list.get(position).get("classname").toString());
			tongzhiView.text2.setText(list.get(position).get("fudate").toString());
			tongzhiView.text3.setText(list.get(position).get("noticetitle").toString());
			tongzhiView.text4.setText(list.get(position).get("noticecontent").toString());
		tongzhiView.btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delDialog(stemID);
			}
		});
		return convertView;
	}

	public interface CallBack {
		void Click();
	}
	
	public class TongzhiView {
		public TextView text1;
		public TextView text2;
		public TextView text3;
		public TextView text4;
		public Button btn1;
	}
	
	private void delDialog(final int stemID) {
		final AlertDialog deldialog = new AlertDialog.Builder(context).create(); 
	    // The dialog is shown before its window content is replaced with the custom layout, and
	    // the buttons are then looked up in that layout.
	    deldialog.show();
	    Window window = deldialog.getWindow();  
	    window.setContentView(R.layout.tea_shanchukuang);
	    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
	    window.setWindowAnimations(R.style.Dialog);
	    Button del_ok = (Button) window.findViewById(R.id.del_ok);
	    Button del_cancel = (Button) window.findViewById(R.id.del_cancel);
	    del_ok.setOnClickListener(new View.OnClickListener() {
			
			// Created on the UI thread when delDialog builds the listener, so its callback may
			// update the list and the dialog.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						// The server signals success with exactly "1". An I/O failure sets result
						// to null, which fails this check and shows the toast while the dialog
						// stays open.
						if("1".equals(result)){
							list.remove(stemID);
							mCallBack.Click();
							deldialog.cancel();
							}
						else{
							Toast.makeText(context, "删除失败，请重新尝试",Toast.LENGTH_LONG).show();
							}
					}
				}
			};

			@Override
			public void onClick(View v) {
				new Thread(){
					@Override
					public void run() {
						Map<String, Object> map = new HashMap<String, Object>();
						// The notice is identified by the "id" value of its map, sent as
						// notice.id.
						map.put("notice.id",list.get(stemID).get("id").toString());
						try {
							result = HttpUrlConnection.doPost(url, map);
						} catch (IOException e) {
							result = null;
							e.printStackTrace();
						}
						Message m = new Message();
						m.what = 1;
						handler.sendMessage(m);
					}
					}.start();
				 
				 }
			 });
	    del_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deldialog.cancel();
			}
		});
	}
	
}
