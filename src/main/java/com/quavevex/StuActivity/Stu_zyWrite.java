/*
 * Shows a homework assignment's multiple-choice questions one at a time. onCreate takes the
 * assignment id from the "zid" extra, initdata fetches the question list on a worker thread,
 * showResult parses it into list, and changeImg displays the entry at index k. Pressing tijiao
 * with an option checked marks the choice through xuanze and posts it to the server; pressing next
 * then moves to the next question or, after the last one, opens Stu_zybg. Both network calls write
 * the shared result field from a background thread and return to the main thread through a
 * Handler, while hideText tracks whether the current question has been marked.
 */
package com.quavevex.StuActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.TeaActivity.Tea_ImageDetailActivity;
import com.quavevex.adapter.StrokeTextView;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Stu_zyWrite extends Activity implements OnClickListener{
	private RadioGroup radio;
	private RadioButton aa;
	private RadioButton bb;
	private RadioButton cc;
	private RadioButton dd;
	private RadioButton ee;
	private RadioButton radio_aa;
	private RadioButton radio_bb;
	private RadioButton radio_cc;
	private RadioButton radio_dd;
	private RadioButton radio_ee;
	private ImageView testimg;
	private ImageView answer_pd;
	private ImageView jximg;
	private TextView answer_jx;
	private TextView answer_yours;
	private TextView answer_ok;
	private StrokeTextView tishu;
	private Button next;
	private Button tijiao;
	protected RadioButton rb;
	/**
	 * Raw response of whichever request assigned it last: first the question JSON, then the save
	 * status. It is written on a worker thread and keeps its previous value when doPost throws.
	 */
	private String result;
	private String num;
	/**
	 * Total question count from the response, shown beside num in the title.
	 */
	private String snum;
	private String zid;
	private String tqid;
	private String qpic;
	private String answer;
	private String apic;
	private String resolve;
	private String rpic;
	/**
	 * One map per question with the keys tqid, num, qpic, answer, apic, resolve and rpic, in
	 * server order; null until showResult runs.
	 */
	private ArrayList<Map<String, String>> list;
	/**
	 * Index of the next entry of list to display. changeImg reads entry k and then increments it,
	 * so while a question is shown k is its index plus one.
	 */
	private int k = 0;
	/**
	 * True while the shown question is unmarked. xuanze sets it false, changeImg sets it back to
	 * true, and next only advances when it is false.
	 */
	private boolean hideText = true;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stu_zuoye_write);
		ExitActivity.getInstance().addActivity(this);
		Bundle bundle =getIntent().getExtras();
		// The starting Intent must carry extras with the "zid" key; this id goes into both server
		// requests.
		zid = bundle.getString("zid");
		init();
		initdata();
		next.setOnClickListener(answerClick);
		tijiao.setOnClickListener(answerClick);
		// Cleared before the listener is attached, so no option starts selected and rb stays null
		// until the user picks one.
		radio.clearCheck();
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// After clearCheck the checked id is -1, so findViewById returns null and rb is
				// reset; tijiao treats that as no answer chosen.
				int radioButtonId = arg0.getCheckedRadioButtonId();
				rb = (RadioButton)Stu_zyWrite.this.findViewById(radioButtonId);
			}
		});
		Button button = (Button)findViewById(R.id.fanhuibutton);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}


	public void init() {
		radio = (RadioGroup)findViewById(R.id.answer);
		radio_aa = (RadioButton)findViewById(R.id.aa);
		radio_bb = (RadioButton)findViewById(R.id.bb);
		radio_cc = (RadioButton)findViewById(R.id.cc);
		radio_dd = (RadioButton)findViewById(R.id.dd);
		radio_ee = (RadioButton)findViewById(R.id.ee);
		testimg = (ImageView)findViewById(R.id.testimg);
		answer_pd = (ImageView)findViewById(R.id.answer_pd);
		jximg = (ImageView)findViewById(R.id.jximg);
		answer_jx = (TextView)findViewById(R.id.answer_jx);
		answer_yours = (TextView)findViewById(R.id.answer_yours);
		answer_ok = (TextView)findViewById(R.id.answer_ok);
		next = (Button)findViewById(R.id.next);
		tijiao = (Button)findViewById(R.id.tijiao);
		tishu = (StrokeTextView)findViewById(R.id.tishu);
		//把图片缩小
		Drawable drawableaa = getResources().getDrawable(android.R.drawable.btn_radio);
		Drawable drawablebb = getResources().getDrawable(android.R.drawable.btn_radio);
		Drawable drawablecc = getResources().getDrawable(android.R.drawable.btn_radio);
		Drawable drawabledd = getResources().getDrawable(android.R.drawable.btn_radio);
		Drawable drawableee = getResources().getDrawable(android.R.drawable.btn_radio);
		  // Every bound is 80 percent of drawableaa's minimum size, cast down to int; for example,
		  // a 32-pixel minimum gives 25.
		  drawableaa.setBounds(0, 0,(int)( drawableaa.getMinimumWidth()*0.8),(int)( drawableaa.getMinimumHeight()*0.8));
		  drawablebb.setBounds(0, 0,(int)( drawableaa.getMinimumWidth()*0.8),(int)( drawableaa.getMinimumHeight()*0.8));
		  drawablecc.setBounds(0, 0,(int)( drawableaa.getMinimumWidth()*0.8),(int)( drawableaa.getMinimumHeight()*0.8));
		  drawabledd.setBounds(0, 0,(int)( drawableaa.getMinimumWidth()*0.8),(int)( drawableaa.getMinimumHeight()*0.8));
		  drawableee.setBounds(0, 0,(int)( drawableaa.getMinimumWidth()*0.8),(int)( drawableaa.getMinimumHeight()*0.8));
		// setCompoundDrawables draws with the bounds set above rather than the intrinsic size, so
		// the setBounds calls must come first.
		radio_aa.setCompoundDrawables(drawableaa,null, null, null);
		radio_bb.setCompoundDrawables(drawablebb,null, null, null);
		radio_cc.setCompoundDrawables(drawablecc,null, null, null);
		radio_dd.setCompoundDrawables(drawabledd,null, null, null);
		radio_ee.setCompoundDrawables(drawableee,null, null, null);
		
	}
	
	public void initdata() {
		// Created on the main thread, so handleMessage runs there and may touch views. A null
		// result means doPost threw, and then nothing is shown.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1 && result != null){
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		};
		new Thread(){ 
			public void run() {
			
				Map<String,Object> params = new HashMap<String, Object>();
				params.put("username", GinsengSharedPerferences.read(Stu_zyWrite.this, "logininfo", "userName"));
				params.put("zid", zid);
				
				try {
					result = HttpUrlConnection.doPost("app_nextQuestion.i", params);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message m = new Message();
				m.what = 1;
				// Sent whether or not the request succeeded; the handler decides from result.
				handler.sendMessage(m);
			}
		}.start();
		
	}
	/**
	 * 显示返回结果
	 * @throws JSONException
	 */
	public void showResult() throws JSONException{
		// A non-JSON body or a missing key throws JSONException, which the Handler only prints,
		// leaving no question on screen.
		JSONObject jsonObject =new JSONObject(result);
		snum=jsonObject.getString("snum");
		list = new ArrayList<Map<String,String>>();
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		// Every entry in the returned array is read.
		for (int i = 0; i < jsonArray.length(); i++) {
			// getString throws if a key is absent, so every entry must carry all seven keys.
			Map<String, String> map = new HashMap<String, String>();
			map.put("tqid",jsonArray.getJSONObject(i).getString("tqid")); 
			map.put("num",jsonArray.getJSONObject(i).getString("num"));
			map.put("qpic",jsonArray.getJSONObject(i).getString("qpic"));
			map.put("answer",jsonArray.getJSONObject(i).getString("answer"));
			map.put("apic",jsonArray.getJSONObject(i).getString("apic"));
			map.put("resolve",jsonArray.getJSONObject(i).getString("resolve"));
			map.put("rpic",jsonArray.getJSONObject(i).getString("rpic"));
			list.add(map);
		}
		if(list.size()>0){
			changeImg();
		}
	}
	
	/**
	 * 更换图片
	 */
	public void changeImg() {
		// Resets the screen for an unmarked question: the mark and correct answer are hidden, only
		// tijiao is shown, and the previous choice is cleared, which also sets rb back to null
		// through the listener.
		answer_pd.setVisibility(View.GONE);
		answer_ok.setVisibility(View.GONE);
		tijiao.setVisibility(View.VISIBLE);
		next.setVisibility(View.GONE);
		hideText = true;
		radio.clearCheck();
		// Does nothing once every entry has been shown.
		if(list.size()>k){
			tqid = list.get(k).get("tqid");
			num = list.get(k).get("num");
			qpic = list.get(k).get("qpic");
			answer = list.get(k).get("answer");
			apic  = list.get(k).get("apic");
			resolve = list.get(k).get("resolve");
			rpic  = list.get(k).get("rpic");
			// For example, num "3" and snum "10" give 写作业(3/10).
			tishu.setText("写作业("+num+"/"+snum+")");
			answer_ok.setText("【正确答案】："+answer);
			answer_jx.setText("【答案解析】："+resolve);
			k++;
			// Passed to the image detail screen as a one-element array opened at index 0.
			// displayImage prefixes the path with getMyurl(), but the array holds it unprefixed.
			final String[] pics = { qpic };
			// RGB_565 stores two bytes per pixel instead of four. An empty or failing path shows
			// image_load_error.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.image_load_error)
			.showImageOnFail(R.drawable.image_load_error)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl()+qpic, testimg, options);
			testimg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Stu_zyWrite.this, Tea_ImageDetailActivity.class);
					intent.putExtra("image_urls", pics);
					intent.putExtra("image_index", 0);
					startActivity(intent);
				}
			});
			// apic loads into answer_pd, the same view xuanze later sets to the right or wrong
			// icon. An empty path skips both the image and its click handler.
			if(!apic.equals("")){
				final String[] apics = { apic };
				DisplayImageOptions options1= new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_error)
				.showImageOnFail(R.drawable.image_load_error)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl()+apic, answer_pd, options1);
				answer_pd.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Stu_zyWrite.this, Tea_ImageDetailActivity.class);
						intent.putExtra("image_urls", apics);
						intent.putExtra("image_index", 0);
						startActivity(intent);
					}
				});
			}
			// The explanation image goes to jximg, again only for a non-empty path.
			if(!rpic.equals("")){
				final String[] rpics = { rpic };
				DisplayImageOptions options2 = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_error)
				.showImageOnFail(R.drawable.image_load_error)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl()+rpic, jximg, options2);
				jximg.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Stu_zyWrite.this, Tea_ImageDetailActivity.class);
						intent.putExtra("image_urls", rpics);
						intent.putExtra("image_index", 0);
						startActivity(intent);
					}
				});
			}
			// k was already incremented, so equality means the last entry is on screen; with 5
			// entries, showing index 4 makes k 5.
			if(list.size()==k){
				Toast.makeText(this, "最后一题!", Toast.LENGTH_LONG).show();
				next.setText("提交");
			}
		}
	}
	
	/**
	 * Handles both buttons: tijiao marks and saves the current choice, and next advances once the
	 * question has been marked.
	 */
	private OnClickListener answerClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tijiao:
				if(rb!=null&&rb.isChecked()){
					// The option's displayed text is both compared with answer and posted, so it
					// must match the server's answer string exactly.
					final String choice = rb.getText().toString();
					// Marked locally before the save request starts, without waiting for the
					// server.
					xuanze(rb.getText().toString());
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if(msg.what==1){
								// The save call must return the text "1". Anything else, including
								// the earlier question JSON kept in result after an IOException,
								// shows the failure toast.
								if(!"1".equals(result)) {
									Toast.makeText(Stu_zyWrite.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
								}
							}
							
						}
					};
					new Thread(){ 
						public void run() {
								Map<String,Object> params = new HashMap<String, Object>();
								params.put("username", GinsengSharedPerferences.read(Stu_zyWrite.this, "logininfo", "userName"));
								params.put("zid", zid);
								// The question id, its number and the chosen text identify the
								// saved answer within assignment zid.
								params.put("id", tqid);
								params.put("num", num);
								params.put("answer", choice);
								try {
									result = HttpUrlConnection.doPost("app_saveMyAnswers.i", params);
								} catch (IOException e) {
									e.printStackTrace();
								}
								Message m = new Message();
								m.what = 1;
								handler.sendMessage(m);
						}
					}.start();
				}else{
					Toast.makeText(Stu_zyWrite.this, "请选择答案!", Toast.LENGTH_LONG).show();
				}
								
				break;
			case R.id.next:
				// Blocks advancing until xuanze has marked the current question.
				if(!hideText){
					if(k<list.size()){
						changeImg();
					}else if(k==list.size()){
						Intent intent = new Intent(Stu_zyWrite.this,Stu_zybg.class);
						startActivity(intent);
						finish();
					}
				}else {
					Toast.makeText(Stu_zyWrite.this, "请选择答案!", Toast.LENGTH_LONG).show();
				}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The buttons are wired to answerClick, so this interface method has no work.
	 */
	@Override
	public void onClick(View v) {}

	/**
	 * 答案匹配
	 * @param answer_user
	 */
	@SuppressLint("ResourceAsColor")
	public void xuanze(String answer_user){
		 // Only the first call for a question changes the display. Later tijiao presses find
		 // hideText already false and skip it, though each press still posts the choice.
		 if(hideText){
			 int gcolor = getResources().getColor(R.color.green);
			 int redc = getResources().getColor(R.color.red);
			 // Exact, case-sensitive comparison: a match shows zhengque with the correct answer in
			 // green, and any other text shows cuowu in red.
			 if(answer_user.equals(answer)){
					answer_pd.setImageResource(R.drawable.zhengque);
					answer_ok.setTextColor(gcolor);
			 }else{
					answer_pd.setImageResource(R.drawable.cuowu);
					answer_ok.setTextColor(redc);
			 }
			answer_pd.setVisibility(View.VISIBLE);
			answer_ok.setVisibility(View.VISIBLE);
			
			next.setVisibility(View.VISIBLE);
			// Unlocks the next button's guard until changeImg shows another question.
			hideText = false;
			
		}
	}
}
