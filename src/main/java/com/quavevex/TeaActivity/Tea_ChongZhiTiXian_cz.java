/*
 * Recharge form fragment that prefills the account field with the stored login user name and
 * checks the entered amount when the button is pressed. A positive whole number opens
 * WebViewActivity with the account and amount as extras, and any other input only shows a toast.
 */
package com.quavevex.TeaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavevex.activity.WebViewActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.telmeren.appxuexintong.R;

public class Tea_ChongZhiTiXian_cz extends Fragment implements View.OnClickListener {

    private EditText atnr;//充值账号
    private EditText money;//充值金额
    private Button btn;//立即充值

    /**
     * 页面布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tea_chongzhitixian_cz, container,false);
        atnr=(EditText) view.findViewById(R.id.rchage_zh);
        money=(EditText) view.findViewById(R.id.rachge_money);
        btn=(Button) view.findViewById(R.id.rachge_btn);
        // The userName stored under logininfo becomes the default account, which the user can
        // still edit.
        atnr.setText(GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
        btn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rachge_btn:
                // Only truly empty text is caught here; whitespace-only text passes this check and
                // then fails parsing.
                if(!money.getText().toString().equals("")){
                    Integer moneycharge;
                    try {
                        // Non-numeric text, decimals such as "12.5" and values beyond int range
                        // such as "3000000000" throw here and end up in the illegal-amount branch.
                        moneycharge = Integer.parseInt(money.getText().toString());
                    } catch (NumberFormatException e) {
                        // 无法解析的金额按非法输入处理
                        moneycharge = null;
                    }
                    // Negative amounts such as "-5" get the illegal message, while 0 is split out
                    // so it gets its own message.
                    if(moneycharge!=null && moneycharge>=0){
                        if(moneycharge==0){
                            Toast.makeText(getActivity(), "充值金额不能为0",Toast.LENGTH_LONG).show();
                        }else{
                            Intent intent = new Intent(getActivity(),WebViewActivity.class);//跳转至WebViewActivity
                            intent.putExtra("account",atnr.getText().toString());//充值账号
                            // The amount is sent as an int extra under "money", beside the account
                            // string under "account".
                            intent.putExtra("money", moneycharge);//充值金额
                            startActivity(intent);//启动跳转
                        }
                    }else{
                        Toast.makeText(getActivity(), "输入金额非法",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "请输入充值金额",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
