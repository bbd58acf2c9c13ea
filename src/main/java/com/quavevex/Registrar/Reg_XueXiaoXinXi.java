/*
 * Fragment that shows the logged-in user's school record. onCreateView inflates the layout, wires
 * the edit button and starts a thread that posts the user name. The thread signals a UI-thread
 * Handler: message 1 after a reply, 2 after an IOException. showResult puts each value both into a
 * text view and into a string field. The edit button passes those fields to Reg_XueXiaoXinXiXiuGai
 * in a Bundle, so they stay null until a reply has been shown.
 */
package com.quavevex.Registrar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Reg_XueXiaoXinXi extends Fragment {
	private TextView schoolname, schooladdress, schoolphone,
			schoolchuangbanshijian, schooltype, schoolperson,
			schoolchuangjianshijian, schoolshenhe;
	private Button xiugai;
	/**
	 * Set by showResult and forwarded unchanged to the edit screen.
	 */
	private String urlStr = "app_schoolinfs.i", result, id,name,
			provinceCode, cityCode, townCode, address, phone, bdate, slNature, zsNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reg_xuexiaoxinxi, container,
				false);
		schoolname = (TextView) view.findViewById(R.id.schoolname);
		schooladdress = (TextView) view.findViewById(R.id.schooladdress);
		schoolphone = (TextView) view.findViewById(R.id.schoolphone);
		schoolchuangbanshijian = (TextView) view
				.findViewById(R.id.schoolchuangbanshijian);
		schooltype = (TextView) view.findViewById(R.id.schooltype);
		schoolperson = (TextView) view.findViewById(R.id.schoolperson);
		schoolchuangjianshijian = (TextView) view
				.findViewById(R.id.schoolchuangjianshijian);
		schoolshenhe = (TextView) view.findViewById(R.id.schoolshenhe);
		xiugai = (Button) view.findViewById(R.id.xiugai);

		// A click before the data loads sends null extras.
		xiugai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),	
						Reg_XueXiaoXinXiXiuGai.class);
				Bundle bunlde = new Bundle();
				bunlde.putString("id", id);
				bunlde.putString("name", name);
				bunlde.putString("provinceCode", provinceCode);
				bunlde.putString("cityCode", cityCode);
				bunlde.putString("townCode", townCode);
				bunlde.putString("address", address);
				bunlde.putString("phone", phone);
				bunlde.putString("bdate", bdate);
				bunlde.putString("slNature", slNature);
				bunlde.putString("zsNum", zsNum);
				intent.putExtras(bunlde);
				Reg_XueXiaoXinXi.this.startActivity(intent);
			}
		});

		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				// Once the fragment is detached getActivity is null, so the reply is dropped
				// instead of building a toast with no context.
				if (getActivity() == null) {
					return;
				}
				if (msg.what == 1) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 2) {
					Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}

			}
		};

		// Read on the UI thread before the thread starts, while the fragment still has its
		// activity.
		final Object userName = GinsengSharedPerferences.read(
				getActivity(), "logininfo", "userName");
		new Thread() {
			public void run() {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("username", userName);

				try {
					result = HttpUrlConnection.doPost(urlStr, param);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
					return;
				}
				// Sent only after the request completed. A null result makes showResult
				// report that no school information exists.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			};
		}.start();
		return view;
	}

	public void showResult() throws JSONException {
		if (result == null) {
			Toast.makeText(getActivity(), "尚未创建学校信息", Toast.LENGTH_SHORT).show();
		} else {
		// Each getString throws JSONException for a missing key. The Handler catches it, and
		// fields after that key keep their earlier values.
		JSONObject jsonObject = new JSONObject(result);
		
		id = jsonObject.getString("id");
		name = jsonObject.getString("name");
		schoolname.setText(name);
		provinceCode = jsonObject.getString("provinceCode");
		cityCode = jsonObject.getString("cityCode");
		townCode = jsonObject.getString("townCode");
		address = jsonObject.getString("address");
		schooladdress.setText(address);
		phone = jsonObject.getString("phone");
		schoolphone.setText(phone);
		bdate = jsonObject.getString("bdate");
		schoolchuangbanshijian.setText(bdate);
		slNature = jsonObject.getString("slNature");
		schooltype.setText(slNature);
		zsNum = jsonObject.getString("zsNum");
		schoolperson.setText(zsNum);
		// bdate is shown a second time in the creation-time view.
		String bdate1 = jsonObject.getString("bdate");
		schoolchuangjianshijian.setText(bdate1);
		// "1" shows as approved, "0" or an empty string as not yet reviewed, and any other value
		// as rejected.
		String state = jsonObject.getString("state");
		if (state.equals("1")) {
			state = "审核通过";
			schoolshenhe.setText(state);
		} else if (state.equals("0") || state.equals("")) {
			state = "未审核";
			schoolshenhe.setText(state);
		} else {
			state = "审核不通过";
			schoolshenhe.setText(state);
		}
		// The value is discarded, but getString still throws if the key is absent.
		jsonObject.getString("dhreason");
		}

		
	
	}
}
