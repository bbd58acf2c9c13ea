/*
 * Shows paged records per class, with two totals above the list. onCreate fetches the user's
 * classes in the background and showResult fills the spinner. Picking a class sets classCode,
 * resets page to "1" and calls querysl, which posts the user name, class code and page.
 * showResult1 parses that reply: it sets the totals, replaces or extends xxjlist, advances page,
 * and turns off load-more on the last page. Pull-to-refresh and load-more reach querysl after a
 * delay. The fields page, classCode and xxjlist are shared by these callbacks, so querysl relies
 * on a class having been chosen first.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.RegDibu;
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

public class Reg_XueXiJiTongJi extends Activity implements XListView.IXListViewListener {

	private Spinner bjspinner;
	private Integer allrow;
	private String classCode, xxjresult;
	private XListView listview;
	private SimpleAdapter adapter;
	/**
	 * xxjlist holds the rows built up over the loaded pages. list holds one map per class entry.
	 */
	private ArrayList<Map<String, Object>> xxjlist,list;
	/**
	 * Page number to request next, kept as a string. The value "1" tells showResult1 to start a
	 * new row list.
	 */
	private String page = "1";
	private LinearLayout lmlay;
	/**
	 * Posts the delayed refresh and load-more work on the UI thread.
	 */
	private Handler mHandler;
	private TextView lingyongshu, jiangli,load;
	private String result;
	private ImageView fanhuibutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_xuexijitongji);
		ExitActivity.getInstance().addActivity(this);
        new RegDibu(this);//添加底部菜单
		
		fanhuibutton = (ImageView) findViewById(R.id.fanhuibutton);
		fanhuibutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Reg_XueXiJiTongJi.this.finish();
			}

		});

		lmlay = (LinearLayout) findViewById(R.id.lmlay);
		listview = (XListView) findViewById(R.id.detalis);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		mHandler = new Handler();

		
		lingyongshu = (TextView) findViewById(R.id.lingyongshu);
		jiangli = (TextView) findViewById(R.id.jiangli);
		bjspinner = (Spinner) findViewById(R.id.xzbj);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// On IOException the thread returns without a message, so the spinner stays empty and no
		// records are loaded.
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(
						Reg_XueXiJiTongJi.this, "logininfo", "userName"));

				try {
					result = HttpUrlConnection.doPost("app_queryBanji.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();

	}

	public void showResult() throws JSONException {
		// Expects a top-level JSON array of objects, each with id, bjName and classCode.
		final JSONArray jsonArray = new JSONArray(result);
		Map<String, Object> map = new HashMap<String, Object>();
		list = new ArrayList<Map<String, Object>>();
		// Spinner positions equal array indexes, and the selection listener relies on this to look
		// up classCode.
		String[] bjStrings = new String[jsonArray.length()];// 存放班级名称
		for (int i = 0; i < jsonArray.length(); i++) {
			map.put("id", jsonArray.getJSONObject(i).getString("id"));
			map.put("bjName", jsonArray.getJSONObject(i).getString("bjName"));
			map.put("classCode", jsonArray.getJSONObject(i)
					.getString("classCode"));
			list.add(map);
			bjStrings[i] = jsonArray.getJSONObject(i).getString("bjName");
		}
		// 使用ArrayAdapter对象绑定到下拉列表中

		ArrayAdapter<String> bjadapter = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, bjStrings);

		bjadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bjspinner.setAdapter(bjadapter);
		// Spinner reports its initial selection once the adapter is set, so the first class's
		// records load without a tap.
		bjspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					classCode = jsonArray.getJSONObject(position).getString(
							"classCode");
					// Resets paging and re-enables load-more, because the previous class may have
					// reached its last page and turned it off.
					page = "1";
					listview.setPullLoadEnable(true);
					querysl();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Reads classCode and page when the thread runs, so callers set them before calling.
	 */
	public void querysl() {

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						showResult1();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(
						Reg_XueXiJiTongJi.this, "logininfo", "userName"));
				map.put("classCode", classCode);
				map.put("page", page);
				try {
					xxjresult = HttpUrlConnection.doPost("app_queryPxxjly.i",
							map);
				} catch (IOException e) {
					e.printStackTrace();
					// On a network error no message is sent and the list keeps what it showed
					// before.
					return;
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();

	}

	public void showResult1() throws JSONException {
		// Expects num, money, currentPage, totalPage, allRow and list keys. A missing key throws
		// and stops the update.
		JSONObject jsonObject = new JSONObject(xxjresult);
		String yue = jsonObject.getString("num");
		String xfze = jsonObject.getString("money");
		lingyongshu.setText(yue);
		jiangli.setText(xfze);
		/**
		 * 判断当前页是否为第一页 如果是，则ArrayList重新实例化 如果不是，则追加数据
		 */
		if ("1".equals(page)) {
			xxjlist = new ArrayList<Map<String, Object>>();
		}

		// 记录下一页页码
		page = String.valueOf(jsonObject.getInt("currentPage") + 1);

		allrow = jsonObject.getInt("allRow");
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		// The next page comes from the server's currentPage: a reply with currentPage 2 sets page
		// to "3". An empty list skips the last-page check, so load-more stays on.
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("bjname", jsonArray.getJSONObject(i).getString("bjname"));
				map.put("student",
						jsonArray.getJSONObject(i).getString("student"));
				map.put("money", jsonArray.getJSONObject(i).getString("money"));
				map.put("date", jsonArray.getJSONObject(i).getString("date"));
				// Numbers the rows from 1 across the pages.
				map.put("xuhao", xxjlist.size() + 1);
				xxjlist.add(map);
			}
			//判断是否是最后一页
			if (jsonObject.getInt("currentPage") == jsonObject
					.getInt("totalPage")) {
				// On the last page, for example currentPage 3 of totalPage 3, load-more is turned
				// off. The toast appears only when more than one page was loaded.
				listview.setPullLoadEnable(false);
				lmlay.removeView(load);
				if (jsonObject.getInt("currentPage") != 1) {
					Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
				}
			}
		}
		// The adapter is created once. Afterwards it must be pointed at xxjlist again, because
		// page 1 replaces that list with a new object.
		if (adapter == null) {
			adapter = new SimpleAdapter(this, xxjlist);
			listview.setAdapter(adapter);
		} else {
			adapter.updateView(xxjlist);
		}
		// The nullimg view shows when the row list is empty.
		listview.setEmptyView(findViewById(R.id.nullimg));
	}

	/**
	 * Stops the refresh and load-more indicators right after querysl starts, so they end before
	 * the data arrives.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// After 2000 ms, reloads the current class from page 1 and re-enables load-more.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = "1";
				querysl();
				onLoad();
				listview.setPullLoadEnable(true);
			}
		}, 2000);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Requests whatever page the last showResult1 left in page.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				querysl();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Binds each row map to a row view using the keys bjname, student, money, date and xuhao.
	 */
	public class SimpleAdapter extends BaseAdapter {

		class ViewHolder {

			public TextView banji;

			public TextView name;

			public TextView jine;

			public TextView time;
			
			public TextView xuhao;

		}

		private List<Map<String, Object>> list;

		private Context context;

		public SimpleAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;

			this.list = list;

		}

		/**
		 * Swaps in the caller's list and redraws. The list is not copied, so later changes to it
		 * show on the next redraw.
		 */
		public void updateView(List<Map<String, Object>> list) {
			this.list = list;
			notifyDataSetChanged();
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

			// Rows have no stable ids, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the row views only for a new row. Recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.reg_xuexijitongji_tem, null);
				holder.banji = (TextView) convertView.findViewById(R.id.banji);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.jine = (TextView) convertView.findViewById(R.id.jine);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.xuhao = (TextView) convertView.findViewById(R.id.xuhao);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null) {
				holder.banji.setText((String) list.get(position).get(
						"bjname"));
				holder.name.setText((String) list.get(position).get(
						"student"));
				holder.jine.setText((String) list.get(position).get("money"));
				holder.time.setText((String) list.get(position).get("date"));
				// xuhao is stored as an Integer, so it is converted rather than cast.
				holder.xuhao.setText(String.valueOf(list.get(position).get("xuhao")));
			}

			return convertView;
		}

	}

}
