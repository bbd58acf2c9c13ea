/*
 * Binds homework entries to rows showing class/subject, date, the title in brackets, and the
 * content. An entry whose type is not "1" and whose photo is non-blank gets an image grid. A type
 * "1" entry gets a report button that opens Tea_zuoyebaogao with its id. The delete button stores
 * the row position in inid and calls delDialog, which captures that row's map and shows a confirm
 * dialog. Confirming posts the id to app_delzuoye.i on a worker thread, and a Handler receives the
 * reply as message what 3. On "1", the handler removes the map and rebinds through
 * uptTeacherZuoyeAgoAdapter.
 */
package com.quavevex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.TeaActivity.Tea_zuoyebaogao;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherZuoyeAgoAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;

	private LayoutInflater inflater;
	private TeacherZuoyeAgo teacherZuoyeAgo;
	/**
	 * Holds the position of the row whose delete was clicked last. The dialog reads it when it
	 * opens.
	 */
	private int inid;

	// 定义属性
	private Context context;

	public TeacherZuoyeAgoAdapter(Context context,
			List<Map<String, Object>> list) {

		super();
		this.context = context;

		this.list = list;

		inflater = LayoutInflater.from(context);

	}

	/**
	 * Swaps the list reference without copying and rebinds; the delete handler calls it with the
	 * same list after removing an entry.
	 */
	public void uptTeacherZuoyeAgoAdapter(List<Map<String, Object>> list2) {
		this.list = list2;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A non-null list is required, because size() is called directly.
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


		// A holder is created on every call, but a recycled view replaces it with the one from its
		// tag, so the new one is only used for freshly inflated rows.
		teacherZuoyeAgo = new TeacherZuoyeAgo();

		if (converView == null) {

			converView = inflater.inflate(R.layout.tea_zuoye_ago, null);

			teacherZuoyeAgo.text1 = (TextView) converView .findViewById(R.id.tzy_bjkm);
			teacherZuoyeAgo.text2 = (TextView) converView .findViewById(R.id.tzy_lkdate);
			teacherZuoyeAgo.text3 = (TextView) converView .findViewById(R.id.tzy_lktitle);
			teacherZuoyeAgo.text4 = (TextView) converView .findViewById(R.id.tzy_content);
			teacherZuoyeAgo.gridView=(GridView) converView.findViewById(R.id.zy_photo);
			
			teacherZuoyeAgo.baogao =(Button) converView.findViewById(R.id.baogao);
			teacherZuoyeAgo.del=(Button) converView.findViewById(R.id.del);

			converView.setTag(teacherZuoyeAgo);

		} else {

			teacherZuoyeAgo = (TeacherZuoyeAgo) converView.getTag();

		}

		// Every map needs non-null "bjkm", "date", "title", "content", "photo", "type" and "id"
		// values, because toString is called on each.
		teacherZuoyeAgo.text1.setText(list.get(position).get("bjkm").toString());
		teacherZuoyeAgo.text2.setText(list.get(position).get("date").toString());
		// The title is wrapped in brackets, so "Unit 3" shows as "【Unit 3】".
		teacherZuoyeAgo.text3.setText("【" + list.get(position).get("title").toString() + "】");
		teacherZuoyeAgo.text4.setText(list.get(position).get("content").toString());
	
		// 显示图片
		teacherZuoyeAgo.gridView.setTag(getItem(position));
		// The grid shows only when photo is non-blank after trimming and type is not "1"; a type
		// "1" entry with photos hides the grid and shows the report button instead.
		if(!(list.get(position).get("photo").toString().trim().equals("")) && !("1".equals(list.get(position).get("type").toString()))){
			// 先格式photo set照片名称 
			String[] photo =list.get(position).get("photo").toString().split(",");

			// Each comma-separated name gets the "zuoye/" folder prefix, so "a.jpg,b.jpg" becomes
			// "zuoye/a.jpg" and "zuoye/b.jpg".
			for (int j = 0; j < photo.length; j++) {
				photo[j]="zuoye/"+ photo[j];
			}
			
			// A new TeaZuoyePhotoAdapter is built on each bind, so a recycled grid always shows
			// the current row's photos.
			teacherZuoyeAgo.gridView.setVisibility(View.VISIBLE);
			//使用适配器TeaZuoyePhotoAdapter适配器
			teacherZuoyeAgo.gridView.setAdapter(new TeaZuoyePhotoAdapter(context,0,photo,teacherZuoyeAgo.gridView));
			
		} else {

			teacherZuoyeAgo.gridView.setVisibility(View.GONE);

		}
		
		/***************** 跳转作业报告 ***********************/
		// 作业报告
		if ("1".equals(list.get(position).get("type").toString())) {

			// The button is shown for type "1" and hidden otherwise; because of this, a recycled
			// row never keeps a button from an earlier entry.
			teacherZuoyeAgo.baogao.setVisibility(View.VISIBLE);
			teacherZuoyeAgo.baogao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The entry id travels as a String extra under "zid".
					Intent intent1 = new Intent(context,
							Tea_zuoyebaogao.class);
					// 传递id
					intent1.putExtra("zid", list.get(position).get("id").toString());
					context.startActivity(intent1);
				}
			});

		} else {

			teacherZuoyeAgo.baogao.setVisibility(View.GONE);

		}
		
		/****删除作业：点击删除，弹出一个界面，提示是否要删除*****/
		teacherZuoyeAgo.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The position is recorded before the dialog opens, because delDialog takes no
				// argument and reads inid.
				inid = position;

				delDialog();
			}
		});
		
		
		return converView;
	}


	/**
	 * The dialog is shown before its window content is set, so the custom tea_shanchukuang layout
	 * replaces the content AlertDialog installs on first show.
	 */
	private void delDialog() {
		final AlertDialog deldialog = new AlertDialog.Builder(context).create();
		// The map is read at open time, which ties this dialog to that row even if inid changes
		// before confirmation.
		final Map<String, Object> item = list.get(inid);
		deldialog.show();
		Window window = deldialog.getWindow();
		window.setContentView(R.layout.tea_shanchukuang);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.Dialog);
		Button del_ok = (Button) window.findViewById(R.id.del_ok);// 确定
		Button del_cancel = (Button) window.findViewById(R.id.del_cancel);// 取消
		del_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Created inside the click on the UI thread, so the toast and the list change run
				// on the main thread.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 3) {

							// A null reply, left when doPost throws, counts as failure.
							if ("1".equals(msg.obj)) {
								list.remove(item);
								Toast.makeText(context, "删除成功！",
										Toast.LENGTH_SHORT).show();

								// 刷新
								uptTeacherZuoyeAgoAdapter(list);

							} else {
								Toast.makeText(context, "删除作业时出现错误，无法删除",
										Toast.LENGTH_SHORT).show();

							}

						}
					}
				};

				new Thread() {
					public void run() {

						Map<String, Object> map = new HashMap<String, Object>();
						// The id is taken from the row captured when the dialog opened.
						map.put("id", item.get("id").toString());

						String reply = null;
						try {
							reply = HttpUrlConnection
									.doPost("app_delzuoye.i", map);
						} catch (IOException e1) {

							e1.printStackTrace();
						}

						// obtainMessage already targets this handler, so sendToTarget delivers the
						// message to it.
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.obj = reply;
						msg.sendToTarget();

					};
				}.start();

				// The dialog closes right after the thread starts, without waiting; the outcome is
				// reported only by toast.
				deldialog.cancel();
			}
		});

		del_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deldialog.cancel();

			}
		});
	}

	/**
	 * Caches one row's text views, buttons and photo grid; it is kept as the row's tag.
	 */
	public class TeacherZuoyeAgo {// 返回填充数据的对象

		public TextView text1;
		public TextView text2;
		public TextView text3;
		public TextView text4;
		public Button baogao;// 查看作业
		public Button del;//删除作业
		public GridView gridView;

	}

}
