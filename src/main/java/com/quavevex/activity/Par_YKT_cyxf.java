/*
 * Shows a class leaderboard for one of the logged-in parent's children, ranked by spending or by
 * scores, for a chosen month or term. On create, data_child posts the stored user name on a worker
 * thread, and the reply reaches the main-thread handler as message 1, which fills the child
 * spinner. Picking a child sets sid2 and rebuilds the sort spinner. A sort choice, a month or term
 * change, or a pull gesture calls initdata, which posts id, page, type and either date or xueqi,
 * and returns the reply as message 2 tagged with a request number. showResult then fills the
 * summary views and either replaces or extends the shared row list, depending on page, while
 * tapping the child's own row opens the detail screen for the same child and period.
 */
package com.quavevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.Par_YKT_cyxfadapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.yuantouxiang.RoundImageView;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ShowToast", "InflateParams", "SimpleDateFormat" })
public class Par_YKT_cyxf extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private TextView pjcj, pjxf;
	// Relative endpoint that data_child posts the user name to, to fetch the parent's children.
	private String urlStr1 = "app_queryMySon.i";
	private Spinner spinner_child, paixu, xueqi_spinner;
	private ImageView yktimg_jin, yktimg_yin, yktimg_tong;
	// sid2 is the selected child's id, sent as "id" by initdata and as "sid" to the detail screen;
	// result and result_child hold the latest raw JSON replies.
	private String sid2, photomy, result, result_child;
	private RoundImageView touxiang;
	private TextView myclassname, student, month, xiaofei, chengji, mingci;
	private Par_YKT_cyxfadapter madapter;
	// list accumulates ranking rows across pages and is handed to madapter; list_child holds one
	// map per child, in the same order as the child spinner items.
	private List<Map<String, Object>> list, list_child;
	private String[] mStrings_child;
	private XListView listview01;
	private Handler mHandler;
	private LinearLayout myitem;
	/** type 1消费排序 ;0 成绩排序 **/
	private String type = "";
	private Button btn_month, btn_xueqi;

	// Selected term number, one more than the term spinner position; stays -1 until a term is
	// picked.
	protected int sxueqi = -1;
	// Next page to request, kept as a string; reset to "1" whenever the child, sort, period or
	// refresh changes, and set to currentPage + 1 after each ranking reply.
	private String page = "1";
	// Number of the latest ranking request; replies from older requests are dropped.
	private int requestSeq;

	/** 1: 子女数据返回; 2: 排行数据返回 **/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 has no payload; showResult_child reads result_child, which the worker
			// thread wrote before sending.
			if (msg.what == 1) {
				try {
					showResult_child();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				// Replies tagged with an older number are dropped, so a slow reply cannot
				// overwrite a newer list; e.g. two quick sort changes issue requests 4 and 5, and
				// if 4 arrives after 5 it is ignored.
				if (msg.arg1 != requestSeq) {
					return;
				}
				result = (String) msg.obj;
				try {
					showResult();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Par_YKT_cyxf.this, "数据加载失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.par_ykt_cyxf);
		ExitActivity.getInstance().addActivity(Par_YKT_cyxf.this);
		touxiang = (RoundImageView) findViewById(R.id.touxiang);
		mingci = (TextView) findViewById(R.id.mingci);
		student = (TextView) findViewById(R.id.student);
		xiaofei = (TextView) findViewById(R.id.xiaofei);
		chengji = (TextView) findViewById(R.id.chengji);
		myclassname = (TextView) findViewById(R.id.myclassname);
		pjxf = (TextView) findViewById(R.id.pjxf);
		pjcj = (TextView) findViewById(R.id.pjcj);
		yktimg_jin = (ImageView) findViewById(R.id.yktimg_jin);
		yktimg_yin = (ImageView) findViewById(R.id.yktimg_yin);
		yktimg_tong = (ImageView) findViewById(R.id.yktimg_tong);

		spinner_child = (Spinner) findViewById(R.id.banji);
		paixu = (Spinner) findViewById(R.id.paixu);
		month = (TextView) findViewById(R.id.month);
		// The month label starts as the current year and month in yyyy-MM form; initdata later
		// sends this exact text as "date".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		month.setText(sdf.format(new Date()));
		month.setOnClickListener(this);

		xueqi_spinner = (Spinner) findViewById(R.id.xueqi);

		btn_xueqi = (Button) findViewById(R.id.btn_xueqi);
		btn_xueqi.setOnClickListener(this);
		btn_month = (Button) findViewById(R.id.btn_month);
		btn_month.setOnClickListener(this);

		myitem = (LinearLayout) findViewById(R.id.myitem);
		myitem.setOnClickListener(this);
		listview01 = (XListView) findViewById(R.id.listview);
		// Only the children request starts here; no ranking is loaded until a child is selected in
		// the spinner.
		data_child();
		listview01.setPullLoadEnable(true);
		listview01.setXListViewListener(this);
		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_xueqi:
			// Switches to term mode; no request is made in this branch, since initxueqi only
			// installs the term spinner whose selection listener reloads the ranking.
			btn_xueqi.setVisibility(View.GONE);
			btn_month.setVisibility(View.VISIBLE);
			month.setVisibility(View.GONE);
			xueqi_spinner.setVisibility(View.VISIBLE);
			page = "1";
			initxueqi();
			break;
		case R.id.btn_month:
			// Switches back to month mode and reloads at once, using whatever month the label
			// shows.
			btn_month.setVisibility(View.GONE);
			btn_xueqi.setVisibility(View.VISIBLE);
			month.setVisibility(View.VISIBLE);
			xueqi_spinner.setVisibility(View.GONE);
			page = "1";
			initdata();
			break;
		case R.id.month:
			setDateTime();
			break;
		case R.id.myitem:
			Intent intent5 = new Intent(Par_YKT_cyxf.this,
					Par_YKT_cyxf_detail.class);
			intent5.putExtra("sid", this.sid2);
			// The detail screen gets either xueqi or date, following whichever period control is
			// visible, matching what initdata sent.
			if (xueqi_spinner.getVisibility() == View.VISIBLE) {
				intent5.putExtra("xueqi", String.valueOf(sxueqi));
			} else if (month.getVisibility() == View.VISIBLE) {
				intent5.putExtra("date", month.getText().toString());
			}
			startActivity(intent5);
		default:
			break;
		}
	}

	/** 发送子女请求从网络查询到数据 **/
	public void data_child() {
		new Thread() {
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("username", GinsengSharedPerferences.read(
						Par_YKT_cyxf.this, "logininfo", "userName"));
				try {
					// On IOException result_child keeps its earlier value (null on the first
					// call), and showResult_child then does nothing.
					result_child = HttpUrlConnection.doPost(urlStr1, params);
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				// Message 1 is sent whether or not the request succeeded.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/** 显示子女消息 **/
	public void showResult_child() throws JSONException {
		if (result_child != null) {
			// The reply must be a JSON array of child objects; a missing key throws JSONException,
			// which the handler only logs.
			JSONArray jsonArray = new JSONArray(result_child);
			list_child = new ArrayList<Map<String, Object>>();
			// mStrings_child parallels list_child, so a spinner position indexes both arrays.
			mStrings_child = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("sid", jsonArray.getJSONObject(i).getString("sid"));
				map.put("sName",
						jsonArray.getJSONObject(i).getString("sName"));
				map.put("photo",
						jsonArray.getJSONObject(i).getString("photo"));
				map.put("className",
						jsonArray.getJSONObject(i).getString("className"));
				list_child.add(map);
				mStrings_child[i] = jsonArray.getJSONObject(i).getString(
						"sName");
			}

			ArrayAdapter<String> adapter_child = new ArrayAdapter<String>(this,
					R.layout.spinner_layout, mStrings_child);
			adapter_child
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_child.setAdapter(adapter_child);

			spinner_child
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							sid2 = (String) list_child.get(position).get("sid");
							myclassname.setText(list_child.get(position)
									.get("className").toString()
									+ "—排行榜");
							student.setText(list_child.get(position)
									.get("sName").toString());
							photomy = (String) list_child.get(position).get(
									"photo");
							// The avatar is loaded only for a non-empty photo name; otherwise the
							// previous image stays in place.
							if (photomy != null && !"".equals(photomy)) {
								DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageForEmptyUri(
												R.drawable.image_load_error)
										.showImageOnFail(
												R.drawable.image_load_error)
										.cacheInMemory(true).cacheOnDisk(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build();
								ImageLoader.getInstance().displayImage(
										HttpUrlConnection.getMyurl()
												+ "touxiang/" + photomy,
										touxiang, options);// 显示图片的配置
							}
							// Each child selection resets paging and rebuilds the sort spinner,
							// whose own listener issues the ranking request.
							page = "1";
							initpaxu();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
		}

	}

	protected void initxueqi() {
		String[] mStrings_xueqi = getResources().getStringArray(R.array.xueqi);
		ArrayAdapter<String> xueqiname = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, mStrings_xueqi);
		xueqiname
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		xueqi_spinner.setAdapter(xueqiname);
		// Restores the previously chosen term, e.g. sxueqi 2 selects position 1.
		if (sxueqi != -1)
			xueqi_spinner.setSelection(sxueqi - 1, true);
		xueqi_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Position 0 is term 1, so the term number is position + 1.
						sxueqi = xueqi_spinner.getSelectedItemPosition() + 1;
						page = "1";
						initdata();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	protected void initpaxu() {
		String[] mStrings_paixu = getResources().getStringArray(R.array.paixu);
		ArrayAdapter<String> paixuname = new ArrayAdapter<String>(this,
				R.layout.spinner_layout, mStrings_paixu);
		paixuname
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		paixu.setAdapter(paixuname);
		// Restores the sort choice: type "1" (spending) maps to position 0 and "0" (scores) to
		// position 1.
		if ("1".equals(type)) {
			paixu.setSelection(0, true);
		} else if ("0".equals(type)) {
			paixu.setSelection(1, true);
		}
		paixu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String ss;
				ss = parent.getItemAtPosition(position).toString();
				// Matching is by displayed text, so the paixu array strings must equal these
				// literals; any other item leaves type and page unchanged.
				if ("消费排序".equals(ss)) {
					page = "1";
					type = "1";
					initdata();
				} else if ("成绩排序".equals(ss)) {
					page = "1";
					type = "0";
					initdata();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/** 网络请求初始化数据 **/
	public void initdata() {
		// Pre-increment gives each request a fresh number; page is captured now so later changes
		// to the field cannot alter this request.
		final int seq = ++requestSeq;
		final String reqPage = page;
		new Thread() {
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("id", sid2);
				params.put("page", reqPage);
				params.put("type", type);
				// Exactly one of date or xueqi is sent, chosen by which period control is visible
				// when the thread runs.
				if (month.getVisibility() == View.VISIBLE) {
					params.put("date", month.getText().toString());
				} else if (xueqi_spinner.getVisibility() == View.VISIBLE) {
					params.put("xueqi", String.valueOf(sxueqi));
				}
				String reply;
				try {
					reply = HttpUrlConnection
							.doPost("ykt_queryPhb.i", params);
				} catch (IOException e2) {
					e2.printStackTrace();
					// On a network failure no message is sent, so the list and page stay as they
					// were.
					return;
				}

				Message msg = handler.obtainMessage();
				msg.what = 2;
				// arg1 carries the request number that the handler compares with requestSeq.
				msg.arg1 = seq;
				msg.obj = reply;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/** 显示消息 **/
	@SuppressLint("ShowToast")
	public void showResult() throws JSONException {
		// Each getString or getInt throws on a missing key; the handler catches that and shows a
		// load-failure toast.
		JSONObject jsonObject = new JSONObject(result);

		// 平均分成绩
		String pfs = jsonObject.getString("pfs");
		pjcj.setText("平均成绩：" + pfs);
		// 平均分消费
		String pmo = jsonObject.getString("pmo");
		pjxf.setText("平均消费：" + pmo);
		// 列表头
		String spm = jsonObject.getString("spm");
		mingci.setText("No." + spm);
		// spm is the child's own rank; ranks 1 to 3 show exactly one medal image, and any other
		// value hides all three.
		if ("1".equals(spm)) {
			yktimg_jin.setVisibility(View.VISIBLE);
			yktimg_yin.setVisibility(View.GONE);
			yktimg_tong.setVisibility(View.GONE);
		} else if ("2".equals(spm)) {
			yktimg_jin.setVisibility(View.GONE);
			yktimg_yin.setVisibility(View.VISIBLE);
			yktimg_tong.setVisibility(View.GONE);
		} else if ("3".equals(spm)) {
			yktimg_jin.setVisibility(View.GONE);
			yktimg_yin.setVisibility(View.GONE);
			yktimg_tong.setVisibility(View.VISIBLE);
		} else {
			yktimg_jin.setVisibility(View.GONE);
			yktimg_yin.setVisibility(View.GONE);
			yktimg_tong.setVisibility(View.GONE);
		}
		// 学生成绩
		String sfs = jsonObject.getString("sfs");
		chengji.setText("成绩：" + sfs);
		// 学生消费
		String smo = jsonObject.getString("smo");
		xiaofei.setText("￥：" + smo);
		// 列表数据
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sname", jsonArray.getJSONObject(i).getString("sname"));
			map.put("photo", jsonArray.getJSONObject(i).getString("sphoto"));
			map.put("fs", jsonArray.getJSONObject(i).getString("fs"));
			map.put("mo", jsonArray.getJSONObject(i).getString("mo"));
			rows.add(map);
		}
		// On the last page pull-to-load is turned off and a toast is shown; onRefresh turns it
		// back on.
		if (jsonObject.getInt("currentPage") == jsonObject.getInt("totalPage")) {
			listview01.setPullLoadEnable(false);
			Toast.makeText(Par_YKT_cyxf.this, "数据全部加载完", Toast.LENGTH_LONG).show();
		}
		// Page "1" starts a fresh list; any other page appends, e.g. a reply with currentPage 2
		// leaves page "3" for the next load-more.
		if ("1".equals(page)) {
			list = new ArrayList<Map<String, Object>>();
		}
		list.addAll(rows);
		page = jsonObject.getInt("currentPage") + 1 + "";
		// The adapter is created once; later replies pass the same list object to
		// uptPar_YKT_cyxfadapter.
		if (madapter == null) {
			madapter = new Par_YKT_cyxfadapter(Par_YKT_cyxf.this, list);
			listview01.setAdapter(madapter);
			listview01.setEmptyView(findViewById(R.id.nullimg));
		} else {
			madapter.uptPar_YKT_cyxfadapter(list);
		}
	}

	// 时间选择器
	private void setDateTime() {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.date_dialog, null);
		final DatePicker datePicker = (DatePicker) v
				.findViewById(R.id.date_picker);
		// 隐藏日的选择
		ViewGroup rootView = (ViewGroup) datePicker.getChildAt(0);
		ViewGroup detail = (ViewGroup) rootView.getChildAt(0);
		detail.getChildAt(2).setVisibility(View.GONE);
		// 获取当前的年、月、日
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// The picker opens on today's date, with no change listener.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
		alertDialog.setTitle("请选择月份");
		alertDialog.setView(v);
		alertDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						// getMonth is zero-based and %02d pads, so month index 2 becomes "03"
						// after the year and a dash.
						sb.append(String.format("%d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1));

						month.setText(sb);
						// A newly chosen month always reloads from page 1.
						page = "1";
						initdata();
					}
				});
		alertDialog.create().show();
	}

	// 刷新刷新界面
	private void onLoad() {
		// Ends both the refresh and load-more indicators; callers run it right after starting a
		// request, not when the reply arrives.
		listview01.stopRefresh();
		listview01.stopLoadMore();
		listview01.setRefreshTime("刚刚");

	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, reloads from page 1 and re-enables pull-to-load, which the last
		// page may have turned off.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = "1";
				initdata();
				onLoad();
				listview01.setPullLoadEnable(true);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Load-more requests the page that showResult already advanced.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();
				onLoad();
			}
		}, 2000);
	}

	public void Back(View view) {
		finish();
	}

}
