/*
 * Lists students from row maps showing name, account, class and family-relation text, and gives
 * each row three buttons. View opens Reg_Studentglchakan and edit opens Reg_Studentglbj, each
 * passing the row's fields as string extras. Delete asks for confirmation, posts the student id to
 * app_delStudent.i on a background thread and lets a Handler update the list from the reply.
 * updateStuglAdapter swaps in a new list and redraws.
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

import com.quavevex.Registrar.Reg_Studentglbj;
import com.quavevex.Registrar.Reg_Studentglchakan;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StuglAdapter extends BaseAdapter {
	private List<Map<String, Object>> mList;
	private Context mContext;
	/**
	 * Holds the last delete reply, written by the worker thread and read by the handler; it is
	 * null when the post threw.
	 */
	private String result;
	private ArrayList<Map<String, Object>> parlist=null;

	public StuglAdapter(List<Map<String, Object>> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

	/**
	 * Replaces the list reference rather than copying it, so later changes the caller makes to
	 * aClasses show after the next redraw.
	 */
	public void updateStuglAdapter(List<Map<String, Object>> aClasses) {
		this.mList = aClasses;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.reg_studentglitem, null, false);

			holder.name = (TextView) convertView
					.findViewById(R.id.name);

			holder.zhanghao = (TextView) convertView.findViewById(R.id.zhanghao);
			holder.banji = (TextView) convertView.findViewById(R.id.banji);
			holder.parentlist=(TextView) convertView.findViewById(R.id.parentlist);

			holder.button1 = (Button) convertView.findViewById(R.id.chakan);

			holder.button2 = (Button) convertView.findViewById(R.id.bianji);

			holder.button3 = (Button) convertView.findViewById(R.id.del);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mList != null) {
			// Every key read here and in the click handlers must be present with a non-null value,
			// since each is read with toString and a missing one throws.
			holder.name.setText(mList.get(position).get("realname").toString());
			holder.zhanghao.setText(mList.get(position).get("username")
					.toString());
			holder.banji.setText(mList.get(position).get("banji").toString());
			holder.parentlist.setText(mList.get(position).get("jtgx").toString());

			// Listeners are set again on each bind, so a recycled row acts on its current
			// position.
			holder.button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							Reg_Studentglchakan.class);
					intent.putExtra("banji", mList.get(position).get("banji")
							.toString());
					intent.putExtra("realname", mList.get(position).get("realname")
							.toString());
					intent.putExtra("username", mList.get(position).get("username")
							.toString());
					intent.putExtra("cardNumber", mList.get(position).get("cardNumber")
							.toString());
					intent.putExtra("born", mList.get(position).get("born")
							.toString());
					intent.putExtra("rxdate", mList.get(position).get("rxdate")
							.toString());
					intent.putExtra("jtgx", mList.get(position).get("jtgx")
							.toString());

					mContext.startActivity(intent);

				}
			});

			holder.button2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The edit screen is also given id, njid and classCode, which the view screen
					// is not given.
					Intent intent1 = new Intent(mContext,
							Reg_Studentglbj.class);
					intent1.putExtra("id", mList.get(position).get("id")
							.toString());
					intent1.putExtra("realname", mList.get(position).get("realname")
							.toString());
					intent1.putExtra("username", mList.get(position).get("username")
							.toString());
					intent1.putExtra("cardNumber", mList.get(position).get("cardNumber")
							.toString());
					intent1.putExtra("born", mList.get(position).get("born")
							.toString());
					intent1.putExtra("rxdate", mList.get(position).get("rxdate")
							.toString());
					intent1.putExtra("jtgx", mList.get(position).get("jtgx")
							.toString());
					intent1.putExtra("njid", mList.get(position).get("njid")
							.toString());
					intent1.putExtra("classCode", mList.get(position).get("classCode")
							.toString());
					mContext.startActivity(intent1);
				}
			});

			holder.button3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Deletion starts only from the positive button; the negative one just cancels
					// the dialog.
					AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
					builder.setTitle("提示");
					builder.setMessage("确定删除吗？");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.cancel();
						}
					});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which)
						{
							final Map<String, Object> map2=new HashMap<String, Object>();
							// The server takes the student id under the key student.id.
							map2.put("student.id", mList.get(position).get("id").toString());
							// Built on the UI thread that ran the dialog click, so its toasts and
							// the list change run there too.
							final Handler handler = new Handler()
							{
								public void handleMessage(Message msg)
								{
									if(msg.what == 1)
									{
										try
										{
											// A null result, left by a failed post, makes equals
											// throw and lands in the catch, which shows the
											// connection-failed toast; replies other than 0 and 1
											// show nothing.
											if(result.equals("0")){
												Toast.makeText(mContext, "删除失败！", Toast.LENGTH_LONG).show();
											}else if(result.equals("1")){
												Toast.makeText(mContext, "删除成功！", Toast.LENGTH_LONG).show();
												// Removes by the position captured when this row was
												// bound, then redraws the list.
												mList.remove(position);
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

							// The network call runs off the UI thread, and the message hands
							// control back to the handler once the post returns or fails.
							new Thread(){
								public void run(){
									try {
										result=HttpUrlConnection.doPost("app_delStudent.i", map2);
									} catch (Exception e) {
										// Clearing result keeps a reply from an earlier delete
										// from being read as this one's.
										result=null;
									}
									Message m = new Message();
									m.what = 1;
									handler.sendMessage(m);
								};
							}.start();
						}
					});
					builder.create().show();
				}
			});

		}
		return convertView;
	}

	private class ViewHolder {
		public TextView zhanghao;
		public TextView name;
		public TextView banji;
		public TextView kemu;
		public TextView phone;
		public TextView parentlist;
		public Button button1;
		public Button button2;
		public Button button3;
	}
}
