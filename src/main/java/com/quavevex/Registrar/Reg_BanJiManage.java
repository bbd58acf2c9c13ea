/*
 * Shows a school's classes in a pull-to-refresh list, filtered by two cascading spinners (grade,
 * then class), with rows fetched from the server one page at a time. Every network call runs on a
 * new thread and hands its reply to a Handler made on the UI thread, which parses the JSON and
 * updates the views. init fills the grade spinner, a grade choice runs init1 to fill the class
 * spinner, and a class choice runs init2, whose reply showResult2 shows. The fields njid,
 * classCode and page carry the current filter and the next page to request between these steps,
 * and list2 collects rows across pages for ListViewAdapter. An edit screen that returns result
 * code 20 restarts the whole chain from the grade query.
 */
package com.quavevex.Registrar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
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
 * 班级管理
 */
public class Reg_BanJiManage extends Fragment implements XListView.IXListViewListener {

	/**
	 * 年级
	 */
	private Spinner nianji;
	
	/**
	 * 班级
	 */
	private Spinner banji;
	
	/**
	 * 查询返回
	 */
	private String result;
	
	/**
	 *  查询返回
	 */
	private String result1;

	/**
	 *  查询返回
	 */
	private String result2;
	
	/**
	 * 查年级URL
	 */
	private String urlStr = "app_queryNj.i";

	/**
	 * 查班级URL
	 */
	private String urlStr1 = "app_queryBj.i";
	
	/**
	 * 查班级列表URL
	 */
	private String urlStr2 = "app_queryClass.i";
	
	/**
	 * 年级列表
	 */
	private List<Map<String, Object>> list;
	
	/**
	 * 班级列表
	 */
	private List<Map<String, Object>> list1;
	
	/**
	 * 班级数据列表
	 */
	private List<Map<String, Object>> list2;

	/**
	 * Created on the first showResult2 call and reused afterwards, so later replies only hand it a
	 * list and redraw.
	 */
	private ListViewAdapter madapter;
	
	private XListView listview;
	
	/**
	 * 年级id
	 */
	private String njid;
	
	/**
	 * 班级code
	 */
	private String classCode;
	
	private TextView load;
	
	private LinearLayout lmlay;
	
	/**
	 * 当前页
	 */
	private String page = "1";
	
	/**
	 * 总条数
	 */
	private Integer allrow;
	
	/**
	 * 设置一个handler 
	 */
	private Handler mHandler;

	/**
	 * Counter raised by every init2 call. A reply is applied only if its captured number still
	 * equals this, so an older request that finishes late cannot overwrite newer rows. It is read
	 * and written only on the UI thread.
	 */
	private int seq2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reg_banjiguanli, container,false);
		nianji = (Spinner) view.findViewById(R.id.nianji);
		banji = (Spinner) view.findViewById(R.id.banji);
		
		lmlay = (LinearLayout) view.findViewById(R.id.lmlay);
		listview = (XListView) view.findViewById(R.id.listview);

		// 启用上拉加载功能        
        listview.setPullLoadEnable(true);
        // 设置X监听器监听
        listview.setXListViewListener(this);
        // 设置一个Handler
        mHandler = new Handler();
        
        // Only starts the grade query; the spinners and list get their data once replies arrive.
        init();
		return view;
	}
	/**
	 * 获取年级
	 */
	private void init() {
		// Handler() with no argument binds to the calling thread's looper. Because init runs on
		// the UI thread, showResult also runs there and may touch views.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};

		new Thread() {
			public void run() {
				Map<String, Object> parmMap = new HashMap<String, Object>();
				// The request body carries only the user name stored under logininfo.
				parmMap.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo","userName"));
				try {
					result = HttpUrlConnection.doPost(urlStr, parmMap);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// No message is sent when doPost throws, so showResult only parses a fresh result.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 显示年级
	 * @throws JSONException
	 */
	public void showResult() throws JSONException {
		list = new ArrayList<Map<String, Object>>();
		// The reply must be a bare JSON array of objects with name, njid and schid. A malformed
		// reply throws, and the handler only prints it, leaving the spinner as it was.
		final JSONArray jsonArray = new JSONArray(result);
		// One extra slot so that index 0 holds the "全部" (all) entry; array element i sits at
		// spinner position i+1.
		final String[] nianjiStrings = new String[jsonArray.length()+1];
		nianjiStrings[0] = "全部";
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("njname", jsonArray.getJSONObject(i).getString("name"));
			map.put("njid", jsonArray.getJSONObject(i).getString("njid"));
			map.put("schid", jsonArray.getJSONObject(i).getString("schid"));
			list.add(map);
			
			nianjiStrings[i+1] = jsonArray.getJSONObject(i).getString("name");
		}

		final ArrayAdapter<String> schooladapter = new ArrayAdapter<String>(
				getActivity(),
				R.layout.spinner_layout, nianjiStrings);
		schooladapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		nianji.setAdapter(schooladapter);

		nianji.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if("全部".equals(schooladapter.getItem(position).toString())){
						njid = "";
						init1();
					}else{
						// Shifts back by one for the "全部" slot, e.g. position 2 reads array
						// element 1.
						njid = jsonArray.getJSONObject(position-1).getString("njid");
						init1();
					}
					// For a specific grade, init1 returns while its class query is still in
					// flight, so anything this triggers still sees the classCode from before.
					listview.startRefresh();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}
	
	/**
	 * 获取班级
	 */
	private void init1() {
		// With no grade there is no class query. The class spinner gets only "全部", and selecting
		// it loads data with both njid and classCode empty.
		if("".equals(njid)){
			final String[] bjStrings = {"全部"};

			final ArrayAdapter<String> bjadapter1 = new ArrayAdapter<String>(
					getActivity(),
					R.layout.spinner_layout, bjStrings);
			bjadapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			banji.setAdapter(bjadapter1);

			banji.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					classCode="";
					// Resetting to page 1 makes showResult2 start a fresh list2 instead of
					// appending.
					page = "1";
					init2();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}else{
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {

					super.handleMessage(msg);
					switch (msg.what) {
					case 2:

						try {
							showResult1();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			};

			new Thread() {
				public void run() {
					Map<String, Object> parmMap1 = new HashMap<String, Object>();
					parmMap1.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo","userName"));
					// Sends the chosen grade id so the class list is limited to that grade.
					parmMap1.put("njid", njid);
					try {
						result1 = HttpUrlConnection.doPost(urlStr1, parmMap1);
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * 显示班级
	 * @throws JSONException
	 */
	public void showResult1() throws JSONException {
		list1 = new ArrayList<Map<String, Object>>();
		final JSONArray jsonArray = new JSONArray(result1);
		// Same layout as the grade spinner: "全部" at 0, and class j at position j+1.
		final String[] bjStrings = new String[jsonArray.length()+1];
		bjStrings[0] = "全部";
		for (int j = 0; j < jsonArray.length(); j++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("classCode", jsonArray.getJSONObject(j).getString("classCode"));
			map.put("bname", jsonArray.getJSONObject(j).getString("bname"));
			list1.add(map);
			bjStrings[j+1] = jsonArray.getJSONObject(j).getString("bname");
		}

		final ArrayAdapter<String> bjadapter = new ArrayAdapter<String>(
				getActivity(),
				R.layout.spinner_layout, bjStrings);
		bjadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		banji.setAdapter(bjadapter);

		banji.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if("全部".equals(bjadapter.getItem(position).toString())){
						classCode="";
					}else{
						// The class code comes from array element position-1; the display name
						// only labels the spinner entry.
						classCode = jsonArray.getJSONObject(position-1).getString("classCode");
					}
					page = "1";
					init2();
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
	 * 获取班级数据
	 */
	private void init2() {
		// Captures this request's number; the handler compares it with seq2.
		final int seq = ++seq2;
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				switch (msg.what) {
				case 3:
					// A newer init2 was started after this one, so this reply is stale and is
					// dropped.
					if (seq != seq2) {
						break;
					}
					// The body travels in msg.obj and is copied into result2 only after it is
					// known to be current.
					result2 = (String) msg.obj;
					try {
						showResult2();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};

		new Thread() {
			public void run() {
				Map<String, Object> parmMap2 = new HashMap<String, Object>();
				// Three request shapes. With no filter, the user name and page are sent; a grade
				// without a class adds njid; any other case sends both classCode and njid.
				if("".equals(classCode) && "".equals(njid)){
					parmMap2.put("username",GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
					parmMap2.put("page", page);
				}else if(!"".equals(njid) && "".equals(classCode)){
					parmMap2.put("username",GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
					parmMap2.put("njid", njid);
					parmMap2.put("page", page);
				}else{
					parmMap2.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo","userName"));
					parmMap2.put("classCode", classCode);
					parmMap2.put("njid", njid);
					parmMap2.put("page", page);
				}
				String res;
				try {
					// Kept in a local variable, so a background reply never writes a shared field
					// before the sequence check.
					res = HttpUrlConnection.doPost(urlStr2, parmMap2);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = res;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 显示班级数据
	 * @throws JSONException
	 */
	public void showResult2() throws JSONException {

		JSONObject jsonObject = new JSONObject(result2);
		// Page "1" means a new query, so rows collected earlier are dropped; any later page
		// appends to the same list.
		if("1".equals(page)){
			list2 = new ArrayList<Map<String, Object>>();
		}
		// page now names the next page to request. For example, a reply with currentPage 2 sets
		// page to "3" for the next load-more.
		page = String.valueOf(jsonObject.getInt("currentPage")+1);
	    allrow = jsonObject.getInt("allRow");
		JSONArray jsonArray2 = jsonObject.getJSONArray("list");

		// An empty list adds no rows and skips the last-page check, so pull-up loading keeps
		// whatever state it had.
		if(jsonArray2.length()>0){
			for (int i1 = 0; i1 < jsonArray2.length(); i1++) {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("id", jsonArray2.getJSONObject(i1).getString("id"));
				map1.put("bjName", jsonArray2.getJSONObject(i1).getString("bjname"));
				map1.put("classCode", jsonArray2.getJSONObject(i1).getString("classCode"));
				map1.put("tnum", jsonArray2.getJSONObject(i1).getString("tnum"));
				map1.put("snum", jsonArray2.getJSONObject(i1).getString("snum"));
				map1.put("njid", jsonArray2.getJSONObject(i1).getString("njid"));
				list2.add(map1);
			}
			
			// 已到最后一页，关闭上拉加载
			if(jsonObject.getInt("currentPage")== jsonObject.getInt("totalPage")){
				listview.setPullLoadEnable(false);
				lmlay.removeView(load);
				// By this point page already holds the next page number, so the page just shown
				// is read from the reply.
				if(jsonObject.getInt("currentPage") != 1){
					Toast.makeText(getActivity(), "数据全部加载完!",Toast.LENGTH_LONG).show();
				}
			}
		}
		if (madapter == null) {
			madapter = new ListViewAdapter(list2,getActivity());
			listview.setAdapter(madapter);
		} else {
			// list2 is either the object the adapter already holds or a new one after a page-1
			// reset; either way the adapter takes it and redraws.
			madapter.updateView(list2);
		}
		// The empty-state view is looked up in the activity's layout, not in this fragment's
		// inflated view.
		listview.setEmptyView(getActivity().findViewById(R.id.nullimg));
	}
	
		/**
		 * Called right after init2 starts, so both pull indicators stop before the reply arrives,
		 * not when the rows are shown.
		 */
		private void onLoad() {
			  listview.stopRefresh();
			  listview.stopLoadMore();
			  listview.setRefreshTime("刚刚");
		}
		   
		@Override
		public void onRefresh() {
			 // After a 2000 ms delay on the UI-thread handler, this restarts from page 1 and turns
			 // pull-up loading back on, since reaching the last page may have turned it off.
			 mHandler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    page = "1";
	                    init2();
	                    onLoad();
	                    listview.setPullLoadEnable(true);
	                }
			 }, 2000);
		}

		@Override
		public void onLoadMore() {
			
			 // Requests the page number the last reply left in page; page is not reset, so
			 // showResult2 appends.
			 mHandler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	init2();
	                        onLoad();
	                }
			 }, 2000);

		}

		/**
		 * listview adapter
		 * 
		 */
		public class ListViewAdapter extends BaseAdapter {

			private List<Map<String, Object>> list2;

			private Context mContext;

			/**
			 * Holds the given list by reference, so rows added to it later show up after
			 * notifyDataSetChanged.
			 */
			public ListViewAdapter(List<Map<String, Object>> list,Context mContext) {
				this.list2 = list;
				this.mContext = mContext;
			}

			public void updateView(List<Map<String, Object>> list) {
				this.list2 = list;
				notifyDataSetChanged();
			}

			@Override
			public int getCount() {
				return list2 == null ? 0 : list2.size();
			}

			@Override
			public Object getItem(int position) {
				return list2 == null ? null : list2.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * Rows reuse convertView with a ViewHolder to skip repeated view lookups. Each bind
			 * sets new click listeners, so a recycled row acts on its current position.
			 */
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final int pstid = position;
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.reg_banjiguli_item, null);
					holder.banji = (TextView) convertView.findViewById(R.id.banji);
					holder.num = (TextView) convertView.findViewById(R.id.num);
					holder.stunum = (TextView) convertView.findViewById(R.id.stunum);
					holder.teanum = (TextView) convertView.findViewById(R.id.teanum);
					holder.chakantea = (TextView) convertView.findViewById(R.id.chakantea);
					holder.xiugaibanji = (TextView) convertView.findViewById(R.id.xiugaibanji);
					convertView.setTag(holder);
				} else
					holder = (ViewHolder) convertView.getTag();

				if (list2 != null) {
					if (holder.banji != null) {
						holder.banji.setText((String)list2.get(position).get("bjName"));
					}
					if (holder.num != null) {
						holder.num.setText((String)list2.get(position).get("classCode"));
					}
					if (holder.stunum != null) {
						holder.stunum.setText((String)list2.get(position).get("snum"));
					}
					if (holder.teanum != null) {
						holder.teanum.setText((String)list2.get(position).get("tnum"));
					}
					if(holder.chakantea != null){
						holder.chakantea.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the teacher view for this row's class, passing the row id
								// as bjid along with the class code.
								Intent intent = new Intent(getActivity(),Reg_BanJiManageTea.class);
								Bundle bundle = new Bundle();
								bundle.putString("bjid", (String)list2.get(pstid).get("id"));
								bundle.putString("classCode", (String)list2.get(pstid).get("classCode"));
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					}
					if(holder.xiugaibanji != null){
						holder.xiugaibanji.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),Reg_BanJiManageEdit.class);
								Bundle bundle = new Bundle();
								bundle.putString("bjid", (String)list2.get(pstid).get("id"));
								bundle.putString("classCode", (String)list2.get(pstid).get("classCode"));
								bundle.putString("xgnjid", (String)list2.get(pstid).get("njid"));
								
								intent.putExtras(bundle);
								// Request code 1; onActivityResult reloads only when the result
								// code is 20, whatever the request code.
								startActivityForResult(intent, 1);
							}
						});
					}
				}
				return convertView;
			}

			/**
			 * holder
			 * 
			 */
			class ViewHolder {
				//班级
				public TextView banji;
				//班级号
				public TextView num;
				//学生数
				public TextView stunum;
				//老师数
				public TextView teanum;
				//查看老师
				public TextView chakantea;
				//修改班级
				public TextView xiugaibanji;
			}
		}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 restarts from the grade query, so both spinners and the list are rebuilt.
		if (20 == resultCode) {
			init();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
