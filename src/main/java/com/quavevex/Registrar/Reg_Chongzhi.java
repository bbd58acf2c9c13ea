/*
 * Gives the registrar side the same chooser as Edu_ChongZhi, reusing the edu_chongzhi layout and
 * the two EducationBureau recharge screens. It also hands itself to the ExitActivity singleton
 * once its content is set, which the Edu chooser does not do.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.quavevex.EducationBureau.Edu_Recharge_ChuXuKa;
import com.quavevex.EducationBureau.Edu_Recharge_ZhiFuBao;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

/**
 * 功能：选择充值方式
 * 1.支付宝充值
 * 2.储蓄卡充值
 */
public class Reg_Chongzhi extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.edu_chongzhi);
        ExitActivity.getInstance().addActivity(this);
        LinearLayout chongzhi_zhifubao = (LinearLayout) this.findViewById(R.id.chongzhi_zhifubao);
        chongzhi_zhifubao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the ZhiFuBao screen through its Back method relaunches Edu_ChongZhi
                // rather than this class, so that path ends on the Edu chooser.
                Intent intent = new Intent(Reg_Chongzhi.this,Edu_Recharge_ZhiFuBao.class);
                Reg_Chongzhi.this.startActivity(intent);
            }
        });
        LinearLayout chongzhi_chuxuka = (LinearLayout) this.findViewById(R.id.chongzhi_chuxuka);
        chongzhi_chuxuka.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Reg_Chongzhi.this,Edu_Recharge_ChuXuKa.class);
                Reg_Chongzhi.this.startActivity(intent);
            }
        });

    }
    public void Back(View view){
        this.finish();
    }
}
