/*
 * Lets the user start an activity for the class given by the "sid" argument. onCreateView wires
 * the deadline field and the submit button to onClick. onClick either opens a date picker that
 * writes a yyyy-MM-dd deadline, or, once name, content and deadline are all non-empty, calls faqi.
 * faqi collects the login user name, sid and the three fields into a map and posts it on a
 * background thread. The reply goes into result, and a Handler then shows a toast; on "1" it
 * checks HuoDongReBang.radio1 to switch tabs.
 */
package com.quavevex.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.HuoDongReBang;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 发起活动（HuoDongReBang 第 4 个标签）：为孩子所在班级发起一个活动，成功后转到“我发起的”
 */
public class FaQiHuoDongFragment extends Fragment implements View.OnClickListener {
    /**
     * Endpoint name handed to HttpUrlConnection.doPost together with the form map.
     */
    private String urlStr = "app_SJfqhuodong.i";
    private String sid;
    /**
     * Written by the worker thread in faqi and read by the Handler after its message arrives; null
     * means doPost threw IOException.
     */
    private String result;
    private EditText hd_name, hd_neirong;
    private TextView hd_jzdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.par_faqihuodong, container, false);
        // Requires the fragment to be created with an arguments Bundle holding "sid"; with no
        // arguments this line throws a NullPointerException.
        sid = getArguments().getString("sid");
        hd_name = (EditText) view.findViewById(R.id.hd_name);
        hd_neirong = (EditText) view.findViewById(R.id.hd_neirong);
        hd_jzdate = (TextView) view.findViewById(R.id.hd_jzdate);
        Button hd_faqi = (Button) view.findViewById(R.id.hd_faqi);
        hd_jzdate.setOnClickListener(this);
        hd_faqi.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hd_jzdate:
                //选择截止日期
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based, hence month + 1; month index 2 and day
                        // 5 are written as -03-05, with %02d padding both to two digits.
                        hd_jzdate.setText(String.format("%d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.hd_faqi:
                // Name and content are trimmed before the check, so whitespace-only input is
                // rejected; the deadline text is compared untrimmed because the picker above fills
                // it.
                if ("".equals(hd_name.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "活动名称不能为空！", Toast.LENGTH_LONG).show();
                } else if ("".equals(hd_neirong.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "活动内容不能为空！", Toast.LENGTH_LONG).show();
                } else if ("".equals(hd_jzdate.getText().toString())) {
                    Toast.makeText(getActivity(), "请选择截止日期！", Toast.LENGTH_LONG).show();
                } else {
                    faqi();
                }
                break;
        }
    }

    private void faqi() {
        // Created inside onClick on the UI thread, so handleMessage runs on that thread and may
        // show toasts and touch views.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // getActivity() is null once the fragment is detached, so a reply that arrives
                // after leaving the screen is dropped without a toast.
                if (msg.what == 1 && getActivity() != null) {
                    // "1" means success and "0" means failure; anything else, including null after
                    // an IOException, is reported as a connection failure.
                    if ("1".equals(result)) {
                        Toast.makeText(getActivity(), "发起成功！", Toast.LENGTH_LONG).show();
                        //转到“我发起的”
                        HuoDongReBang.radio1.setChecked(true);
                    } else if ("0".equals(result)) {
                        Toast.makeText(getActivity(), "发起失败！", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "连接服务器失败！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        final Map<String, Object> map = new HashMap<String, Object>();
        // The user name comes from the "logininfo" preferences saved at login.
        map.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
        map.put("sid", sid);
        // Field values are read here on the UI thread before the worker starts, so the worker
        // never touches views.
        map.put("name", hd_name.getText().toString().trim());
        map.put("neirong", hd_neirong.getText().toString().trim());
        map.put("jzdate", hd_jzdate.getText().toString());
        new Thread() {
            public void run() {
                try {
                    // The network call runs off the main thread; result is assigned before the
                    // message is sent, so the handler reads the new value.
                    result = HttpUrlConnection.doPost(urlStr, map);
                } catch (IOException e) {
                    result = null;
                    e.printStackTrace();
                }
                // what = 1 is the only signal the handler reacts to.
                Message m = new Message();
                m.what = 1;
                handler.sendMessage(m);
            }
        }.start();
    }
}
