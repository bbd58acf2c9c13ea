/*
 * Lists custom remarks, each with a delete control. Tapping delete captures that row's map and
 * posts its "id" to app_delMyReply.i on a new thread. The reply goes to a Handler created on the
 * tapping thread. On a reply of "1", the map is removed from the shared list and the list is
 * handed to BackDelPiYu.delpiyu. The adapter itself does not call notifyDataSetChanged, so any
 * redraw comes from the callback.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherRijiPiyuDelAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * A relative endpoint passed to HttpUrlConnection.doPost.
	 */
	private String url = "app_delMyReply.i";
	/**
	 * Holds the holder of whichever row getView bound most recently; each call overwrites it.
	 */
	private ZdypyView zdypyView;
	private BackDelPiYu backDelPiYu;
	/**
	 * Receives the adapter's own list instance after the removal, so any change the receiver makes
	 * to it also changes what the adapter shows.
	 */
	public interface BackDelPiYu{
		void delpiyu(List list);
	}

	public TeacherRijiPiyuDelAdapter(Context context,
			List<Map<String, Object>> list, BackDelPiYu backDelPiYu) {
		super();
		this.context = context;
		this.list = list;
		this.backDelPiYu = backDelPiYu;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View converView, ViewGroup pView) {

		final int setItem = position;

		// The layout is inflated and its children are looked up only when no recycled view is
		// offered; the holder is then kept as the tag.
		if (converView == null) {
			zdypyView = new ZdypyView();
			LayoutInflater mInflater = LayoutInflater.from(context);
			converView = mInflater.inflate(R.layout.tea_rjpy_zdypy, null);
			zdypyView.text1 = (TextView) converView
					.findViewById(R.id.zdypy_py);
			zdypyView.text2 = (TextView) converView
					.findViewById(R.id.zdypy_del);

			converView.setTag(zdypyView);
		} else {
			zdypyView = (ZdypyView) converView.getTag();
		}

		zdypyView.text1.setText(list.get(position).get("content").toString());

		// A new listener is set on every bind, so a recycled row always deletes the entry at the
		// position it currently shows.
		zdypyView.text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removal is by object, not index: list.remove(row) drops the first map equal to
				// row. An equal map earlier in the list would be removed instead.
				final Map<String, Object> row = list.get(setItem);
				
				// A Handler made with no looper argument binds to the calling thread's looper, so
				// the toast and the list change run on the thread that handled the click.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1:
							// A null reply, which happens when doPost throws, fails this check and
							// shows the failure toast.
							if ("1".equals(msg.obj)) {
								list.remove(row);
								backDelPiYu.delpiyu(list);
								Toast.makeText(context, "删除自定义批语成功", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(context, "删除自定义批语失败", Toast.LENGTH_LONG)
										.show();
							}
							break;
						}
					}
				};
				new Thread() {
					public void run() {
						Map<String, Object> map = new HashMap<String, Object>();
						// The id is read from the row captured when it was clicked.
						map.put("id", row.get("id"));
						// reply stays null if IOException is thrown, and that null is still sent
						// to the handler.
						String reply = null;
						try {
							reply = HttpUrlConnection
									.doPost(url, map);
						} catch (IOException e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = 1;
						msg.obj = reply;

						handler.sendMessage(msg);

					};
				}.start();

			}
		});

		return converView;

	}

	/**
	 * Caches the remark text view and the delete control of one row.
	 */
	public class ZdypyView {
		public TextView text1;
		public TextView text2;
	}

}
