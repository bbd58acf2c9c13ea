/*
 * Shows a pull-to-refresh list of paged records for one of the logged-in user's children, with a
 * grid above it for choosing the child. onCreate starts a worker thread that posts the stored
 * username to fetch the children. Its handler runs showResult on the UI thread, which fills the
 * child grid and calls mydata for the first child. mydata runs another worker whose reply reaches
 * showResult1, which appends records to the list adapter. sid and page are shared by these steps:
 * mydata snapshots them, showResult1 advances page, and taps, refreshes and load-more reset or
 * reuse them.
 */
package com.quavevex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.activity.load.XListView;
import com.quavevex.activity.load.XListView.IXListViewListener;
import com.quavevex.adapter.ParDibu;
import com.quavevex.adapter.TeaTongzhiAdapter.CallBack;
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

public class ChengZhangJiLu extends Activity implements OnClickListener,
		CallBack, IXListViewListener {
	/**
	 * Static, so every instance of this activity shares it; getTempFromPref replaces it with the
	 * list stored in preferences, and initData1 appends images passed in the starting intent.
	 */
	public static List<ImageItem> cDataList;
	private XListView mListView;
	ListViewAdapter madapter;
	private Handler mHandler;
	private Button bdhz;
	/**
	 * Never filled here; it is only replaced by a new empty list when page 1 arrives and is passed
	 * to ListViewAdapter along with mArrayList.
	 */
	private ArrayList<ArrayList<Map<String, Object>>> list1;
	/**
	 * Holds the records of every page loaded so far for the current child; showResult1 starts a
	 * new list when page is "1" and appends otherwise.
	 */
	private ArrayList<Map<String, Object>> mArrayList;
	private GridView gridview;
	private String urlStr = "app_queryMySon.i";// 解析的url地址
	/**
	 * result is written by the worker thread in onCreate and read by showResult after the message
	 * arrives on the UI thread; sid is the selected child, sent with each record request and to
	 * the add screen; photo is overwritten with each grid cell's image URL.
	 */
	private String result, result1, sid, photo;
	/**
	 * The grid adapter reads this same list object, so children added here appear in the grid.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String urlStr1 = "app_queryPsczjl.i";
	/**
	 * Next page to request, kept as a string because it is sent as a request parameter; the value
	 * "1" also makes showResult1 start new lists.
	 */
	private String page = "1";
	private Button bt_add;
	private RelativeLayout tishi;// 提示无内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chengzhangjilu);
		ExitActivity.getInstance().addActivity(this);
		new ParDibu(ChengZhangJiLu.this);
		// init and init2 bind the views that showResult and showResult1 use later, so they must
		// run before any reply is handled.
		init();
		init2();
		initData1();
		// The Handler is created on the main thread, so handleMessage and showResult run on the UI
		// thread. The worker thread only fetches the data. No message is sent when doPost
		// throws.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};

		new Thread() {

			private String name1;

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				// 获取登陆成功后的用户名
				name1 = GinsengSharedPerferences.read(ChengZhangJiLu.this,
						"logininfo", "userName");
				// 向服务器发送用户名
				map.put("username", name1);
				try {
					result = HttpUrlConnection.doPost(urlStr, map);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// 2.发送消息至Handler
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		}.start();
		// These lines still run before any reply is handled, because the worker's message is
		// queued to the main thread, which is still busy in onCreate.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		// Used only to delay the refresh and load-more runnables by two seconds on the main
		// thread.
		mHandler = new Handler();
	}

	/**
	 * Parses the child array from result into maps of sid, sName and photo, shows the add button
	 * and grid, then loads records for the first child and wires taps to switch child.
	 */
	public void showResult() throws JSONException {
		JSONArray jsonArray = new JSONArray(result);
		if (jsonArray.length() == 0) {
			tishi.setVisibility(View.VISIBLE);
		} else {
			bt_add.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.VISIBLE);
		}
		// Starting with the first child matches the grid adapter's default selectedPosition of 0,
		// so the highlighted cell and the loaded records agree.
		sid = jsonArray.getJSONObject(0).getString("sid");
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sid", jsonArray.getJSONObject(i).getString("sid"));
			map.put("sName", jsonArray.getJSONObject(i).getString("sName"));
			map.put("photo", jsonArray.getJSONObject(i).getString("photo"));
			list.add(map);
		}
		final GridViewAdapter2 childadapter = new GridViewAdapter2(this, list);
		gridview.setAdapter(childadapter);

		mydata();
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Highlights the tapped cell, switches sid and restarts at page 1 with load-more
				// enabled again, since the previous child may have reached its last page and
				// disabled it.
				childadapter.clearSelection(position);
				childadapter.notifyDataSetChanged();
				sid = (String) list.get(position).get("sid");
				page = "1";
				mListView.setPullLoadEnable(true);
				mydata();
			}
		});

	}

	public void mydata() {
		// Captures sid and page so the handler can drop a reply whose request no longer matches;
		// for example, if the user taps a second child while page 1 of the first is loading, sid
		// differs and the old reply is ignored.
		final String reqSid = sid;
		final String reqPage = page;
		// 2.加载出读取到的数据
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// This check also drops repeated replies: once showResult1 advances page from "1"
				// to "2", a second reply for page "1" no longer matches and is ignored.
				if (msg.what == 1 && TextUtils.equals(reqSid, sid)
						&& TextUtils.equals(reqPage, page)) {
					try {
						result1 = (String) msg.obj;
						showResult1();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {

			private String name1;

			@Override
			public void run() {
				Map<String, Object> map1 = new HashMap<String, Object>();
				// 获取登陆成功后的用户名
				name1 = GinsengSharedPerferences.read(ChengZhangJiLu.this,
						"logininfo", "userName");
				// 向服务器发送用户名
				map1.put("username", name1);
				// sid and page are read when mydata is called, so they must be set before mydata is
				// called.
				map1.put("sid", reqSid);
				map1.put("page", reqPage);
				String res;
				try {
					// On an IOException no message is sent, so the list and page stay unchanged
					// and the next load-more asks for the same page again.
					res = HttpUrlConnection.doPost(urlStr1, map1);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// 2.发送消息至Handler
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = res;
				handler.sendMessage(msg);
			}

		}.start();
	}

	/**
	 * Parses one page of records from result1, appends them to mArrayList, advances page from the
	 * server's currentPage and hands the lists to the adapter.
	 */
	public void showResult1() throws JSONException {
		JSONObject jsonObject = new JSONObject(result1);
		// Page 1 builds new list objects rather than clearing the old ones, so the adapter keeps
		// showing the old rows until it receives the new lists below.
		if ("1".equals(page)) {
			mArrayList = new ArrayList<Map<String, Object>>();
			list1 = new ArrayList<ArrayList<Map<String, Object>>>();
		}

		// page comes from the server's currentPage rather than the local value: a reply with
		// currentPage 2 sets page to "3" for the next load-more.
		page = String.valueOf(jsonObject.getInt("currentPage") + 1);
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("date", jsonArray.getJSONObject(i).getString("date"));
			map.put("froms", jsonArray.getJSONObject(i).getString("froms"));
			map.put("fqr", jsonArray.getJSONObject(i).getString("fqr"));
			map.put("neirong", jsonArray.getJSONObject(i).getString("neirong"));
			map.put("detail02", jsonArray.getJSONObject(i).getString("detail02"));
			map.put("pic", jsonArray.getJSONObject(i).getString("pic"));
			map.put("cj", jsonArray.getJSONObject(i).getString("cj"));
			map.put("txl", jsonArray.getJSONObject(i).getString("txl"));
			mArrayList.add(map);
		}

		// When currentPage equals totalPage, for example both 3, pull-to-load stays off until a
		// refresh or a child tap turns it back on.
		if (jsonObject.getInt("currentPage") == jsonObject.getInt("totalPage")) {
			mListView.setPullLoadEnable(false);
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
		}
		// The first reply creates the adapter; later replies pass the current lists, which after a
		// page-1 reload are new objects the adapter would not otherwise see.
		if (madapter == null) {
			madapter = new ListViewAdapter(mArrayList, list1, this, this);
			mListView.setAdapter(madapter);
		} else {
			madapter.uptListViewAdapter(mArrayList, list1);
		}
		mListView.setEmptyView(findViewById(R.id.nullimg));
	}

	public class GridViewAdapter2 extends BaseAdapter {
		private Context mContext;
		/**
		 * Starts at 0 to match the first child whose records showResult loads.
		 */
		private int selectedPosition = 0;
		private List<Map<String, Object>> list;

		public GridViewAdapter2(Context mContext, List<Map<String, Object>> list) {
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Only records the position; the caller must call notifyDataSetChanged for the highlight
		 * to be redrawn.
		 */
		public void clearSelection(int position) {
			selectedPosition = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_banjikongjianitem2, null, false);
				holder.textView = (TextView) convertView
						.findViewById(R.id.childname);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.childimage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null) {
				holder.textView.setText((String) list.get(position).get("sName"));

				holder.textView.setTextColor(Color.parseColor("#999999"));
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.image_load_error)
						.showImageOnFail(R.drawable.image_load_error)
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				// The image URL is the server base from HttpUrlConnection.getMyurl(), then
				// "touxiang/", then the child's photo value.
				photo = HttpUrlConnection.getMyurl() + "touxiang/"
						+ list.get(position).get("photo");
				ImageLoader.getInstance().displayImage(photo, holder.imageView,
						options);
				// The colour is set on every bind because convertView may be a recycled cell that
				// was highlighted before.
				if (selectedPosition == position) {
					holder.textView.setTextColor(Color.parseColor("#3399FD"));
				} else {
					holder.textView.setTextColor(Color.parseColor("#999999"));
				}
			}
			return convertView;
		}

		public Object getcheckedImageIDPostion(int position) {
			return null;
		}

		// 对控件实例进行缓存

		class ViewHolder {
			TextView textView;
			ImageView imageView;

		}

	}

	public class ListViewAdapter extends BaseAdapter {
		private ArrayList<ArrayList<Map<String, Object>>> plList;
		private ArrayList<Map<String, Object>> mList;
		private Context mContext;
		private CallBack mCallback;

		/**
		 * Keeps the caller's list references, so records appended to mArrayList by showResult1
		 * show up after notifyDataSetChanged.
		 */
		public ListViewAdapter(ArrayList<Map<String, Object>> mList,
				ArrayList<ArrayList<Map<String, Object>>> plList,
				Context mContext, CallBack callBack) {
			this.mList = mList;
			this.plList = plList;
			this.mContext = mContext;
			mCallback = callBack;
		}

		/**
		 * 在第一次加载完后、用于对listview实例的更新
		 * 
		 * @param mList
		 */
		public void uptListViewAdapter(
				ArrayList<Map<String, Object>> mList,
				ArrayList<ArrayList<Map<String, Object>>> plList) {
			// Swapping references is needed after a page-1 reload, when showResult1 has built new
			// list objects.
			this.mList = mList;
			this.plList = plList;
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

		/**
		 * 写一个内部类来实现对控件的缓存
		 * 
		 */
		class ViewHolder {
			TextView timeView;
			TextView titleView, active_faqiren;
			TextView detailView, detail02;
			// 在需要显示回复列表的activity页，添加一个LinearLayout
			TextView tv_chengji, tv_tongxunlu;
			LinearLayout showtongxunlun;
			GridView gridView;
			TextView tanchu;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_chengzhangjilu_item, null);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.title);
				holder.detailView = (TextView) convertView
						.findViewById(R.id.detail);
				holder.detail02 = (TextView) convertView
						.findViewById(R.id.detail02);
				holder.active_faqiren = (TextView) convertView
						.findViewById(R.id.active_faqiren);
				holder.tv_chengji = (TextView) convertView
						.findViewById(R.id.tv_chengji);
				holder.tv_tongxunlu = (TextView) convertView
						.findViewById(R.id.tv_tongxunlu);
				holder.showtongxunlun = (LinearLayout) convertView
						.findViewById(R.id.showtongxunlun);
				holder.gridView = (GridView) convertView
						.findViewById(R.id.listview_item_gridview);
				holder.tanchu = (TextView) convertView.findViewById(R.id.more);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.gridView.setTag(holder);
			if (null != holder.timeView) {
				holder.timeView.setText((String) mList.get(position)
						.get("date"));
			}
			if (null != holder.titleView) {
				holder.titleView.setText((String) mList.get(position).get(
						"froms"));
			}
			// Every optional field sets its visibility in both branches, because a recycled row
			// otherwise keeps the visibility from the record it showed before.
			if (!mList.get(position).get("neirong").equals("")) {
				holder.detailView.setVisibility(View.VISIBLE);
				holder.detailView.setText((String) mList.get(position).get(
						"neirong"));
			} else if (mList.get(position).get("neirong").equals("")) {
				holder.detailView.setVisibility(View.GONE);
			}
			if (!mList.get(position).get("detail02").equals("")) {
				holder.detail02.setVisibility(View.VISIBLE);
				holder.detail02.setText((String) mList.get(position).get(
						"detail02"));
			} else if (mList.get(position).get("detail02").equals("")) {
				holder.detail02.setVisibility(View.GONE);
			}

			if (!mList.get(position).get("cj").equals("")) {
				holder.tv_chengji.setVisibility(View.VISIBLE);
				holder.tv_chengji.setText((String) mList.get(position).get("cj"));
			} else if (mList.get(position).get("cj").equals("")) {
				holder.tv_chengji.setVisibility(View.GONE);
			}
			if (!mList.get(position).get("txl").equals("")) {
				holder.tanchu.setVisibility(View.VISIBLE);
				holder.tv_tongxunlu.setVisibility(View.VISIBLE);
				holder.tv_tongxunlu.setText((String) mList.get(position).get(
						"txl"));
			} else if (mList.get(position).get("txl").equals("")) {
				holder.tanchu.setVisibility(View.GONE);
			}

			// An empty fqr hides the initiator line; otherwise the value is shown after a fixed
			// label.
			if (!mList.get(position).get("fqr").equals("")) {
				holder.active_faqiren.setVisibility(View.VISIBLE);
				holder.active_faqiren.setText("发起人："
						+ (String) mList.get(position).get("fqr"));
			} else if (mList.get(position).get("fqr").equals("")) {
				holder.active_faqiren.setVisibility(View.GONE);
			}

			// 对需要的显示的评论列表进行初始化
			// 此处初始为隐藏，需要时手动改为显示
			if (null != holder.showtongxunlun) {
				// Collapsed on every bind so the panel matches the new listener below, whose
				// hideText starts as true.
				holder.showtongxunlun.setVisibility(View.GONE);
			}
			// A new listener is set on each bind, so the expand state belongs to the current
			// record and starts collapsed when the row is reused.
			holder.tanchu.setOnClickListener(new OnClickListener() {
				private boolean hideText = true;

				@Override
				public void onClick(View view) {
					if (hideText) {
						holder.showtongxunlun.setVisibility(View.VISIBLE);
						hideText = false;
					} else {
						holder.showtongxunlun.setVisibility(View.GONE);
						hideText = true;
					}
				}
			});

			// 对gridview数据进行初始化
			if (!("".equals(mList.get(position).get("pic").toString()))) {
				// pic holds comma-separated image entries; a value with two entries yields a
				// two-element array and so two cells in the row's image grid.
				String[] photo = mList.get(position).get("pic").toString()
						.split(",");
				holder.gridView.setVisibility(View.VISIBLE);
				TeaZuoyePhotoAdapter gad = new TeaZuoyePhotoAdapter(mContext,
						0, photo, holder.gridView);
				holder.gridView.setAdapter(gad);
			} else if ("".equals(mList.get(position).get("pic").toString())) {
				holder.gridView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	@Override
	public void Click() {
		// CallBack hook; it redraws the record list from the adapter's current lists.
		madapter.notifyDataSetChanged(); // 刷新适配器
	}

	/**
	 * Ends both the pull-down and pull-up indicators and sets the last-refresh label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After two seconds the runnable runs on the main thread; mydata only starts a background
		// request, so onLoad stops the indicators before the reply arrives.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Resetting page to "1" makes showResult1 build new lists, and pull-to-load is
				// enabled again in case the last page had disabled it.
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
				// page already holds the next page number set by the previous showResult1, so no
				// change is needed before requesting.
				mydata();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Loads saved images from preferences into cDataList first, then appends any image list passed
	 * in the intent extra "image_list".
	 */
	private void initData1() {
		getTempFromPref();
		@SuppressWarnings("unchecked")
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent()
				.getSerializableExtra("image_list");
		if (incomingDataList != null) {
			cDataList.addAll(incomingDataList);
		}
	}

	// 从偏好设置中读取暂存的图片列表
	private void getTempFromPref() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"soict", MODE_PRIVATE);
		String jsonString = sharedPreferences.getString(
				"pref_temp_images", null);
		// When nothing is stored, cDataList keeps whatever static value it already had.
		if (!TextUtils.isEmpty(jsonString)) {
			List<ImageItem> imagesList = JSON.parseArray(jsonString,
					ImageItem.class);
			cDataList = imagesList;
		}
	}

	private void init2() {
		gridview = (GridView) findViewById(R.id.gview);
	}

	private void init() {
		tishi = (RelativeLayout) findViewById(R.id.tishi);
		ImageView bt_back = (ImageView) findViewById(R.id.bt_back);
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_back.setOnClickListener(this);
		bt_add.setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.czjlList);
		bdhz = (Button) findViewById(R.id.bdhz);
		// The bdhz button opens P_bdhzAct; it does not depend on the loaded child or records.
		bdhz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ChengZhangJiLu.this,
						P_bdhzAct.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.bt_back:
			this.finish();
			break;
		case R.id.bt_add:
			// Passes the currently selected child's sid; before the child list has loaded, sid is
			// still null.
			intent = new Intent(ChengZhangJiLu.this, ChengZhangJiLuAdd.class);
			Bundle bundle = new Bundle();
			bundle.putString("sid", sid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
}
