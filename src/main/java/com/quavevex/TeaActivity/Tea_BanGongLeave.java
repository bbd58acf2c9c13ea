/*
 * Leave-request form shown as a pager page. Tapping the date field opens a picker, reset clears
 * the three fields, and submit checks them before posting the user name, date, day count and
 * reason to app_addqingjia.i on a worker thread. A main-thread Handler reads the reply; "1" clears
 * the form, refreshes any Tea_LeaveRecord fragment and moves the leave_vp pager to page 1.
 */
package com.quavevex.TeaActivity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** 请假申请：请假日期、天数、原因，提交后在请假记录页可见 */
public class Tea_BanGongLeave extends Fragment implements View.OnClickListener {
	private TextView qingjiariqi;
	private EditText qingjiatianshu, qingjiayuanyin;
	private String UrlStr = "app_addqingjia.i";
	private String result;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tea_bangongleave, container, false);
		qingjiariqi = (TextView) view.findViewById(R.id.qingjiariqi);
		qingjiatianshu = (EditText) view.findViewById(R.id.qingjiatianshu);
		qingjiayuanyin = (EditText) view.findViewById(R.id.qingjiayuanyin);
		qingjiariqi.setOnClickListener(this);
		view.findViewById(R.id.tijiao).setOnClickListener(this);
		view.findViewById(R.id.reset).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qingjiariqi:
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// The picker's month is zero-based, so +1 is added. Day and month are
					// zero-padded, giving e.g. the second day of March as "<year>-03-02".
					qingjiariqi.setText(String.format("%d-%02d-%02d", year, month + 1, day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.reset:
			qingjiariqi.setText("");
			qingjiatianshu.setText("");
			qingjiayuanyin.setText("");
			break;
		case R.id.tijiao:
			// Checks run in form order and stop at the first empty field. Day count and reason are
			// trimmed, but the date is not, as it is only set by the picker or by reset.
			if ("".equals(qingjiariqi.getText().toString())) {
				Toast.makeText(getActivity(), "请填写请假日期！", Toast.LENGTH_SHORT).show();
				break;
			} else if ("".equals(qingjiatianshu.getText().toString().trim())) {
				Toast.makeText(getActivity(), "请填写请假天数！", Toast.LENGTH_SHORT).show();
				break;
			} else if ("".equals(qingjiayuanyin.getText().toString().trim())) {
				Toast.makeText(getActivity(), "请填写请假原因！", Toast.LENGTH_SHORT).show();
				break;
			}
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						try {
							// A failed request leaves result null, so equals throws and the catch
							// shows the connection toast; replies other than "0" and "1" show
							// nothing.
							if (result.equals("0")) {
								Toast.makeText(getActivity(), "提交失败！", Toast.LENGTH_SHORT).show();
							} else if (result.equals("1")) {
								Toast.makeText(getActivity(), "提交成功！", Toast.LENGTH_SHORT).show();
								qingjiariqi.setText("");
								qingjiatianshu.setText("");
								qingjiayuanyin.setText("");
								// 刷新请假记录页并切换过去
								for (Fragment f : getFragmentManager().getFragments()) {
									if (f instanceof Tea_LeaveRecord) {
										((Tea_LeaveRecord) f).onRefresh();
									}
								}
								((ViewPager) getActivity().findViewById(R.id.leave_vp)).setCurrentItem(1);
							}
						} catch (Exception e) {
							Toast.makeText(getActivity(), "连接服务器失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			new Thread() {
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
					map.put("qingjia.qjdate", qingjiariqi.getText().toString());
					map.put("qingjia.num", qingjiatianshu.getText().toString().trim());
					map.put("qingjia.reson", qingjiayuanyin.getText().toString().trim());
					try {
						result = HttpUrlConnection.doPost(UrlStr, map);
					} catch (Exception e) {
						e.printStackTrace();
						// Catching Exception rather than only IOException routes every request
						// failure to the null path handled above.
						result = null;
					}
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				}
			}.start();
			break;
		}
	}
}
