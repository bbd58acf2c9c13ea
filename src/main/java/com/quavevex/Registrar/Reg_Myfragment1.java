/*
 * Builds the registrar home page. It shows the stored login name and photo, loads two account
 * figures from the server, opens detail screens from six panels, and offers an exit dialog. The
 * figures arrive in two steps: a worker thread posts the stored user name and saves the raw reply
 * in result, then a Handler message makes showResult parse it on the thread that built the views.
 * That order matters because showResult writes into the ruzhang and yu_e labels, which
 * onCreateView binds before it starts the request. The exit dialog can either reset the stored
 * login and return to the login screen, or close the program.
 */
package com.quavevex.Registrar;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.TeaActivity.Tea_ChongZhiTiXian;
import com.quavevex.activity.LoginActivity;
import com.quavevex.bean.ExitActivity;
import com.quavevex.im.ui.SDKCoreHelper;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Reg_Myfragment1 extends Fragment implements OnClickListener {

	/**
	 * Raw reply body. Only the worker thread in inti writes it, and only showResult reads it,
	 * after the Handler message arrives.
	 */
	private String result;
	private TextView reg_name,ruzhang,yu_e;
	private Button btn,tixian;
	private ImageView stu_ziliao;
	private LinearLayout shouzhi,xuexijitongji,userCen,xuexiaoguanli,tea_guanli,stu_guanli;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reg_zhuye, container, false);
		
		reg_name= (TextView) view.findViewById(R.id.reg_name);
		// The user name shown here comes from the "name" key of the "logininfo" preferences.
		reg_name.setText(GinsengSharedPerferences.read(getActivity(), "logininfo","name"));
	
		ruzhang = (TextView) view.findViewById(R.id.ruzhang);
		
		yu_e = (TextView) view.findViewById(R.id.yu_e);
		
		btn = (Button) view.findViewById(R.id.btn01);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
		stu_ziliao = (ImageView) view.findViewById(R.id.stu_ziliao);
		String photo=GinsengSharedPerferences.read(getActivity(), "logininfo","photo");
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The error drawable appears for an empty URI or a failed load. Caching keeps the photo in
		// memory and on disk, and RGB_565 stores 2 bytes per pixel instead of 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_error)
				.showImageOnFail(R.drawable.image_load_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The stored photo value is joined onto the server base from getMyurl, so a stored
		// "/img/a.jpg" becomes base + "/img/a.jpg".
		photo=HttpUrlConnection.getMyurl()+photo;
		imageLoader.displayImage(photo,stu_ziliao,options);
		
		stu_ziliao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),Reg_UserZiLiao.class);
				startActivity(intent);
			}
		});
		
		tixian = (Button) view.findViewById(R.id.tixian);
		tixian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Tea_ChongZhiTiXian.class);
				startActivity(intent);
			}
		});
		
		shouzhi = (LinearLayout) view.findViewById(R.id.shouzhi);
		xuexijitongji = (LinearLayout) view.findViewById(R.id.xuexijitongji);
		userCen = (LinearLayout) view.findViewById(R.id.userCen);
		xuexiaoguanli = (LinearLayout) view.findViewById(R.id.xuexiaoguanli);
		tea_guanli = (LinearLayout) view.findViewById(R.id.tea_guanli);
		stu_guanli = (LinearLayout) view.findViewById(R.id.stu_guanli);
		
		shouzhi.setOnClickListener(this);
		xuexijitongji.setOnClickListener(this);
		userCen.setOnClickListener(this);
		xuexiaoguanli.setOnClickListener(this);
		tea_guanli.setOnClickListener(this);
		stu_guanli.setOnClickListener(this);
		
		// Runs last, so every view that showResult writes to is already bound.
		inti();
		return view;
	}

	/**
	 * Routes each of the six panels by view id to its activity. Only the income and expense panel
	 * adds an extra, setting "dbmenu" to "1".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.shouzhi:
				Intent intent = new Intent(getActivity(),Reg_ShouZhiDetail.class);
				intent.putExtra("dbmenu", "1");
				startActivity(intent);
				break;
			case R.id.xuexijitongji:
				Intent intent1 = new Intent(getActivity(),Reg_XueXiJiTongJi.class);
				startActivity(intent1);
				break;
			case R.id.userCen:
				Intent intent2 = new Intent(getActivity(),Reg_UserZiLiao.class);
				startActivity(intent2);
				break;
			case R.id.xuexiaoguanli:
				Intent intent3 = new Intent(getActivity(),Reg_SchoolManage.class);
				startActivity(intent3);
				break;
			case R.id.tea_guanli:
				Intent intent4 = new Intent(getActivity(),Reg_TeaList.class);
				startActivity(intent4);
				break;
			case R.id.stu_guanli:
				Intent intent5 = new Intent(getActivity(),Reg_Studentgl.class);
				startActivity(intent5);
				break;
		}
	}
	
	private void inti(){
		// The Handler is created on the thread that calls inti, which here is the view-building
		// thread, so handleMessage can safely set label text.
		final Handler handler = new Handler(){

            public void handleMessage(Message msg) {
                if(msg.what==1){
					try {
						// A reply that is not a JSON object, or that lacks an expected key, is
						// printed here, and the labels keep their layout text.
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
            }

        };
        new Thread(){

            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
				// The request sends one field: the "userName" value stored under "logininfo".
				map.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
                try {
                    result=HttpUrlConnection.doPost("app_queryJwzrd.i", map);
            	}catch (IOException e) {
                    e.printStackTrace();
                    // On a network error no message is sent, so showResult never runs and the
                    // labels stay unchanged.
                    return;
                }

                Message m = new Message();
                // A what value of 1 is the only signal handleMessage acts on.
                m.what = 1;

                handler.sendMessage(m);
            }

        }.start();
	}

	/**
	 * Parses result as one JSON object and copies "xfze" into ruzhang and "yue" into yu_e.
	 * getString throws if a key is missing. If "xfze" is missing, neither label changes; if only
	 * "yue" is missing, ruzhang is already updated when the exception leaves.
	 */
	public void showResult() throws JSONException {
		JSONObject jsonObject=new JSONObject(result);
		ruzhang.setText(jsonObject.getString("xfze"));
		yu_e.setText(jsonObject.getString("yue"));
	}

	private void showDialog() {
		// AlertDialog installs its own layout when it is first shown. The custom layout is
		// therefore set after show() so that it replaces that default layout.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window window = dialog.getWindow(); 
        window.setContentView(R.layout.tuichu_k);  
        // Makes the dialog span the full window width, with height fitting its content.
        window.setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
        window.setWindowAnimations(R.style.Dialog);
        Button zhanghao=(Button)window.findViewById(R.id.tc_zhanghao);
        Button chengxu=(Button)window.findViewById(R.id.tc_chengxu);
        Button cancel=(Button)window.findViewById(R.id.tc_cancel);
        
		zhanghao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes state "0" and an empty userId into "logininfo", opens the login screen,
				// and finishes the host activity, so going back does not return here.
				String state="0";
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				Map<String, Object> map = new HashMap<String, Object>();
		        map.put("state", state);
		        map.put("userId", "");
		        GinsengSharedPerferences.write(getActivity(), "logininfo", map);
				startActivity(intent);
				getActivity().finish();
			}
		});

		chengxu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls SDKCoreHelper.logout(false) before ExitActivity's exit, in that order.
				SDKCoreHelper.logout(false);
				ExitActivity.getInstance().exit();
			}
		});
        
        cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

    /**
     * Fragment has no back-press callback of its own, so this runs only when something calls it
     * directly. It shows the same exit dialog.
     */
    public void onBackPressed() {
        showDialog();
    }
}
