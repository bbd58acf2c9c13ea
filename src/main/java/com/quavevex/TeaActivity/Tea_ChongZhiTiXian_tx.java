package com.quavevex.TeaActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现页（充值提现的第 2 页）：把账户余额提到填写的收款账号
 */
public class Tea_ChongZhiTiXian_tx extends Fragment implements View.OnClickListener {

    private EditText atnr;//收款账号
    private EditText money;//提现金额
    private String result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tea_chongzhitixian_tx, container, false);
        atnr = (EditText) view.findViewById(R.id.tixian_zh);
        money = (EditText) view.findViewById(R.id.tixian_money);
        Button btn = (Button) view.findViewById(R.id.tixian_btn);
        btn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Integer moneytx;
        try {
            moneytx = Integer.parseInt(money.getText().toString());
        } catch (NumberFormatException e) {
            moneytx = null;
        }
        if ("".equals(atnr.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入收款账号", Toast.LENGTH_LONG).show();
        } else if (moneytx == null || moneytx <= 0) {
            Toast.makeText(getActivity(), "输入金额非法", Toast.LENGTH_LONG).show();
        } else {
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        if ("1".equals(result)) {
                            Toast.makeText(getActivity(), "提现申请已提交", Toast.LENGTH_LONG).show();
                            money.setText("");
                        } else if ("2".equals(result)) {
                            Toast.makeText(getActivity(), "余额不足", Toast.LENGTH_LONG).show();
                        } else if ("0".equals(result)) {
                            Toast.makeText(getActivity(), "提现失败", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
            final Map<String, Object> map = new HashMap<String, Object>();
            map.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
            map.put("account", atnr.getText().toString().trim());
            map.put("money", moneytx);
            new Thread() {
                public void run() {
                    try {
                        result = HttpUrlConnection.doPost("app_tixian.i", map);
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = null;
                    }
                    handler.sendEmptyMessage(1);
                }
            }.start();
        }
    }
}
