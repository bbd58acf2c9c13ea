/*
 * Shows a chooser with two rows from edu_chongzhi: one starts Edu_Recharge_ZhiFuBao and the other
 * Edu_Recharge_ChuXuKa. Each screen opens on top of this activity, so leaving it with the system
 * back key lands here again. Back only finishes the chooser.
 */
package com.quavevex.EducationBureau;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.telmeren.appxuexintong.R;

/**
 * 功能：选择充值方式
 * 1.支付宝充值
 * 2.储蓄卡充值
 */
public class Edu_ChongZhi extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title bar must be dropped before setContentView, because requesting a window feature
        // after the content is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.edu_chongzhi);

        LinearLayout chongzhi_zhifubao = (LinearLayout) this.findViewById(R.id.chongzhi_zhifubao);
        chongzhi_zhifubao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Edu_ChongZhi.this,Edu_Recharge_ZhiFuBao.class);
                Edu_ChongZhi.this.startActivity(intent);
            }
        });
        LinearLayout chongzhi_chuxuka = (LinearLayout) this.findViewById(R.id.chongzhi_chuxuka);
        chongzhi_chuxuka.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Edu_ChongZhi.this,Edu_Recharge_ChuXuKa.class);
                Edu_ChongZhi.this.startActivity(intent);
            }
        });

    }
    public void Back(View view){
        this.finish();
    }
}
