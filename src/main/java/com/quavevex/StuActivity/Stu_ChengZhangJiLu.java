/*
 * Shows a paged list of growth records for the logged-in user, loaded from the server and extended
 * by pull-to-refresh and load-more gestures. mydata posts the stored user name and the page field
 * on a worker thread and keeps the raw reply in result1. It then signals a main-thread handler,
 * which calls showResult1 to parse the reply, append rows to list1, advance page and hand the list
 * to ListViewAdapter. The fields page, result1, list1 and loading are shared between these steps,
 * so one request should finish before the next reads them. On creation the screen also fills the
 * static cDataList from saved preferences and the launching intent, and the add button opens the
 * entry screen.
 */
package com.quavevex.StuActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.TeaZuoyePhotoAdapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.model.ImageItem;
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

/**
 * 成长记录列表
 */
public class Stu_ChengZhangJiLu extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * Pull list that reports refresh and load-more gestures to this activity through the listener
	 * set in onCreate.
	 */
	private XListView mListView;
	/**
	 * Created on the first successful page and reused afterwards, so later pages only swap the
	 * list and notify.
	 */
	ListViewAdapter madapter;

	private Button bt_add;

	// 用于存储ListView项
	private ArrayList<ArrayList<HashMap<String, Object>>> mArrayList;

	/**
	 * Filled by getTempFromPref and initData1 before any page is requested.
	 */
	public static List<ImageItem> cDataList;

	/**
	 * Endpoint path passed to HttpUrlConnection.doPost together with the username and page
	 * parameters.
	 */
	private String urlStr1 = "app_querySczjl.i";
	/**
	 * Raw reply of the last request, written on the worker thread and parsed on the main thread by
	 * showResult1.
	 */
	private String result1;
	/**
	 * Next page to request, kept as a string because it goes straight into the post parameters;
	 * the value "1" also tells showResult1 to start a new list.
	 */
	private String page = "1";
	/**
	 * Used only to delay refresh and load-more work; created at the end of onCreate, before any
	 * gesture can arrive.
	 */
	private Handler mHandler;
	/**
	 * Rows shown by the adapter, one map per record with the keys copied in showResult1.
	 */
	private List<Map<String, Object>> list1;
	private String photo;
	/**
	 * True from the start of mydata until its handler receives a reply, so onLoadMore does not
	 * post the same page twice.
	 */
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		smoothSwitchScreen();
		setContentView(R.layout.stu_chengzhangjilu);
		// translucentBar reaches into the inflated layout's root, so it has to run after
		// setContentView.
		translucentBar(R.color.stu_bg);
		ExitActivity.getInstance().addActivity(this);
		init();
		initData1();
		mListView.setPullLoadEnable(true);
		// Starts loading page 1 right away; load-more was enabled on the list just before.
		mydata();
		mListView.setXListViewListener(this);
		mHandler = new Handler();
	}

	public void mydata() {
		loading = true;
		// Created on the main thread, so handleMessage and showResult1 run there and can touch the
		// views.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Cleared for both outcomes, so a failed request does not block later load-more
				// gestures.
				loading = false;
				if (msg.what == 1) {
					try {
						showResult1();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (msg.what == 0) {
					Toast.makeText(Stu_ChengZhangJiLu.this, "网络连接失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {

			@Override
			public void run() {
				// Parameters sent with the post: the user name saved at login and the current
				// page.
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put(
						"username",
						GinsengSharedPerferences.read(Stu_ChengZhangJiLu.this,
								"logininfo", "userName"));
				map1.put("page", page);
				try {
					result1 = HttpUrlConnection.doPost(urlStr1, map1);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
					return;
				}
				// A null reply is treated the same as a network error and shows the failure toast.
				if (result1 == null) {
					handler.sendEmptyMessage(0);
					return;
				}
				// The message is sent only when the post succeeded, so showResult1 parses the
				// result of this request.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		}.start();
	}

	public void showResult1() throws JSONException {

		// Expects currentPage, totalPage and a list array whose items each carry the eight string
		// keys copied below; any missing key raises JSONException, which the handler only logs.
		JSONObject jsonObject = new JSONObject(result1);
		// Page "1" means a first load or a refresh, so rows from earlier pages are dropped by
		// starting a new list; later pages append to it.
		if ("1".equals(page)) {
			list1 = new ArrayList<Map<String, Object>>();
		}

		// Example: a reply with currentPage 2 sets page to "3", the value the next load-more
		// sends.
		page = (jsonObject.getInt("currentPage") + 1) + "";

		JSONArray jsonArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("date", jsonArray.getJSONObject(i).getString("date"));
			map.put("froms", jsonArray.getJSONObject(i).getString("froms"));
			map.put("fqr", jsonArray.getJSONObject(i).getString("fqr"));
			map.put("neirong", jsonArray.getJSONObject(i).getString("neirong"));
			map.put("detail02",
					jsonArray.getJSONObject(i).getString("detail02"));
			map.put("pic", jsonArray.getJSONObject(i).getString("pic"));
			map.put("cj", jsonArray.getJSONObject(i).getString("cj"));
			map.put("txl", jsonArray.getJSONObject(i).getString("txl"));

			list1.add(map);
		}

		// On the last page the footer is disabled until onRefresh enables it again; with
		// currentPage 5 and totalPage 5, no further request is offered.
		if (jsonObject.getInt("currentPage") == jsonObject.getInt("totalPage")) {
			mListView.setPullLoadEnable(false);
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
		}

		// The empty view is set once together with the adapter, so the placeholder image shows
		// whenever the list has no rows.
		if (madapter == null) {
			madapter = new ListViewAdapter(list1, this);
			mListView.setAdapter(madapter);
			mListView.setEmptyView(findViewById(R.id.nullimg));
		} else {
			madapter.upListViewAdapter(list1);
		}
	}

	/**
	 * Ends both the header and footer animations and labels the refresh time as just now.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a two-second delay, page is reset so the reply replaces the list; the indicators
		// stop as soon as the request starts, not when it returns.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				page = "1";
				mydata();
				onLoad();
				mListView.setPullLoadEnable(true);
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Skips the request while a previous one is in flight, but still stops the footer
				// animation.
				if (!loading) {
					mydata();
				}
				onLoad();
			}
		}, 2000);
	}

	private void initData1() {
		// Preference images come first, then the intent's image_list is appended to them.
		getTempFromPref();
		@SuppressWarnings("unchecked")
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent()
				.getSerializableExtra("image_list");
		if (incomingDataList != null) {
			// cDataList is static and shared by every instance of this screen. It is set only by
			// getTempFromPref, and only when the stored string is non-empty, so an empty list is
			// created here when it is still null.
			if (cDataList == null) {
				cDataList = new ArrayList<ImageItem>();
			}
			cDataList.addAll(incomingDataList);
		}
	}

	private void getTempFromPref() {
		// Reads a JSON array saved under pref_temp_images and parses it with fastjson into
		// ImageItem objects; an absent or empty string leaves cDataList as it was.
		String prefStr = getSharedPreferences("soict", Context.MODE_PRIVATE)
				.getString("pref_temp_images", null);
		if (!TextUtils.isEmpty(prefStr)) {
			List<ImageItem> tempImages = JSON
					.parseArray(prefStr, ImageItem.class);
			cDataList = tempImages;
		}
	}

	/**
	 * 初始化，获取组件并添加监听器等
	 */
	private void init() {
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_add = (Button) findViewById(R.id.bt_add);

		bt_back.setOnClickListener(this);
		bt_add.setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.czjlList);
		initData();
	}

	/**
	 * 模拟构造4个ListView项的数据
	 */
	private void initData() {
		// Example: the result holds four inner lists of three maps each, the first map having
		// content "i=0 ,j=0".
		mArrayList = new ArrayList<ArrayList<HashMap<String, Object>>>();
		HashMap<String, Object> hashMap;
		for (int i = 0; i < 4; i++) {
			// 内部ArrayList用于存储某一个ListView项内所有GridView项的数据
			ArrayList<HashMap<String, Object>> arrayListForEveryGridView = new ArrayList<HashMap<String, Object>>();
			for (int j = 0; j < 3; j++) {
				hashMap = new HashMap<String, Object>();
				hashMap.put("content", "i=" + i + " ,j=" + j);
				arrayListForEveryGridView.add(hashMap);
			}
			mArrayList.add(arrayListForEveryGridView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;

		case R.id.bt_add:
			// 添加按钮：跳转到添加页面
			Intent intent = new Intent(this, Stu_ChengZhangJiLuAdd.class);
			// 传递参数给下一个activity
			Bundle bundle = new Bundle();
			// Passes the login user name to the add screen, then finishes this one so it is not
			// left on the back stack.
			bundle.putString("username", GinsengSharedPerferences.read(this,
					"logininfo", "userName"));
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 低版本系统下为状态栏留出空间
	 */
	private void smoothSwitchScreen() {
		// Below API 21, pads the content root by the platform's status_bar_height dimension and
		// lets the window lay out under the status bar.
		if (Build.VERSION.SDK_INT < 21) {
			ViewGroup rootView = (ViewGroup) this
					.findViewById(android.R.id.content);
			int resid = this.getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			int height = this.getResources().getDimensionPixelSize(resid);
			rootView.setPadding(0, height, 0, 0);

			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	public void translucentBar(int statusBar_color)// 更改statusBar_color颜色
	{
		// From API 19 the bar is made translucent and a view of bar height in the given color is
		// added to the decor view to fill it; the layout root fits system windows so its content
		// starts below the bar. On API 19 and 20 this runs together with the padding from
		// smoothSwitchScreen.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏

			int resid = this.getResources().getIdentifier("status_bar_height",
					"dimen", "android");// 获取statusbar的高度
			int height = this.getResources().getDimensionPixelSize(resid);

			View rectView = new View(this);// 新建一个View，动态添加到decorview当中
			rectView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height));
			rectView.setBackgroundColor(getResources().getColor(
					statusBar_color));

			ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();
			decorViewGroup.addView(rectView);

			ViewGroup rootView = (ViewGroup) ((ViewGroup) this
					.findViewById(android.R.id.content)).getChildAt(0);
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true);
		}
	}

	/**
	 * Binds each record map to a row view; upListViewAdapter assigns the given list rather than
	 * copying it, so after each page this adapter and the activity hold the same list object.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private List<Map<String, Object>> list1;
		private Context mContext;

		public ListViewAdapter(List<Map<String, Object>> list1, Context mContext) {
			this.list1 = list1;
			this.mContext = mContext;
		}

		public void upListViewAdapter(List<Map<String, Object>> list1) {
			this.list1 = list1;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list view can be drawn before data arrives.
			return list1 == null ? 0 : list1.size();
		}

		@Override
		public Object getItem(int position) {
			return list1 == null ? null : list1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled: a new view is inflated only when none is offered, and its holder
			// is stored as the tag for later reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_chengzhangjilu_item, null);
				// 文字
				holder.TextView1 = (TextView) convertView
						.findViewById(R.id.time);
				holder.TextView2 = (TextView) convertView
						.findViewById(R.id.title);
				holder.TextView3 = (TextView) convertView
						.findViewById(R.id.detail);
                holder.detail02 =(TextView)convertView.findViewById(R.id.detail02);
                holder.active_faqiren=(TextView)convertView.findViewById(R.id.active_faqiren);
				holder.tv_chengji = (TextView) convertView
						.findViewById(R.id.tv_chengji);
				holder.tv_tongxunlu = (TextView) convertView
						.findViewById(R.id.tv_tongxunlu);

				holder.showtongxunlun = (LinearLayout) convertView
						.findViewById(R.id.showtongxunlun);

				// 图片
				holder.gridView = (GridView) convertView
						.findViewById(R.id.listview_item_gridview);
				holder.tanchu = (TextView) convertView.findViewById(R.id.more);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.gridView.setTag(holder);

			if (holder.TextView1 != null) {
				holder.TextView1
						.setText((String) list1.get(position).get("date"));
			}
			if (holder.TextView2 != null) {
				holder.TextView2.setText((String) list1.get(position).get(
						"froms"));
			}
			// Each optional field below is shown with its text when non-empty and hidden when
			// empty; both branches are needed because a recycled row keeps the visibility from its
			// previous record.
			if (!list1.get(position).get("neirong").equals("")) {
                holder.TextView3.setVisibility(View.VISIBLE);
				holder.TextView3.setText((String) list1.get(position).get(
						"neirong"));
            } else if (list1.get(position).get("neirong").equals("")) {
                holder.TextView3.setVisibility(View.GONE);
            }
            if (!list1.get(position).get("detail02").equals("")) {
                holder.detail02.setVisibility(View.VISIBLE);
                holder.detail02.setText((String) list1.get(position).get(
                        "detail02"));
            } else if (list1.get(position).get("detail02").equals("")) {
                holder.detail02.setVisibility(View.GONE);
            }
            if (!list1.get(position).get("cj").equals("")) {
                holder.tv_chengji.setVisibility(View.VISIBLE);
                holder.tv_chengji.setText((String) list1.get(position).get("cj"));
            } else if (list1.get(position).get("cj").equals("")) {
                holder.tv_chengji.setVisibility(View.GONE);
            }

            // 同学录
            if (!list1.get(position).get("txl").equals("")) {
                holder.tanchu.setVisibility(View.VISIBLE);
                holder.tv_tongxunlu.setVisibility(View.VISIBLE);
                holder.tv_tongxunlu.setText((String) list1.get(position).get(
                        "txl"));
            } else if (list1.get(position).get("txl").equals("")) {
                holder.tanchu.setVisibility(View.GONE);
            }
            if (!list1.get(position).get("fqr").equals("")) {
                holder.active_faqiren.setVisibility(View.VISIBLE);
                holder.active_faqiren.setText("发起人："
                        + (String) list1.get(position).get("fqr"));

            } else if (list1.get(position).get("fqr").equals("")) {
                holder.active_faqiren.setVisibility(View.GONE);
            }

            // 点击事件，显现同学录
            if (holder.showtongxunlun != null) {
                holder.showtongxunlun.setVisibility(View.GONE);
            }
            final ViewHolder holder1 = holder;
            // A fresh listener per bind toggles the panel; its own hideText flag tracks whether
            // the next tap opens or closes it.
            holder.tanchu.setOnClickListener(new View.OnClickListener() {
                private boolean hideText = true;

                @Override
                public void onClick(View view) {
                    if (hideText) {
                        holder1.showtongxunlun.setVisibility(View.VISIBLE);
                        hideText = false;
                    } else {
                        holder1.showtongxunlun.setVisibility(View.GONE);
                        hideText = true;
                    }
                }
            });

            // pic holds comma-separated picture entries; for example "a.jpg,b.jpg" gives two grid
            // cells, and an empty string hides the grid.
            if (!"".equals(list1.get(position).get("pic").toString())) {

                String[] photo = list1.get(position).get("pic").toString()
                        .split(",");

                holder.gridView.setVisibility(View.VISIBLE);
                holder.gridView.setAdapter(new TeaZuoyePhotoAdapter(mContext, 0,
                        photo, holder.gridView));
            } else if ("".equals(list1.get(position).get("pic").toString())) {
                holder.gridView.setVisibility(View.GONE);
            }

            return convertView;
        }

		/**
		 * Caches the row's child views so getView does not search the layout again for recycled
		 * rows.
		 */
		class ViewHolder {
			TextView TextView1;
			TextView TextView2;
			TextView TextView3;
            TextView detail02;
            TextView active_faqiren;
			TextView tv_chengji;
			TextView tv_tongxunlu;
			LinearLayout showtongxunlun;
			GridView gridView;
			TextView tanchu;
		}
	}
}
