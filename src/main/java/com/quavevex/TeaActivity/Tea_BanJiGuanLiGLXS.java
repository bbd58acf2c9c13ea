/*
 * Shows the students of one class in a list where a teacher can tick students for a batch delete,
 * delete a single student, reset a student's password, or open the add-student screen. studentItem
 * posts the class code from a background thread, and its Handler passes the JSON reply to
 * showResult on the UI thread, which rebuilds the row maps and the adapter. Each row map has the
 * keys sname, sid, susername and the checkbox state flag, stored as the string "true" or "false".
 * Both delete paths and the password reset post from worker threads and show a toast from a
 * Handler; both deletes store the reply in the shared field Result.
 */
package com.quavevex.TeaActivity;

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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.adapter.TeaDibu;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

//班级学生管理类
public class Tea_BanJiGuanLiGLXS extends Activity {
	/**
	 * Relative endpoint names handed to HttpUrlConnection.doPost: the list fetch, the delete (it
	 * takes one id or a comma-separated list), and the password update.
	 */
	private String UrlStr = "app_phonestudentguanli.i";//获取学生列表
	private String urlStr = "app_phonStuGDelete.i";//删除学生信息
	private String urlstr = "app_uptTSpwd.i";//修改学生密码
	private Stu_ItemAdapter mAdapter;
	private TextView BatchDel;
	private String classCode;
	private ListView stuItemList;// 学生列表
	private String result;// 学生列表数据
	/**
	 * The server answers "1" on success and "0" on failure; it stays null after a request
	 * exception, so the equals call in the handler throws and the handler shows the
	 * connection-failure toast.
	 */
	private String Result;// 删除是否成功的标记
	private String ResUlt;// 修改密码是否成功的标记
	/**
	 * Comma-separated sids of the ticked rows, built by the batch-delete click and read by del.
	 */
	private String stidlist;
	protected String stidlist1;
	private TextView tianjiaSTU;
	AlertDialog alertDialog;
	private String susername;
	private int checkNum = 0;
	/**
	 * Replaced with a new list on each showResult call; the adapter holds this same reference, so
	 * removals made here show after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_banjiguanlistugl);
		ExitActivity.getInstance().addActivity(this);	
		// 显示底部栏
		new TeaDibu(Tea_BanJiGuanLiGLXS.this);
		//获取班级编号
		Intent intent=getIntent();
		// Throws a NullPointerException if the activity was started without extras.
		classCode=intent.getExtras().getString("classCode");
        // 将服务器返回的学生信息显示在listView
		stuItemList = (ListView) findViewById(R.id.stugl_list);
		studentItem();
		
		//批量删除
		BatchDel=(TextView) findViewById(R.id.BatchDel);
		BatchDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset on each click so ids from an earlier batch never carry over; with sids 7
				// and 9 ticked the loop yields "7,9".
				stidlist="";
				if (list !=null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
					  if(list.get(i).get("flag").equals("true")){
						  if("".equals(stidlist)){
							  stidlist=list.get(i).get("sid").toString();
						  }else{
							  stidlist=stidlist+","+list.get(i).get("sid").toString();
						  }
					  }
					}
				}
					
			   // Called even when nothing is ticked; del then finds an empty string and shows only
			   // a prompt.
			   del();
			}
		});
		
		tianjiaSTU=(TextView) findViewById(R.id.tianjiaSTU);
		tianjiaSTU.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Tea_BanJiGuanLiGLXS.this,Tea_TianJiaXueSheng.class);
				intent.putExtra("classCode", classCode);
				// Request code 100 is not checked on return; onActivityResult reacts only to
				// result code 20.
				startActivityForResult(intent, 100);
			}
		});
	}
	public void onActivityResult(int requestCode, int resultCode, Intent intent){   
		// Result code 20 means the add screen returned a class code, so the list is fetched again
		// for it. Any other code, including a cancel, leaves the list as it is.
		if(20==resultCode){  
			classCode=intent.getStringExtra("classCode");  
			studentItem();
	    }  
	}  
	
	// 获取学生列表(开启网络)
	private void studentItem() {
		// The Handler is created on the UI thread, so handleMessage runs there and may touch
		// views. The worker thread only fills result and sends message 1.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {
						// 显示结果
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
				map.put("classCode", classCode);
				try {
					result = HttpUrlConnection.doPost(UrlStr, map);
				} catch (IOException e) {
					e.printStackTrace();
					// When the request fails no message is sent, so the old list stays on screen
					// and the user sees no error.
					return;
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}
	
	// 显示结果数据
	private void showResult() throws JSONException {
		// The reply must be a JSON array of objects with realname, id and username; if a key is
		// missing, the JSONException ends the parse and no adapter is set.
		list = new ArrayList<Map<String, Object>>();
		JSONArray jsonArray = new JSONArray(result);
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sname", jsonArray.getJSONObject(i).getString("realname"));
			map.put("sid", jsonArray.getJSONObject(i).getString("id"));
			map.put("susername", jsonArray.getJSONObject(i).getString("username"));
			map.put("flag", "false");
			list.add(map);
		}
		// A new adapter is set on every load, and every row starts unticked.
		mAdapter = new Stu_ItemAdapter(list, Tea_BanJiGuanLiGLXS.this);
		stuItemList.setAdapter(mAdapter);
		stuItemList.setEmptyView(findViewById(R.id.nullimg));
	}
	
	
	private void  del(){
		// Reached with an empty string when no row is ticked, so no request is sent.
		if(stidlist.equals("")){
			Toast.makeText(Tea_BanJiGuanLiGLXS.this, "请选择要删除的学生", Toast.LENGTH_SHORT).show();
		}else{
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					int what = msg.what;
					try {
						if (what == 1) {
							// A reply other than "0" or "1" shows nothing. On "1" every row whose
							// flag is "true" is removed, because the whole batch was sent as one
							// request.
							if (Result.equals("0")) {
								Toast.makeText(Tea_BanJiGuanLiGLXS.this, "删除失败！",
										Toast.LENGTH_SHORT).show();
							} else if (Result.equals("1")) {
								Toast.makeText(Tea_BanJiGuanLiGLXS.this, "删除成功！",
										Toast.LENGTH_SHORT).show();
								// 移除已选中的学生
								for (Iterator<Map<String, Object>> iter = list.iterator(); iter.hasNext();) {
									if (iter.next().get("flag").equals("true")) {
										iter.remove();
									}
								}
								// This refresh works because the adapter holds the same list
								// object that the loop above has just pruned.
								mAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						Toast.makeText(Tea_BanJiGuanLiGLXS.this, "连接服务器失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			// 创建一个线程,完成后台的网络操作
			new Thread() {
				public void run() {
					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("stidlist",stidlist);
					// 开启网络
					try {
						Result = HttpUrlConnection.doPost(urlStr, map2);
					} catch (Exception e) {
						Result = null;
					}
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				}
			}.start();
		}
	}
		
	//返回班级管理
	public void glxs_bjgl(View v) {
		Intent intent = new Intent(Tea_BanJiGuanLiGLXS.this,
				Tea_BanJiGuanLi.class);
		// 清空栈里的activity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ACTIVITY_CLEAR_TOP returns to an existing class-management screen, if one is in the
		// stack, and drops the activities above it instead of stacking a new one.
		startActivity(intent);
	}
	public void onBackPressed() {
		// super finishes this activity first; the intent then brings the class-management screen
		// forward with the same flag as glxs_bjgl.
		super.onBackPressed();
		Intent intent = new Intent(Tea_BanJiGuanLiGLXS.this,
				Tea_BanJiGuanLi.class);
		// 清空栈里的activity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * The adapter keeps the list reference it is given, so changes to the rows go straight into
	 * the activity's list.
	 */
	public class Stu_ItemAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;// 数据源
		private Context context; // 上下文

		// 定义构造方法
		public Stu_ItemAdapter(List<Map<String, Object>> list, Context context) {
			this.context = context;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			// The position is used as the id; rows are found by position or by map identity, never
			// by sid.
			return position;
		}
		
		// ViewHolder中存储可重用的控件
		private class ViewHolder {
			public TextView tv;
			public TextView stuNum;
			public CheckBox cb;
			public Button ChangePwad;
			public Button DelStu;
		}

		/**
		 * Rows are recycled, so every listener is set again on each call and captures the current
		 * position. If the old listener were kept, a tap would act on whichever student the view
		 * showed before.
		 */
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				// 使用layoutInflater引用布局资源tea_stulist
				view = LayoutInflater.from(context).inflate(
						R.layout.tea_stulist, null);
				// 引用layout中的控件
				holder.tv = (TextView) view.findViewById(R.id.STU_Name);
				holder.stuNum=(TextView) view.findViewById(R.id.stuNum); 
				holder.cb=(CheckBox) view.findViewById(R.id.item_cb);
				holder.ChangePwad=(Button) view.findViewById(R.id.ChangePwad);
				holder.DelStu=(Button) view.findViewById(R.id.DelStu);
				// 将ViewHolder作为view的内部变量存储
				view.setTag(holder);
			} else {
				// 引用可重用的ViewHolder
				holder = (ViewHolder) view.getTag();
			}
			if (list != null) {
				if (holder.tv != null) {
					holder.tv.setText((String) list.get(position).get("sname"));
				}
				if (holder.stuNum != null) {
					holder.stuNum.setText("("+(String) list.get(position).get("susername")+")");
				}
			}
			if(list!=null){
			if(holder.ChangePwad!=null){
				holder.ChangePwad.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 // The password is reset for this row's username; see mydialog.
						 mydialog(context, list.get(position).get("susername").toString());												
					}
				});
			}
			if(list!=null && holder.DelStu!=null){
				holder.DelStu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The confirm dialog is shown before its window is changed, so that
						// setContentView on the window replaces the default dialog body.
						final AlertDialog delstu = new AlertDialog.Builder(Tea_BanJiGuanLiGLXS.this).create();
						delstu.show();
					    WindowManager.LayoutParams params=delstu.getWindow().getAttributes();
					    params.width=500;
					    params.height=WindowManager.LayoutParams.WRAP_CONTENT;
					    delstu.getWindow().setAttributes(params);
					    
						android.view.Window window = delstu.getWindow();
						window.setContentView(R.layout.tea_stushanchu);
						window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
						window.setWindowAnimations(R.style.Dialog); // 添加动画
					    
						Button queren=(Button) window.findViewById(R.id.queren);
						queren.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								delstu.cancel();
								// The map is captured before the request, and the success path
								// removes it by identity rather than by position. This stays right
								// even if a batch delete has shifted positions while the request
								// ran.
								final Map<String, Object> stu = list.get(position);
								final Handler handler = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										if (msg.what == 1) {
											try {
												if (Result.equals("0")) {
													Toast.makeText(Tea_BanJiGuanLiGLXS.this, "删除失败！",
															Toast.LENGTH_SHORT).show();
												} else if (Result.equals("1")) {
													Toast.makeText(Tea_BanJiGuanLiGLXS.this, "删除成功！",
															Toast.LENGTH_SHORT).show();
													list.remove(stu);
													mAdapter.notifyDataSetChanged();
												}
											} catch (Exception e) {
												Toast.makeText(Tea_BanJiGuanLiGLXS.this, "连接服务器失败！",
														Toast.LENGTH_SHORT).show();
											}
										}
									}
								};
								// 创建一个线程,完成后台的网络操作
								new Thread() {
									@Override
									public void run() {
										Map<String, Object> map2 = new HashMap<String, Object>();
										// A single sid is sent under the same stidlist key that
										// the batch delete uses, to the same endpoint.
										map2.put("stidlist",stu.get("sid").toString());
										// 开启网络
										try {
											Result = HttpUrlConnection.doPost(urlStr, map2);
										} catch (Exception e) {
											Result = null;
										}
										Message m = new Message();
										m.what = 1;
										handler.sendMessage(m);
									}
								}.start();
							}
						});
						Button  quxiao=(Button) window.findViewById(R.id.quxiao);
						quxiao.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								delstu.cancel();
							}
						});
					}
				});
			}
			
			
			
			/*复选框*/
			if(holder.cb!=null){
				// The old listener is removed before setChecked; otherwise a recycled view's
				// listener would write this row's state into the previous row's map.
				holder.cb.setOnCheckedChangeListener(null);
				// The box shows the stored flag, so a ticked row stays ticked after it scrolls off
				// screen and back.
				holder.cb.setChecked(list.get(position).get("flag").equals("true")?true:false);
				final ViewHolder holder1 = holder;
				holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (holder1.cb.isChecked()) {
							// Only the map string changes here; the batch-delete click reads these
							// flags later.
							list.get(position).put("flag", "true");
						} else {
							list.get(position).put("flag", "false");
						}
					}
				});
			}
		}
		  return view;
		}
	}
	
	
	
	/**
	 * 重置密码的方法
	 * */
	public void mydialog(Context context,final String susername1) {
		// 定义一个AlertDialog.Builder
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LinearLayout mylayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.showdialog_czmm, null);// 获取自定义布局
		// 对话框中的各个按钮的设置以及按钮点击事件
		builder.setPositiveButton("确定", null);
		// Cancels through the alertDialog field, which mydialog sets just below before the dialog
		// can be shown.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();
			}
		});
		// 设置参数
		builder.setView(mylayout);
		// 创建可以显示出来的对话框
		alertDialog = builder.create();
		// getButton gives a usable button only once the dialog is shown; the positive button is
		// bound after show so that a tap does not close the dialog, and it closes only when the
		// server answers "1".
		alertDialog.show();// 显示对话框
		// 重设确定按钮的点击事件，点击后对话框不会自动关闭
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Handler handler = new Handler() {
							public void handleMessage(Message msg) {
								if (msg.what == 1) {
									try {
										if (ResUlt.equals("0")) {
											Toast.makeText(Tea_BanJiGuanLiGLXS.this, "修改失败！",
													Toast.LENGTH_LONG).show();
										} else if (ResUlt.equals("1")) {
											Toast.makeText(Tea_BanJiGuanLiGLXS.this, "修改成功！",
													Toast.LENGTH_LONG).show();
											alertDialog.cancel();
										}
									} catch (Exception e) {
										Toast.makeText(Tea_BanJiGuanLiGLXS.this, "连接服务器失败！",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						};
						// 创建一个线程,完成后台的网络操作
						new Thread() {
							public void run() {
								Map<String, Object> map3 = new HashMap<String, Object>();
								// 用户名，新密码(重置为用户名)
								map3.put("username", susername1);
								// The new password is the username itself, so after a reset the
								// student signs in with the same string in both fields.
								map3.put("newPwd", susername1);
								try {
									ResUlt = HttpUrlConnection.doPost(urlstr,
											map3);
								} catch (Exception e) {
									ResUlt = null;
								}
								Message m = new Message();
								m.what = 1;
								handler.sendMessage(m);
							}
						}.start();
					}
				});
		// The width is set to 500 pixels after show; the height still follows the content.
		WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
		layoutParams.width = 500;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(layoutParams);
	}	
	
}
