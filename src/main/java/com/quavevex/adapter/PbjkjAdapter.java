/*
 * Drives a class-space feed in which each row is a post with avatar, author, date, text, likers, a
 * photo grid and a nested list of comments. Posts sit in one list and their comment lists in a
 * second list aligned by index, so position n in both refers to the same post. Liking and
 * commenting each run an HTTP POST on a new thread and hand the JSON reply to a Handler on the UI
 * thread. That handler edits the lists in place and then calls the owner's CallBack. Commenting
 * first shows a bottom popup with an input box and raises the keyboard.
 */
package com.quavevex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavevex.TeaActivity.Tea_ImageDetailActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.yuantouxiang.RoundImageView;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PbjkjAdapter extends BaseAdapter{
	private ArrayList<Map<String, Object>> mList;
	private Context mContext;
	private CallBack mCallback;
	/**
	 * Both fields point at the most recently opened comment popup; each initPopWindow call
	 * overwrites them.
	 */
	private EditText editText1;
	private PopupWindow popWindow;

	/**
	 * Holds the reply text of the comment request; the worker thread writes it and the Handler
	 * reads it after receiving message 1.
	 */
	private String plresult;
	/**
	 * Holds one comment list per post, indexed like mList; a null entry makes that post show no
	 * comment list.
	 */
	private ArrayList<ArrayList<Map<String, Object>>> plList;

	public PbjkjAdapter(ArrayList<Map<String, Object>> list,ArrayList<ArrayList<Map<String, Object>>> pllist,
			Context context,CallBack callback) {
		this.mList=list;
		this.plList=pllist;
		this.mContext=context;
		this.mCallback=callback;
	}
	/**
	 * Both lists are replaced together so they stay aligned by position.
	 */
	public void uptPbjkjAdapter(ArrayList<Map<String, Object>> list,ArrayList<ArrayList<Map<String, Object>>> pllist) {
		this.mList=list;
		this.plList=pllist;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList==null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds a row's views: button1 and button2 both open the comment popup, and button3 is the
	 * like toggle whose tag holds the current liked state.
	 */
	public class ViewHolder {
		public TextView TextView1;
		public RoundImageView imageButton1;
		public TextView TextView2;
		public TextView TextView3;
		public TextView TextView4;
		public View button1,button2;
		public Button button3;
		GridView gridView;
		public ListView listView;

	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final String url = getItem(position).toString();	
		final ViewHolder holder;
		final int itid=position;
		if (view==null) {
			holder=new ViewHolder();
			view=LayoutInflater.from(mContext).inflate(R.layout.activity_banjikongjianitem, null, false);
			holder.TextView1=(TextView) view.findViewById(R.id.name);
			holder.imageButton1=(RoundImageView) view.findViewById(R.id.imageButton1);
			holder.TextView2=(TextView) view.findViewById(R.id.time);
			holder.TextView3=(TextView) view.findViewById(R.id.neirong);
			holder.TextView4=(TextView) view.findViewById(R.id.zan);
			holder.button1=(View) view.findViewById(R.id.pinglunbt);
			holder.button2=(View) view.findViewById(R.id.pingluntext);
			holder.button3=(Button) view.findViewById(R.id.zanbt);
			holder.gridView=(GridView) view.findViewById(R.id.listview_item_gridview);
			holder.listView=(ListView) view.findViewById(R.id.listview);
			view.setTag(holder);
		}else {
			holder=(ViewHolder) view.getTag();
		}
		if (mList!=null) {
			Map<String, Object> map1 = mList.get(position);
			String fname = (String) map1.get("fname");
			String date = (String) map1.get("date");
			String neirong = (String) map1.get("neirong");
			String xxz = (String) map1.get("xxz");
			String zan = (String) map1.get("zan");
			final String photo = (String) map1.get("photo");		

			final String s = (String) map1.get("id");
			
			if (!"".equals(fname)) {
				holder.TextView1.setText(fname);
			}
			if (!"".equals(date)) {
				holder.TextView2.setText(date);
			}

					// The photo is wrapped in a one-element array because the image viewer takes
					// an array of URLs plus a start index, here 0.
					final String[] photos = { photo };
					holder.imageButton1.setTag(url);
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.image_load_error)
					.showImageOnFail(R.drawable.image_load_error)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
					ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl()+photo, holder.imageButton1,options);
					holder.imageButton1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(mContext, Tea_ImageDetailActivity.class);
							intent.putExtra("image_urls", photos);
							intent.putExtra("image_index", 0);
							mContext.startActivity(intent);
						}
					});
					

			if (!"".equals(neirong)) {
				holder.TextView3.setText(neirong);
				holder.TextView3.setVisibility(View.VISIBLE);
			}else {
				holder.TextView3.setVisibility(View.GONE);
			}
			// Likers' names are HTML-escaped before going into the markup, so a value like A<B
			// displays literally instead of being parsed; the names show in blue, followed by the
			// 觉得很赞 suffix.
			if (!"".equals(xxz)) {
				holder.TextView4.setText(Html.fromHtml("<font color='#3399FD'>"+TextUtils.htmlEncode(xxz)+"</font>"+"觉得很赞"));
				holder.TextView4.setVisibility(View.VISIBLE);
			}else {
				holder.TextView4.setVisibility(View.GONE);
			}
			// Both comment entry points open the popup with -1 as the comment position, meaning a
			// new top-level comment rather than a reply.
			if (holder.button1 != null) {
				holder.button1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						initPopWindow(itid,v,-1);
						popInputMethod();
					}
				});
			}
			if (holder.button2 != null) {
				holder.button2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						initPopWindow(itid, v,-1);
						popInputMethod();
					}
				});
			}
			// "0" shows 赞 with tag false and "1" shows 已赞 with tag true; the click handler passes
			// this tag to zan, which uses it to choose between liking and unliking.
			if (zan.equals("0")) {
				holder.button3.setText("赞");
				holder.button3.setTag(false);
			}else if(zan.equals("1")){
				holder.button3.setText("已赞");
				holder.button3.setTag(true);
			}
			final ViewHolder holder1=holder;
			holder.button3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Boolean tag = (Boolean) holder1.button3.getTag();
					zan(itid, v,tag);
				}
			});

			// The pic field is a comma-separated list of photo paths; for example, "a.jpg,b.jpg"
			// becomes a two-element array for the grid's adapter, and an empty string hides the
			// grid.
			holder.gridView.setTag(getItem(position));	
			if (!"".equals(mList.get(position).get("pic").toString())) {
				String[] pt=mList.get(position).get("pic").toString().split(",");
				holder.gridView.setVisibility(View.VISIBLE);
				TeaZuoyePhotoAdapter adapter = new TeaZuoyePhotoAdapter(mContext,0,pt,holder.gridView);
				holder.gridView.setAdapter(adapter);
			}else{
				holder.gridView.setVisibility(View.GONE);
			}
			
			//评论
			final ArrayList<Map<String, Object>> pl = plList.get(position);
			// The comment list shares this post's index; clicking one of its items opens the popup
			// with that item's index, so the new comment is sent as a reply to it.
			if (pl!=null) {
				holder.listView.setVisibility(View.VISIBLE);
				S_ListViewAdapter listViewAdapter =new S_ListViewAdapter(mContext, pl);
				holder.listView.setAdapter(listViewAdapter);
				holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View v, int itemPosition,
							long id) {
						initPopWindow(itid, v, itemPosition);
						popInputMethod();
					}
				});
			}else {
				holder.listView.setVisibility(View.GONE);
			}
		}
		return view;
	}
	/**
	 * The adapter's owner implements this; it is called with the view that started a like or
	 * comment, once the lists hold the new data.
	 */
	public interface CallBack{
		void click(View ve);
	}

	@SuppressLint("HandlerLeak") 
	protected void initPopWindow(final int itId,final View ve,final int position) {
		LayoutInflater inflater=LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.activity_pinglun, null);
		popWindow= new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popWindow.setFocusable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(ve, Gravity.BOTTOM, 0, 0);
		editText1= (EditText) view.findViewById(R.id.editText1);
		Button button1=(Button) view.findViewById(R.id.sent);
		button1.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("HandlerLeak") 
			@Override
			public void onClick(View p) {
				// This Handler is created on the UI thread, so handleMessage runs there. The
				// worker sends what==1 only after a reply arrives.
				Handler handler =new Handler(){
					@Override
					public void handleMessage(Message msg) {
						if (msg.what==1) {
							try {
								// On state 1 the reply's xxsp array becomes the post's whole new
								// comment list, each entry holding lid and lneirong; any other
								// state shows a failure toast and leaves the popup open.
								JSONObject jsonObject = new JSONObject(plresult);
								String state = jsonObject.getString("state");
								if ("1".equals(state)) {
									JSONArray reArray=jsonObject.getJSONArray("xxsp");
									ArrayList<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
									for (int i = 0; i < reArray.length(); i++) {
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("lid", reArray.getJSONObject(i).getString("lid"));
										map.put("lneirong", reArray.getJSONObject(i).getString("lneirong"));
										list.add(map);
									}
									// Removing and then adding at the same index replaces the
									// entry without shifting the others, so the post at index 2
									// keeps its comments at index 2.
									plList.remove(itId);
									plList.add(itId, list);
									mCallback.click(ve);
									if(popWindow!=null){
										popWindow.dismiss();
									}
								}else {
									Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				};

				// Empty input is rejected before any request starts; text made only of whitespace
				// is still sent.
				if ("".equals(editText1.getText().toString())) {
					Toast.makeText(mContext, "评论内容不能为空！", Toast.LENGTH_LONG).show();
				}else {
					new Thread(){

						@Override
						public void run() {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("username", GinsengSharedPerferences.read(mContext, "logininfo", "userName"));
							// fid carries the lid of the comment being answered, or an empty
							// string for a top-level comment; both the comment and like requests
							// send type 2.
							map.put("id", mList.get(itId).get("id").toString());
							map.put("type", "2");
							if (position>=0) {
								map.put("xxspinglun.fid", plList.get(itId).get(position).get("lid").toString());
							}else {
								map.put("xxspinglun.fid", "");
							}
							
							map.put("xxspinglun.neirong", editText1.getText().toString());
							// On an IOException the thread returns without messaging the Handler,
							// so the popup stays open and no toast appears.
							try {
								plresult = HttpUrlConnection.doPost("app_Ppinglun.i", map);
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
			}
			
		});
	}

	/**
	 * Toggles the soft keyboard through a zero-delay post on a Handler for the calling thread's
	 * looper, so the toggle runs only after the current click handling returns and the popup is
	 * showing.
	 */
	private void popInputMethod() {
		Handler pophandler = new Handler();
		pophandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
			}
		},0);
	}
	/**
	 * Likes the post at itId when tag is false and removes the like when it is true. The worker
	 * posts to the matching endpoint and passes the reply string to the Handler in msg.obj. On
	 * state 1 or 0, the post map gets the new likers string in xxz and the state in zan, which
	 * getView turns into 已赞 or 赞.
	 */
	@SuppressLint("HandlerLeak")
	public void zan(final int itId,final View v, final Boolean tag){
		final String id=mList.get(itId).get("id").toString();
		Handler handler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what==1) {
					try {
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						String state = jsonObject.getString("state");
						String xxz=jsonObject.getString("xxz");
						if (state.equals("1")||state.equals("0")) {
							// Rewrites the map with string forms of its own fields, so id, fname,
							// photo, neirong and date must all be present or toString throws.
							Map<String, Object> map = mList.get(itId);
							map.put("id", map.get("id").toString());
							map.put("fname", map.get("fname").toString());
							map.put("photo", map.get("photo").toString());
							map.put("neirong", map.get("neirong").toString());
							map.put("date", map.get("date").toString());
							map.put("xxz", xxz);
							map.put("zan", state);
							// Removing and reinserting at itId keeps the post in place; mCallback
							// then lets the owner redraw with the new like state.
							mList.remove(itId);
							mList.add(itId, map);
							mCallback.click(v);
						}else {
							Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		new Thread(){
			@Override
			public void run() {

				Map<String, Object> paramMap=new HashMap<String, Object>();
				paramMap.put("username", GinsengSharedPerferences.read(mContext, "logininfo", "userName"));
				paramMap.put("id", id);
				paramMap.put("type", "2");
				String reply;
				try {
					if (!tag) {
						reply=HttpUrlConnection.doPost("app_Pdianzan.i", paramMap);
					}else {
						reply=HttpUrlConnection.doPost("app_Pdianzandelete.i", paramMap);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Message m = new Message();
				m.what = 1;
				m.obj = reply;
				handler.sendMessage(m);
			}
		}.start();
	}
}
