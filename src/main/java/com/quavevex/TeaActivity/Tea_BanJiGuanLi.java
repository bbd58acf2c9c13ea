/*
 * Shows a teacher's classes. A background thread posts the stored login user name to a server
 * endpoint, and a main-thread handler turns the JSON reply into class rows plus a matching list of
 * teacher lists, one per class. Each class row hosts a GridView of its teachers, and two-column
 * cells are kept at the same height. A button opens a popup whose two entries show pending student
 * and teacher application counts and open their screens. `list` and `list3` are read by position
 * by the adapters, so they must always be built together.
 */
package com.quavevex.TeaActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.adapter.TeaDibu;
import com.quavevex.bean.ExitActivity;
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
import org.json.JSONObject;

/*
 * 老师：班级管理页面
 */
public class Tea_BanJiGuanLi extends Activity {
	private ListView tea_classguanli;
	private Button sq_btn;
	private ListViewAdapter listViewAdapter;
	/**
	 * Class rows keyed bjName, classCode, renshu and type; entry i belongs with list3 entry i.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Raw JSON reply, written by the worker thread and read by the handler; stays null when the
	 * post throws.
	 */
	private String result;
	/**
	 * Null means no popup has been built yet; a touch on the popup content resets it to null so
	 * the next click inflates a fresh one.
	 */
	protected PopupWindow popupWindow;
	/**
	 * Pending application counts, read only when the reply's num is positive; at 0 the popup
	 * labels keep their plain layout text.
	 */
	private int num2, bjsq;
	private String UrlStr = "app_phonebanjiguanli.i";
	/**
	 * Teacher lists per class; list3.get(i) holds the teachers of list.get(i).
	 */
	private ArrayList<ArrayList<Map<String, Object>>> list3;
	/**
	 * Scratch reference overwritten both while parsing and in each row bind; it holds no lasting
	 * state.
	 */
	private ArrayList<Map<String, Object>> list1; // 班级老师信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_banjiguanli);
		ExitActivity.getInstance().addActivity(this);
		TeaDibu mTeaDibu = new TeaDibu(this);// 底部菜单
		tea_classguanli = (ListView) findViewById(R.id.tea_classguanli);
		// The reply is handled through the main thread's message queue, so it can only run after
		// onCreate returns and sq_btn below is assigned.
		ClassManage();
		sq_btn = (Button) findViewById(R.id.sq_btn);
		sq_btn.setOnClickListener(popClick);

	}

	// 班级管理与查询
	private void ClassManage() {
		// Created on the UI thread, so the handler is bound to its looper and showResult may touch
		// views.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// What 1 is the only message this screen sends; a null result means the request
				// failed.
				if (msg.what == 1 && result != null) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		Thread t = new Thread() {

			public void run() {

				Map<String, Object> map = new HashMap<String, Object>();
				// The user name saved under "logininfo" at login identifies whose classes the
				// server returns.
				map.put("username", GinsengSharedPerferences.read(
						Tea_BanJiGuanLi.this, "logininfo", "userName"));
				try {

					// Blocking network call, which is why it runs on this worker thread rather
					// than the UI thread.
					result = HttpUrlConnection.doPost(UrlStr, map);

				} catch (IOException e) {
					e.printStackTrace();
				}
				// The message is sent whether or not the post succeeded. If it failed, result
				// stays null and the handler skips showResult.
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		};
		t.start();
	}

	private void showResult() throws JSONException {
		// Both lists are rebuilt from scratch on each reply so their indexes start aligned.
		list3 = new ArrayList<ArrayList<Map<String, Object>>>();
		list = new ArrayList<Map<String, Object>>();
		JSONObject jsonObject = new JSONObject(result);
		int num = jsonObject.getInt("num");
		// A positive num puts the badge drawable on the right of sq_btn and loads the two counts;
		// with num 0 both counts keep their previous values.
		if (num > 0) {
			Drawable d = getResources().getDrawable(R.drawable.sq_xx);
			// setCompoundDrawables uses the bounds exactly as given, so without them the badge
			// would have zero size.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			sq_btn.setCompoundDrawables(null, null, d, null);
			num2 = jsonObject.getInt("num2");
			bjsq = jsonObject.getInt("bjsq");
		}
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("bjName", jsonArray.getJSONObject(i).getString("bjName"));
			map.put("classCode", jsonArray.getJSONObject(i)
					.getString("classCode"));
			map.put("renshu", jsonArray.getJSONObject(i).getString("renshu"));
			map.put("type", jsonArray.getJSONObject(i).getString("type"));

			// A new list per class, so each class keeps its own teachers.
			list1 = new ArrayList<Map<String, Object>>();
			JSONArray j1 = jsonArray.getJSONObject(i).getJSONArray("tlist");
			for (int j = 0; j < j1.length(); j++) {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("tname", j1.getJSONObject(j).getString("tname"));
				map1.put("photo", j1.getJSONObject(j).getString("photo"));
				map1.put("kemu", j1.getJSONObject(j).getString("kemu"));
				list1.add(map1);
			}
			// Both adds happen in the same iteration, so the third class sits at index 2 in list
			// and in list3.
			list3.add(list1);
			list.add(map);
		}
		listViewAdapter = new ListViewAdapter(list, Tea_BanJiGuanLi.this);
		tea_classguanli.setAdapter(listViewAdapter);
		// With no classes the list shows the nullimg view instead.
		tea_classguanli.setEmptyView(findViewById(R.id.nullimg));
	}

	public void bjgl_back(View v) {
		// CLEAR_TOP finishes the activities above an existing Tea_MainActivity in the task,
		// returning to it.
		Intent intent = new Intent();
		intent.setClass(this, Tea_MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	View.OnClickListener popClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// In both branches popupWindow is non-null afterwards, so it is then shown anchored
			// below the tapped button.
			getPopupWindow();
			popupWindow.showAsDropDown(v);
		}
	};

	/**
	 * Builds the same two-entry menu as the popup, but as a dialog pinned near the top-right
	 * corner.
	 */
	private void showDialog() {

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown first, and only then are its window attributes and content set.
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		// With TOP|RIGHT gravity these offsets are measured from the top-right corner; dimAmount 0
		// leaves the screen behind undimmed.
		lp.x = 6;
		lp.y = 150;
		lp.dimAmount = 0.0f;
		window.setAttributes(lp);
		window.setContentView(R.layout.tea_banjiguanlibut);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = 350;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);
		window.setWindowAnimations(R.style.Dialog);
		Button stu_sq = (Button) window.findViewById(R.id.stu_sq);
		// Only a nonzero count changes the label; for example, num2 = 3 reads 学生申请(3), with the
		// number in red.
		if (num2 != 0) {
			stu_sq.setText(Html.fromHtml("学生申请"
					+ "<font color='#FD0303'>(" + num2 + ")</font>"));
		}
		stu_sq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tea_BanJiGuanLi.this,
						Tea_BanJiGuanLiXSSQ.class);
				startActivity(intent);
				dialog.cancel();
			}
		});
		Button tea_sq = (Button) window.findViewById(R.id.tea_sq);
		if (bjsq != 0) {
			tea_sq.setText(Html.fromHtml("老师申请"
					+ "<font color='#FD0303'>(" + bjsq + ")</font>"));
		}
		tea_sq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tea_BanJiGuanLi.this,
						Tea_BanJiGuanLiLSSQ.class);
				startActivity(intent);
				dialog.cancel();
			}
		});
	}

	// 弹窗
	private void getPopupWindow() {
		// An existing popup is dismissed but kept, and the caller shows it again with the labels
		// it was built with.
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}

	}

	/*
	 * 创建PopupWindow
	 */
	private void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.tea_banjiguanlibut, null, false);
		// 创建PopupWindow实例,
		popupWindow = new PopupWindow(popupWindow_view, 400,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 指定PopupWindow的动画效果
		popupWindow.setAnimationStyle(R.style.Dialog);
		// Together with the background drawable below, focus lets a tap outside the popup close
		// it.
		popupWindow.setFocusable(true);
		// 创建PaintDrawable对象
		PaintDrawable dw = new PaintDrawable();
		// 点击空白的位置popupwindow自动消失
		popupWindow.setBackgroundDrawable(dw);

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Clearing the field makes the next click rebuild the popup with the current
				// counts; returning false leaves the event unconsumed.
				if ((popupWindow != null) && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;

				}

				return false;
			}
		});

		Button stu_sq = (Button) popupWindow_view.findViewById(R.id.stu_sq);
		if (num2 != 0) {
			stu_sq.setText(Html.fromHtml("学生申请"
					+ "<font color='#FD0303'>(" + num2 + ")</font>"));
		}
		stu_sq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tea_BanJiGuanLi.this,
						Tea_BanJiGuanLiXSSQ.class);
				startActivity(intent);
				// The field is not cleared here, so the next click re-shows this same popup.
				popupWindow.dismiss();
			}
		});
		Button tea_sq = (Button) popupWindow_view.findViewById(R.id.tea_sq);
		if (bjsq != 0) {
			tea_sq.setText(Html.fromHtml("老师申请"
					+ "<font color='#FD0303'>(" + bjsq + ")</font>"));
		}
		tea_sq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tea_BanJiGuanLi.this,
						Tea_BanJiGuanLiLSSQ.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * Binds class rows. Row visibility, text and the teacher grid come from the outer list and
	 * list3, and click extras come from mList, which is the same list object passed in.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<Map<String, Object>> mList;

		public ListViewAdapter(List<Map<String, Object>> list, Context context) {
			mList = list;
			mContext = context;
		}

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
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.tea_banjiguanlimiddle, null, false);
				holder.bjName = (TextView) convertView
						.findViewById(R.id.bjName);
				holder.renshu = (TextView) convertView
						.findViewById(R.id.renshu);
				holder.tea_glxs = (Button) convertView
						.findViewById(R.id.tea_glxs);
				holder.tea_zrbj = (Button) convertView
						.findViewById(R.id.tea_zrbj);
				holder.gridView = (GridView) convertView
						.findViewById(R.id.listview_item_gridview);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Type "0" shows both action buttons and "1" hides them; any other value keeps
			// whatever visibility the recycled row had.
			if (list.get(position).get("type").equals("0")) {
				holder.tea_glxs.setVisibility(View.VISIBLE);
				holder.tea_zrbj.setVisibility(View.VISIBLE);
			} else if (list.get(position).get("type").equals("1")) {
				holder.tea_glxs.setVisibility(View.GONE);
				holder.tea_zrbj.setVisibility(View.GONE);
			}

			if (list != null) {
				if (holder.bjName != null) {
					holder.bjName.setText((String) list.get(position).get(
							"bjName"));
				}
				if (holder.renshu != null) {
					holder.renshu.setText("学生"
							+ (String) list.get(position).get("renshu") + "人");
				}
			}

			// One listener per bind tells the two buttons apart by identity and uses the captured
			// position for its extras.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v == holder.tea_glxs) {
						Intent intent = new Intent(Tea_BanJiGuanLi.this,
								Tea_BanJiGuanLiGLXS.class);
						Bundle bundle = new Bundle();
						// The manage-students screen gets classCode and bjName trimmed; the other
						// button passes them as stored.
						bundle.putString(
								"classCode",
								mList.get(position).get("classCode").toString()
										.trim());
						bundle.putString("bjName", mList.get(position)
								.get("bjName").toString().trim());
						intent.putExtras(bundle);
						mContext.startActivity(intent);

					}
					if (v == holder.tea_zrbj) {
						Intent intent = new Intent(Tea_BanJiGuanLi.this,
								Tea_BanJiGuanLiZRBJ.class);
						Bundle bundle = new Bundle();
						bundle.putString("classCode", mList.get(position)
								.get("classCode").toString());
						bundle.putString("bjName", mList.get(position)
								.get("bjName").toString());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			};
			holder.tea_glxs.setOnClickListener(listener);
			holder.tea_zrbj.setOnClickListener(listener);
			if (holder.gridView != null) {
				// A new GridViewAdapter is set on every bind, and it takes this row's teachers
				// from list3 at the same position.
				list1 = list3.get(position);
				GridViewAdapter gridViewAdapter = new GridViewAdapter(
						holder.gridView, mContext, list1);
				holder.gridView.setAdapter(gridViewAdapter);
			}

			return convertView;
		}

		private class ViewHolder {
			public Button tea_glxs, tea_zrbj;
			public LinearLayout XiuGaiFaBu;
			public TextView bjName, renshu;
			public GridView gridView;
		}
	}

	/**
	 * Binds one class's teachers into two columns, keeping the grid so cells can check its adapter
	 * and find their neighbour.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private List<Map<String, Object>> mList;
		private Context mContext;
		private GridView gridView;
		private String tphoto;

		public GridViewAdapter(GridView gridView, Context context,
				List<Map<String, Object>> list) {
			this.gridView = gridView;
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		public Object getcheckedImageIDPostion(int position) {
			return null;
			
			
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.tea_banjiglteaitem, null, false);
				holder.classphoto = (ImageView) convertView
						.findViewById(R.id.classphoto);
				holder.classtea = (TextView) convertView
						.findViewById(R.id.classtea);
				holder.classkemu = (TextView) convertView
						.findViewById(R.id.classkemu);

				convertView.setTag(holder);

				// The height listener is attached only when a cell view is first inflated, so each
				// cell view gets exactly one.
				holder.update();
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder.classphoto != null) {
				// An empty or failed photo URI shows the error image; RGB_565 uses half the memory
				// per pixel of ARGB_8888.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.image_load_error)
						.showImageOnFail(R.drawable.image_load_error)
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
				// The stored photo path is relative and is appended to the server base address.
				tphoto = HttpUrlConnection.getMyurl()
						+ (String) mList.get(position).get("photo");
				ImageLoader.getInstance().displayImage(tphoto,
						holder.classphoto, options);
			}
			if (holder.classtea != null) {
				holder.classtea.setText((String) mList.get(position)
						.get("tname"));
			}
			if (holder.classkemu != null) {
				holder.classkemu.setText((String) mList.get(position)
						.get("kemu"));
			}
			// Both tags are reset on every bind, so a recycled cell's listener reads its current
			// position and root view.
			holder.classkemu.setTag(position);
			holder.classtea.setTag(convertView);
			return convertView;
		}

		private class ViewHolder {
			public ImageView classphoto;
			public TextView classtea, classkemu;

			// 让同一行的两个格子高度一致
			public void update() {
				classkemu.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@SuppressWarnings({ "deprecation" })
							@Override
							public void onGlobalLayout() {
								// A cell whose grid now holds another adapter drops its listener.
								if (gridView.getAdapter() != GridViewAdapter.this) {
									gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									return;
								}
								// Reads the position tag set during binding.
								int position = (Integer) classkemu.getTag();
								// Only odd positions act, that is, the right cell of each pair
								// (0,1), (2,3); for example, position 3 is compared with child 2,
								// assuming the grid's attached children start at position 0.
								if ((position > 0) && (position % 2 == 1)) {
									View v = (View) classtea.getTag();
									int height = v.getHeight();
									View view = gridView.getChildAt(position - 1);
									// The left cell may not be attached yet; it is then skipped
									// until a later layout pass.
									if (view == null) {
										return;
									}
									int lastheight = view.getHeight();
									// The shorter cell is stretched to the taller one: right 120
									// and left 90 sets left to 120. Equal heights change nothing,
									// which ends the chain of layout passes these changes start.
									if (height > lastheight) {
										view.setLayoutParams(new AbsListView.LayoutParams(
												ViewGroup.LayoutParams.FILL_PARENT, height));
									} else if (height < lastheight) {
										v.setLayoutParams(new AbsListView.LayoutParams(
												ViewGroup.LayoutParams.FILL_PARENT, lastheight));
									}
								}
							}
						});
			}
		}
	}
}
