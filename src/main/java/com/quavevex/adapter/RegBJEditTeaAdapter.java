/*
 * Shows the teachers of a class as list rows with name, subject and phone, and gives each row an
 * edit button and a remove button. getView binds a recycled or newly inflated row through a
 * ViewHolder kept in the view's tag, then sets both click listeners again for the current
 * position. Edit passes the row's fields to Reg_BJTeaXiuGai as Intent extras. Remove asks for
 * confirmation and posts the row's tid and classCode on a worker thread; a main-thread Handler
 * then reads the shared result field, drops the row and fires CallBack.Click.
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

import com.quavevex.Registrar.Reg_BJTeaXiuGai;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级下老师列表控件的adapter
 */
public class RegBJEditTeaAdapter extends BaseAdapter {
	/**
	 * Rows are maps read with the keys name, kemu, phone, tid, classCode and bjid; each value is
	 * used through toString, so a missing key makes binding or a click throw.
	 */
	private List<Map<String, Object>> mList;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Reply of the last remove request; the worker thread writes it and the Handler reads it after
	 * its message arrives.
	 */
	private String result;
	/**
	 * Invoked only after the server answers "1" to a remove.
	 */
	public CallBack mCallBack;

	public RegBJEditTeaAdapter(Context context, List list, CallBack callBack) {
		mList = list;
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.mCallBack = callBack;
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
		ViewHolder viewHolder = null;

		// Only a fresh row is inflated and searched with findViewById; a recycled convertView
		// already carries its ViewHolder in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.reg_banjiguanli_teaitem,
					null);
			viewHolder.teaname = (TextView) convertView
					.findViewById(R.id.teachername);
			viewHolder.kemu = (TextView) convertView.findViewById(R.id.kemu);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
			viewHolder.xiugai = (Button) convertView.findViewById(R.id.xiugai);
			viewHolder.shanchu = (Button) convertView.findViewById(R.id.shanchu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Listeners are replaced on every bind, so clicks on a recycled row act on the position it
		// now shows, not the one it showed before.
		if (mList != null) {
			viewHolder.teaname.setText(mList.get(position).get("name")
					.toString());
			viewHolder.kemu.setText(mList.get(position).get("kemu").toString());
			viewHolder.phone
					.setText(mList.get(position).get("phone").toString());


			// 修改老师科目
			viewHolder.xiugai.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, Reg_BJTeaXiuGai.class);
					i.putExtra("tid",
							((Map) mList.get(position)).get("tid").toString());
					i.putExtra("classCode",
							((Map) mList.get(position)).get("classCode")
									.toString());
					// The row's "name" value travels under the extra key tname, while the other
					// extras keep their map keys.
					i.putExtra("tname",
							((Map) mList.get(position)).get("name").toString());
					i.putExtra("bjid",
							((Map) mList.get(position)).get("bjid").toString());
					i.putExtra("kemu",
							((Map) mList.get(position)).get("kemu").toString());
					mContext.startActivity(i);

				}
			});

			viewHolder.shanchu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示");
					builder.setMessage("确定移除吗？");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Built on the UI thread and only read by the worker; the
									// server gets the row's tid under the key id.
									final Map<String, Object> map = new HashMap<String, Object>();
									map.put("id", ((Map) mList.get(position))
											.get("tid").toString());
									map.put("classCode",
											((Map) mList.get(position))
													.get("classCode")
													.toString());

									// Handler() binds to the looper of the thread that creates it,
									// here the dialog's UI thread, so handleMessage may show
									// toasts and change mList.
									final Handler handler = new Handler() {
										public void handleMessage(Message msg) {
											if (msg.what == 1) {
												try {
													// If doPost threw, result is null, so equals
													// throws and the catch shows the
													// connection-failure toast. A reply
													// other than "0" or "1" shows nothing.
													if (result.equals("0")) {
														Toast.makeText(
																mContext,
																"移除失败！",
																Toast.LENGTH_LONG)
																.show();
													} else if (result
															.equals("1")) {
														Toast.makeText(
																mContext,
																"移除成功！",
																Toast.LENGTH_LONG)
																.show();
														// The row goes by the position captured at bind
														// time; this adapter does not call
														// notifyDataSetChanged here, so the list redraws
														// only through whatever the callback does.
														mList.remove(position);
														mCallBack.Click();
													}
												} catch (Exception e) {
													Toast.makeText(
															mContext,
															"连接服务器失败！",
															Toast.LENGTH_LONG)
															.show();
												}
											}
										}
									};
									Thread thread = new Thread() {
										public void run() {

											try {
												result = HttpUrlConnection
														.doPost("app_removeTeacher.i",
																map);
											} catch (Exception e) {
												// Every failure, not only an IOException, leaves
												// result null, so the Handler reaches its catch
												// branch.
												result = null;
											}

											// Sent after both outcomes of the try; what 1 is the
											// only code the Handler acts on.
											Message m = new Message();
											m.what = 1;
											handler.sendMessage(m);
										};
									};
									thread.start();

								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}


		});
		}
		return convertView;
	}

	/**
	 * Holds the row views looked up once per inflated row; getView fills teaname, kemu, phone,
	 * xiugai and shanchu.
	 */
	private class ViewHolder {
		public TextView zhanghao;
		public TextView banji;
		public TextView kemu;
		public TextView teaname;
		public TextView phone;
		public Button xiugai;
		public Button shanchu;
		public Button chakan;
	}

	// 点击回调
	public interface CallBack {
		public void Click();
	}

}
