/*
 * Menu screen on the reg_kaoqinmanage layout. onCreate relabels the title and two entries, and the
 * activity is itself the click listener for both entry rows: rizhi1 opens the staff list
 * Reg_RenShiZhiYuan and rizhi2 opens Reg_RenShiCard. back finishes the screen.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.adapter.RegDibu;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

/**
 * 人事管理页面，进入职员列表和职员卡页面
 */
public class Reg_RenShiManage extends Activity implements View.OnClickListener{

    private TextView top_title;
    private TextView textView31;
    private TextView textView1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reg_kaoqinmanage);
        ExitActivity.getInstance().addActivity(this);
        // The RegDibu instance isn't kept; its constructor is the only place it acts.
        new RegDibu(this);
        top_title=(TextView)findViewById(R.id.top_title);
        LinearLayout r1=(LinearLayout)findViewById(R.id.rizhi1);
        textView1=(TextView)findViewById(R.id.textView1);
        LinearLayout r2=(LinearLayout)findViewById(R.id.rizhi2);
        textView31=(TextView)findViewById(R.id.textView31);

        // The labels are set in code from escaped string literals and replace whatever text the
        // shared layout holds.
        top_title.setText("\u6d5c\u8f70\u7c28\u7ee0\uff04\u608a");
        r1.setOnClickListener(this);
        textView1.setText("\u9471\u5c7d\u61b3\u7ee0\uff04\u608a");
        r2.setOnClickListener(this);
        textView31.setText("\u9471\u5c7d\u61b3\u7487\u4f77\u6b22");

    }
    @Override
    public void onClick(View v) {
        // Only the two rows registered in onCreate reach this switch; any other id starts nothing.
        switch (v.getId()){
            case R.id.rizhi1:
                Intent intent1 =new Intent(this,Reg_RenShiZhiYuan.class);
                startActivity(intent1);
                break;
            case R.id.rizhi2:
                Intent intent3 =new Intent(this,Reg_RenShiCard.class);
                startActivity(intent3);
        }
    }
    public void back(View view){
        this.finish();
    }
}
