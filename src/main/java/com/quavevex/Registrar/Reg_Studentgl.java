/*
 * Shows a paged list of students from the server, filtered by a grade spinner and a class spinner.
 * Each step runs its POST on a worker thread and passes the result, through a Handler made on the
 * main thread, to a showResult method that updates the UI: init leads to showResult (grades),
 * init1 to showResult1 (classes), init2 to showResult2 (students). Selecting a grade sets njid and
 * calls init1. Selecting a class sets classCode, resets page and calls init2. The fields njid,
 * classCode and page are set on the main thread and read by the worker threads when they run. Row
 * buttons open a view screen, open an edit screen, or delete a student after the user confirms.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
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

public class Reg_Studentgl extends Activity implements XListView.IXListViewListener{
	private Handler mHandler;
	private Spinner nianji, banji;
	/**
	 * An empty njid or classCode means that filter is not applied. page is a string that holds the
	 * next page to request, and "1" means start over and replace the list.
	 */
	private String njresult, njid, bjresult, classCode, page = "1", result;
	/**
	 * list2 collects student rows across pages. The adapter keeps a reference to this same object,
	 * so the activity's appends and the adapter's removals both change it.
	 */
	private ArrayList<Map<String, Object>> list, list1, list2;
	private ListViewAdapter madapter;
	private int allrow;
	private LinearLayout lmlay;
	private TextView load;
	private XListView listview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_studentgl);
		ExitActivity.getInstance().addActivity(this);
		new RegDibu(Reg_Studentgl.this);
		
		nianji = (Spinner) findViewById(R.id.nianji);
		banji = (Spinner) findViewById(R.id.banji);
		
		lmlay = (LinearLayout) findViewById(R.id.lmlay);
		listview = (XListView) findViewById(R.id.listview);
		// Load-more starts enabled. showResult2 turns it off when the last page arrives, and
		// onRefresh turns it back on.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		// mHandler is created here on the main thread, so the delayed runnables in onRefresh and
		// onLoadMore run on the UI thread.
		mHandler = new Handler();
		init();
		
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(Reg_Studentgl.this, Reg_Studentgladd.class);
				// onActivityResult looks only at the result code, so request code 100 is not
				// checked when this screen returns.
				startActivityForResult(intent1, 100);
			}
		});
	}
	public void Back(View v) {
		Intent intent = new Intent(Reg_Studentgl.this,Reg_MainActivity.class);
		// With CLEAR_TOP, if Reg_MainActivity is already in the task, the activities above it are
		// finished instead of a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		startActivity(intent);
	}
	private void init() {
		// The Handler binds to the looper of the calling thread, which is main for every caller of
		// init, so showResult can safely touch the spinner.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1) {
					try {
						showResult();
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
						Reg_Studentgl.this, "logininfo", "userName"));
				try {
					// The request runs off the main thread because Android rejects network I/O on
					// the UI thread. The response goes into the njresult field for showResult to
					// read.
					njresult = HttpUrlConnection.doPost("app_queryNj.i", map);
				} catch (IOException e) {
					e.printStackTrace();
					// If the request fails, no message is sent and the grade spinner keeps
					// whatever adapter it had.
					return;
				}
				// The message is sent only after a successful request, so showResult always
				// parses a fresh response.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}
	public void showResult() throws JSONException {
		list = new ArrayList<Map<String, Object>>();
		final JSONArray jsonArray = new JSONArray(njresult);
		// One extra slot holds the "全部" entry at index 0. For example, three grades from the
		// server give a four-item array, with grade i at index i+1.
		String[] njname=new String[jsonArray.length()+1];
		njname[0]="全部";
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("njname", jsonArray.getJSONObject(i).getString("name"));
			map.put("njid", jsonArray.getJSONObject(i).getString("njid"));
			map.put("schid", jsonArray.getJSONObject(i).getString("schid"));
			list.add(map);
			njname[i+1]=jsonArray.getJSONObject(i).getString("name");
		}
		ArrayAdapter<String> schooladapter=new ArrayAdapter<String>(Reg_Studentgl.this,R.layout.spinner_layout,njname);
		schooladapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		nianji.setAdapter(schooladapter);
		// An Android spinner also reports its initial selection after an adapter is set, so the
		// first load of the class spinner and student list happens without any user action.
		nianji.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				try {
					if ("全部".equals(nianji.getSelectedItem().toString())) {
						njid = "";
						init1();
					}
					else {
						// Subtracting one undoes the leading "全部" entry. Spinner position 2 maps
						// to JSON index 1.
						njid = jsonArray.getJSONObject(position-1).getString("njid");
						init1();
					}
					listview.startRefresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	private void init1() {
		// When all grades are selected, no class request is made. The class spinner gets only the
		// "全部" entry, and its listener clears classCode and reloads the students from page 1.
		if ("".equals(njid)) {
			String[] bjnames1={"全部"};
			ArrayAdapter<String> bjadapter1=new ArrayAdapter<String>(Reg_Studentgl.this,R.layout.spinner_layout,bjnames1);
			bjadapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			banji.setAdapter(bjadapter1);
			banji.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					classCode = "";
					page = "1";
					init2();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		else {
			// Like init, this Handler is built on the main thread (init1 is called from a spinner
			// listener), so showResult1 runs on the UI thread.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what == 2) {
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
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("username", GinsengSharedPerferences.read(							Reg_Studentgl.this, "logininfo", "userName"));
					// njid is read when the thread runs, not when it was started, so a quick
					// second grade change can affect a request that is already queued.
					map1.put("njid", njid);
					try {
						bjresult = HttpUrlConnection.doPost("app_queryBj.i", map1);
					} catch (IOException e) {
						e.printStackTrace();
						// On failure, the class spinner keeps its previous entries and listener.
						return;
					}
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}
	public void showResult1() throws JSONException {
		list1 = new ArrayList<Map<String, Object>>();
		final JSONArray jsonArray = new JSONArray(bjresult);
			// The same layout as the grade array: index 0 is "全部" and class i sits at i+1.
			final String[] bjnames=new String[jsonArray.length()+1];
			bjnames[0]="全部";
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("classCode", jsonArray.getJSONObject(i).getString("classCode"));
				map.put("bname", jsonArray.getJSONObject(i).getString("bname"));
				list1.add(map);
				bjnames[i+1]=jsonArray.getJSONObject(i).getString("bname");
			}
			final ArrayAdapter<String> bjadapter=new ArrayAdapter<String>(Reg_Studentgl.this,android.R.layout.simple_spinner_item,bjnames);
			bjadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			banji.setAdapter(bjadapter);
			banji.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					try {
						if ("全部".equals(bjadapter.getItem(position).toString())){
							classCode = "";
						}
						else{
							// Position 3 reads classCode from JSON index 2.
							classCode = jsonArray.getJSONObject(position-1).getString("classCode");
						}
						// Resetting page to "1" makes showResult2 start a fresh list2 instead of
						// appending to rows from another filter.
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
	private void init2() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 3) {
					try {
						showResult2();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> map2 = new HashMap<String, Object>();
				// Three request shapes. With no filter, only username and page are sent. With a
				// grade only, njid is added. Otherwise both classCode and njid are sent.
				if("".equals(classCode) && "".equals(njid)){
					map2.put("username", GinsengSharedPerferences.read(Reg_Studentgl.this, "logininfo", "userName"));
					// page is read here on the worker thread, so it holds whatever value was set
					// before the thread ran.
					map2.put("page", page);
				}
				else if(!"".equals(njid) && "".equals(classCode)){
					map2.put("username", GinsengSharedPerferences.read(Reg_Studentgl.this, "logininfo", "userName"));
					map2.put("njid", njid);
					map2.put("page", page);
				}
				else{
					map2.put("username", GinsengSharedPerferences.read(Reg_Studentgl.this, "logininfo", "userName"));
					map2.put("classCode", classCode);
					map2.put("njid", njid);
					map2.put("page", page);
				}
				
				try {
					// result holds the latest student list response.
					result = HttpUrlConnection.doPost("app_quertStudent.i", map2);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}.start();
	}
	public void showResult2() throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// Only a first-page response starts a new list. Any other page appends to the existing
		// list2.
		if ("1".equals(page)) {
			list2 = new ArrayList<Map<String, Object>>();
		}
		// The next page to request is the one after the page the server reports. For example,
		// currentPage 2 sets page to "3" for the next load-more.
		page = String.valueOf(jsonObject.getInt("currentPage") + 1);
		allrow= jsonObject.getInt("allRow");
		JSONArray jsonArray=jsonObject.getJSONArray("list");
		
		// An empty page adds no rows and leaves load-more as it was. A first page that is empty
		// still leaves list2 as a new, empty list.
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("realname", jsonArray.getJSONObject(i).getString("realname"));
				map.put("id", jsonArray.getJSONObject(i).getString("id"));
				map.put("username", jsonArray.getJSONObject(i).getString("username"));
				map.put("cardNumber", jsonArray.getJSONObject(i).getString("cardNumber"));
				map.put("rxdate", jsonArray.getJSONObject(i).getString("rxdate"));
				map.put("born", jsonArray.getJSONObject(i).getString("born"));
				map.put("jtgx", jsonArray.getJSONObject(i).getString("jtgx"));
				map.put("banji", jsonArray.getJSONObject(i).getString("banji"));
				map.put("njid", jsonArray.getJSONObject(i).getString("njid"));
				map.put("classCode", jsonArray.getJSONObject(i).getString("classCode"));
				list2.add(map);
			}

			// Reaching the last page turns off load-more. The toast appears only when more than
			// one page was loaded, so a single-page result finishes without it.
			if (jsonObject.getInt("currentPage") == jsonObject.getInt("totalPage")) {
				listview.setPullLoadEnable(false);
				if(jsonObject.getInt("currentPage") != 1){
					Toast.makeText(Reg_Studentgl.this, "数据全部加载完!", Toast.LENGTH_LONG).show();
				}
			}
		}
		
		//初始化适配器
		if (madapter == null) {
			// The adapter is created once. Later calls pass list2 back in, either a new list after
			// a first-page load or the same object after an append.
			madapter = new ListViewAdapter(list2,Reg_Studentgl.this);
			listview.setAdapter(madapter);
		}
		else {
			madapter.updateView(list2);
		}
		// The empty view is shown whenever the adapter has no rows.
		listview.setEmptyView(findViewById(R.id.nullimg));
	}
	//停止刷新
	private void onLoad() {
		// onLoad runs right after init2 has only started its thread, so these indicators stop
		// before the new data arrives.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	//刷新事件
	@Override
	public void onRefresh() {
		// The request starts 2000 ms after the pull. It resets to page 1 and enables load-more
		// again, in case an earlier last page turned it off.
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
	// 加载事件
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// No page reset here: the request uses the page value that showResult2 advanced
				// after the last response.
				init2();
				onLoad();
			}
		}, 2000);
	}
	// 跳转回来重绘
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 runs init again, which fetches the grades once more and rebuilds the
		// grade spinner with a new adapter and listener.
		if (20 == resultCode) {
			init();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public class ListViewAdapter extends BaseAdapter {
		
		/**
		 * This is the list passed in by the activity, not a copy, so removing a row here also
		 * changes the activity's list.
		 */
		private List<Map<String, Object>> list2;
		private Context mContext;
		
		public ListViewAdapter(List<Map<String, Object>> list2,Context mContext) {
			this.list2 = list2;
			this.mContext = mContext;
		}
		
		public void updateView(List<Map<String, Object>> list2) {
			this.list2 = list2;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// With no list set, there are no rows. getView below also skips binding when the list
			// is null.
			return list2 == null ? 0 : list2.size();
		}

		@Override
		public Object getItem(int position) {
			return list2 == null ? null : list2.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the item id, so ids shift when a row is removed.
			return position;
		}

		/**
		 * Holds a row's views so that recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			public TextView name;
			public TextView zhanghao;
			public TextView banji;
			public TextView parentlist;
			public Button button1;
			public Button button2;
			public Button button3;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.reg_studentglitem, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.zhanghao = (TextView) convertView.findViewById(R.id.zhanghao);
				holder.banji = (TextView) convertView.findViewById(R.id.banji);
				holder.parentlist = (TextView) convertView.findViewById(R.id.parentlist);
				holder.button1 = (Button) convertView.findViewById(R.id.chakan);
				holder.button2 = (Button) convertView.findViewById(R.id.bianji);
				holder.button3 = (Button) convertView.findViewById(R.id.del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Listeners are attached again on every bind and capture this call's position, so a
			// recycled view does not keep listeners for the row it showed before.
			if(list2 != null){
		    	holder.name.setText((String) list2.get(position).get("realname"));
		    	holder.zhanghao.setText((String) list2.get(position).get("username"));
		    	holder.banji.setText((String) list2.get(position).get("banji"));
		    	holder.parentlist.setText((String) list2.get(position).get("jtgx"));
		    	
		    	holder.button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,Reg_Studentglchakan.class);
						// The view screen receives display fields, including banji. The edit
						// screen gets id, njid and classCode instead of banji.
						intent.putExtra("banji",(String) list2.get(position).get("banji"));
						intent.putExtra("realname",(String) list2.get(position).get("realname"));
						intent.putExtra("username",(String) list2.get(position).get("username"));
						intent.putExtra("cardNumber",(String) list2.get(position).get("cardNumber"));
						intent.putExtra("born",(String) list2.get(position).get("born"));
						intent.putExtra("rxdate",(String) list2.get(position).get("rxdate"));
						intent.putExtra("jtgx",(String) list2.get(position).get("jtgx"));
						mContext.startActivity(intent);
					}
				});
		    	
		    	holder.button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,Reg_Studentglbj.class);
						intent.putExtra("id",(String) list2.get(position).get("id"));
						intent.putExtra("realname",(String) list2.get(position).get("realname"));
						intent.putExtra("username",(String) list2.get(position).get("username"));
						intent.putExtra("cardNumber",(String) list2.get(position).get("cardNumber"));
						intent.putExtra("born",(String) list2.get(position).get("born"));
						intent.putExtra("rxdate",(String) list2.get(position).get("rxdate"));
						intent.putExtra("jtgx",(String) list2.get(position).get("jtgx"));
						intent.putExtra("njid",(String) list2.get(position).get("njid"));
						intent.putExtra("classCode",(String) list2.get(position).get("classCode"));
						mContext.startActivity(intent);
					}
				});
		    	holder.button3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("提示");
						builder.setMessage("确定删除吗？");
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								final Map<String, Object> map2 = new HashMap<String, Object>();
								// The server identifies the student to delete by the parameter
								// "student.id".
								map2.put("student.id", (String) list2.get(position).get("id"));
								// The row's map is captured now, so the removal targets this entry
								// even if positions change while the request is in progress.
								final Map<String, Object> item = list2.get(position);
								// This Handler is created inside a dialog click on the main
								// thread, so its toasts and list changes run on the UI thread.
								final Handler handler = new Handler(){
									public void handleMessage(Message msg) {
										if(msg.what == 4){
											try {
												String delResult = (String) msg.obj;
												// A null delResult throws here and is handled by the
												// catch below, which shows the connection-failure
												// toast. Any reply other than "0" or "1" shows
												// nothing.
												if(delResult.equals("0")){
													Toast.makeText(mContext,"删除失败！",Toast.LENGTH_LONG).show();
												}
												else if(delResult.equals("1")){
													Toast.makeText(mContext,"删除成功！",Toast.LENGTH_LONG).show();
													// Removing the row shifts later rows up. Their
													// click listeners are bound again on the next
													// getView.
													list2.remove(item);
													// The shared list is shorter now, so a later
													// load-more appends after the remaining rows, and
													// the list stays on its current page.
													notifyDataSetChanged();
												}
											} catch (Exception e) {
												Toast.makeText(mContext,"连接服务器失败！",Toast.LENGTH_LONG).show();
											}
										}
									}
								};
								new Thread(){
									public void run() {
										String delResult = null;
										try {
											// An exception here leaves delResult null, and
											// message 4 is still sent.
											delResult = HttpUrlConnection.doPost("app_delStudent.i", map2);
										} catch (Exception e) {
										}
										Message m = new Message();
										m.what = 4;
										m.obj = delResult;
										handler.sendMessage(m);
									}
								}.start();
							}
						});
						builder.create().show();
					}
				});

			}
			return convertView;
		}
		
	}
	
}
