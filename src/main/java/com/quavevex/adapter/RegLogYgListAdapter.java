/*
 * Lists employee log entries as expandable rows and lets a reviewer add remarks to entries that
 * have none. getView picks one of two layouts for each row: an editable form with a submit button
 * when the row's pishi value is empty, otherwise a read-only view of the saved remarks. The
 * lDropDown flags, one per row, decide which rows show their detail section. Tapping a row's
 * toggle icon closes every row and flips the tapped one. tijiao posts the remarks on a worker
 * thread, and a main-thread Handler writes them into the row's map so the next bind shows the
 * read-only layout.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领导批示 员工列表控件的adapter
 */
public class RegLogYgListAdapter extends BaseAdapter {

	/**
	 * Rows are maps keyed name, time, zongjie, jihua, xinqing, weizhi, pishi and id (plus anpai
	 * once remarks exist); values are read through toString, so these keys must hold non-null
	 * values.
	 */
	private List<Map<String, Object>> mList;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Reply of the last submit; the worker thread writes it and the Handler reads it after the
	 * message arrives.
	 */
	private String result;
	/**
	 * Sent unchanged as the type field of every submit.
	 */
	private String type;
	private CallBack mCallback;
	private int touchedPosition;
	// 点击标志的数组
	public ArrayList<Boolean> lDropDown = null;

	public RegLogYgListAdapter(Context context,
			List<Map<String, Object>> mList, String type, CallBack Callback) {
		this.mList = mList;
		this.mContext = context;
		this.mCallback = Callback;
		this.type = type;
		inflater = LayoutInflater.from(context);
		// 初始化数组,默认第一个为true
		lDropDown = new ArrayList<Boolean>();
		// For three rows the flags start as [true, false, false], so only the first row opens; an
		// empty list gives no flags.
		for (int i = 0; i < mList.size(); i++) {
			if (i == 0) {
				lDropDown.add(true);
			} else {
				lDropDown.add(false);
			}
		}
	}

	 /**
	  * Replaces the row list; rows of a later page get closed expand flags (the first row of all opens).
	  */
	 public void updateView(List<Map<String, Object>> wayMsgList) {
		 this.mList = wayMsgList;
		 while (lDropDown.size() < wayMsgList.size()) lDropDown.add(lDropDown.isEmpty());
         notifyDataSetChanged();
         }

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so callers must read
		// rows from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int itim = position;
		String ygldps = mList.get(position).get("pishi").toString();
		// convertView is ignored and each call inflates a new row, so a row never receives a
		// recycled view of the other layout.
		View view = null;
		ViewHolder viewHolder = null;
		ViewHolderps viewHolderps = null;
		// An empty pishi means no remarks yet and selects the editable layout; any other value
		// selects the read-only one.
		if (ygldps.equals("")) {

			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.reg_yuangongloglist_item, null, false);

			viewHolder.yuangong = (RelativeLayout) view
					.findViewById(R.id.yuangong);
			viewHolder.detail = (LinearLayout) view.findViewById(R.id.detail);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.time = (TextView) view.findViewById(R.id.time);
			viewHolder.xianyin = (ImageView) view.findViewById(R.id.xianyin);

			viewHolder.zongjie = (TextView) view.findViewById(R.id.zongjie);
			viewHolder.xinqing = (TextView) view.findViewById(R.id.xinqing);
			viewHolder.jihua = (TextView) view.findViewById(R.id.jihua);
			viewHolder.weizhi = (TextView) view.findViewById(R.id.weizhi);
			viewHolder.pishi = (EditText) view.findViewById(R.id.pishi);
			viewHolder.anpai = (EditText) view.findViewById(R.id.anpai);
			viewHolder.tijiao = (Button) view.findViewById(R.id.tijiao);

			view.setTag(viewHolder);

		} else {
			viewHolderps = new ViewHolderps();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.reg_yuangongloglistps_item, null, false);

			viewHolderps.yuangong = (RelativeLayout) view
					.findViewById(R.id.yuangong);
			viewHolderps.detail = (LinearLayout) view.findViewById(R.id.detail);
			viewHolderps.name = (TextView) view.findViewById(R.id.name);
			viewHolderps.time = (TextView) view.findViewById(R.id.time);
			viewHolderps.xianyin = (ImageView) view.findViewById(R.id.xianyin);

			viewHolderps.zongjie = (TextView) view.findViewById(R.id.zongjie);
			viewHolderps.xinqing = (TextView) view.findViewById(R.id.xinqing);
			viewHolderps.jihua = (TextView) view.findViewById(R.id.jihua);
			viewHolderps.weizhi = (TextView) view.findViewById(R.id.weizhi);
			viewHolderps.pishi = (TextView) view.findViewById(R.id.pishi);
			viewHolderps.anpai = (TextView) view.findViewById(R.id.anpai);

			view.setTag(viewHolderps);
		}


		final Map<String, Object> map = mList.get(position);

		if (ygldps.equals("")) {
			viewHolder.name.setText(map.get("name").toString());
			viewHolder.time.setText(map.get("time").toString());
			viewHolder.zongjie.setText(map.get("zongjie").toString());
			viewHolder.jihua.setText(map.get("jihua").toString());
			viewHolder.xinqing.setText(map.get("xinqing").toString());
			viewHolder.weizhi.setText(map.get("weizhi").toString());
			// Both input fields are cleared on every bind, so text that was typed but not
			// submitted disappears whenever the list redraws.
			viewHolder.pishi.setText("");
			viewHolder.anpai.setText("");

			final ViewHolder viewHolder2 = viewHolder;
			viewHolder.tijiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					tijiao(itim, v, viewHolder2);

				}
			});

			viewHolder.tijiao.setTag(position);

			// lDropDown needs at least position + 1 entries; updateView pads it when the list
			// grows.
			if (lDropDown.get(position)) {
				viewHolder.detail.setVisibility(viewHolder.detail.VISIBLE);
				viewHolder.xianyin
						.setBackgroundResource(R.drawable.fuhao);
			} else {
				viewHolder.detail.setVisibility(viewHolder.detail.GONE);
				viewHolder.xianyin
						.setBackgroundResource(R.drawable.zhenghao);
			}
			final int index = position;
			viewHolder.xianyin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The old flag is read before the loop resets all flags. Example: flags [true,
					// false, false] and a tap on row 2 give [false, false, true]; a tap on the
					// open row 0 instead closes every row.
					boolean bFlagTemp = lDropDown.get(index);
					// 设置全部收起
					for(int i = 0; i < mList.size(); i++){
						lDropDown.set(i, false);
					}
					lDropDown.set(index, !bFlagTemp);
					notifyDataSetChanged();
				}
			});
		} else {
			viewHolderps.name.setText(map.get("name").toString());
			viewHolderps.time.setText(map.get("time").toString());
			viewHolderps.zongjie.setText(map.get("zongjie").toString());
			viewHolderps.jihua.setText(map.get("jihua").toString());
			viewHolderps.xinqing.setText(map.get("xinqing").toString());
			viewHolderps.weizhi.setText(map.get("weizhi").toString());

			viewHolderps.pishi.setText(map.get("pishi").toString());
			viewHolderps.anpai.setText(map.get("anpai").toString());

			if (lDropDown.get(position)) {
				viewHolderps.detail.setVisibility(viewHolderps.detail.VISIBLE);
				viewHolderps.xianyin
						.setBackgroundResource(R.drawable.fuhao);
			} else {
				viewHolderps.detail.setVisibility(viewHolderps.detail.GONE);
				viewHolderps.xianyin
						.setBackgroundResource(R.drawable.zhenghao);
			}
			final int index = position;
			// Same toggle as on the editable row, so both layouts share one set of flags.
			viewHolderps.xianyin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean bFlagTemp = lDropDown.get(index);
					// 设置全部收起
					for(int i = 0; i < mList.size(); i++){
						lDropDown.set(i, false);
					}
					lDropDown.set(index, !bFlagTemp);
					notifyDataSetChanged();
				}
			});
		}

		return view;
	}

	/**
	 * The remark fields are read at the moment of the call, so the request carries what was typed
	 * at the tap; itId is the row position captured at bind time.
	 */
	public void tijiao(final int itId, final View v,
			final ViewHolder viewHolder) {
		final String ldps = viewHolder.pishi.getText().toString();
		final String ldapgz = viewHolder.anpai.getText().toString();

		// Created on the calling thread, which is the UI thread when the submit button calls it,
		// so handleMessage may show toasts and edit mList.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// A null result or any reply other than "1" counts as failure; putting the
					// constant first keeps a null result from throwing.
					if ("1".equals(result)) {
						Toast.makeText(mContext, "提交成功!", Toast.LENGTH_SHORT)
								.show();

						// 更新数据
						Map<String, Object> map = mList.get(itId);
						map.put("name",
								((Map) mList.get(itId)).get("name").toString());
						map.put("time",
								((Map) mList.get(itId)).get("time").toString());
						map.put("zongjie",
								((Map) mList.get(itId)).get("zongjie")
										.toString());
						map.put("jihua",
								((Map) mList.get(itId)).get("jihua").toString());
						map.put("xinqing",
								((Map) mList.get(itId)).get("xinqing")
										.toString());
						map.put("weizhi",
								((Map) mList.get(itId)).get("weizhi")
										.toString());
						map.put("pishi", ldps);
						map.put("anpai", ldapgz);
						map.put("id",
								((Map) mList.get(itId)).get("id").toString());
						// Removing and re-adding at itId keeps the row in place. A non-empty
						// remark then makes the redraw use the read-only layout, but an empty one
						// keeps the editable layout.
						mList.remove(itId);
						mList.add(itId, map);

						notifyDataSetChanged();
					} else {
						Toast.makeText(mContext, "提交失败", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				// The request carries the row id, the two remarks under logs.ldps and logs.ldapgz,
				// and the adapter's type.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", ((Map) mList.get(itId)).get("id").toString());
				map.put("logs.ldps", ldps);
				map.put("logs.ldapgz", ldapgz);
				map.put("type", type);
				try {
					result = HttpUrlConnection.doPost("app_Ldps.i", map);
				} catch (IOException e) {
					// Only an IOException is caught here; the null result then leads the Handler
					// to the failure toast.
					result = null;
					e.printStackTrace();
				}

				// Sent after both outcomes of the try, so a failed post still reaches the Handler.
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			};
		}.start();
	}

	private class ViewHolder {
		public RelativeLayout title;
		public LinearLayout detail;

		public RelativeLayout yuangong;
		public TextView name;
		public TextView time;
		public ImageView xianyin;

		public TextView zongjie;
		public TextView xinqing;
		public TextView jihua;
		public TextView weizhi;

		public EditText pishi;
		public EditText anpai;
		public Button tijiao;
	}

	/**
	 * Views of the read-only layout, where pishi and anpai are plain TextViews that show the saved
	 * remarks.
	 */
	private class ViewHolderps {
		public RelativeLayout title;
		public LinearLayout detail;

		public RelativeLayout yuangong;
		public TextView name;
		public TextView time;
		public ImageView xianyin;

		public TextView zongjie;
		public TextView xinqing;
		public TextView jihua;
		public TextView weizhi;

		public LinearLayout psap;

		public TextView pishi;
		public TextView anpai;
	}

	// 点击回调
	public interface CallBack {
		public void click(View v);
	}

}
