/*
 * Shows the edu_recharge_zhifubao recharge form with no title bar and the keyboard hidden on
 * entry. Unlike the card screen, Back relaunches the chooser instead of simply finishing.
 */
package com.quavevex.EducationBureau;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telmeren.appxuexintong.R;

/**
 * 功能：支付宝充值
 */
public class Edu_Recharge_ZhiFuBao extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.setContentView(R.layout.edu_recharge_zhifubao);
    }
    public void Back(View view){
        Intent intent = new Intent(this,Edu_ChongZhi.class);
        // CLEAR_TOP removes every activity above an Edu_ChongZhi already in this task, this one
        // included. When there is none, as when opened from Reg_Chongzhi, a new chooser is stacked
        // on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }
}
