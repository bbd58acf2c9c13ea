/*
 * Order confirmation screen. onCreate shows the address and quantity from the intent and a total
 * of quantity times 1680.0 minus the discount extra yh. Fukuan posts the order fields on a worker
 * thread and stores the reply in result1. A UI-thread Handler reacts to message 2 by opening
 * Xuexiji_buy_fukuan with the reply as id, or by showing a toast. Fukuan relies on mon and mo from
 * onCreate and on the num, yid and stclass extras.
 */
package com.quavevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**学习机订单确认页面*/

public class Xuexiji_buy_ddqr extends Activity{

	private TextView num,address,money;
    private String zyurl1="app_qurenOrder.i";//所需要请求的方法
	private String result1;// 订单确认的返回结果
	private Double mo,mon;//优惠金额，总价
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示系统顶部的菜单
		setContentView(R.layout.activity_xuexiji_ddqr);
		address=(TextView) findViewById(R.id.address);
		address.setText(getIntent().getExtras().getString("address"));
		num=(TextView) findViewById(R.id.num);
		num.setText(getIntent().getExtras().getInt("num")+"");
		money=(TextView) findViewById(R.id.money);
		// getDouble returns 0.0 when yh is absent, so no discount is subtracted in that case.
		mo = getIntent().getExtras().getDouble("yh");
		if(mo!=null){
		 // For example, num 2 and yh 100.0 give 2 × 1680.0 − 100.0 = 3260.0.
		 mon =getIntent().getExtras().getInt("num")*1680.0-mo;
		}else{
		 mon =getIntent().getExtras().getInt("num")*1680.0;
		}
		money.setText(String.valueOf(mon));
	}
	/**返回按钮*/
	public void Back(View v){
		finish();
	}
	/**跳转到支付*/
	public void Fukuan(View v){
		//创建消息处理器对象
		@SuppressLint("HandlerLeak")
		Handler handler=new Handler(){
			    @Override
			    public void handleMessage(Message msg) {
			    	if(msg.what==2){
				    //如果订单确认成功则跳转到支付方式页面
			    	if(result1!=null&&!result1.equals("0")&&!"".equals(result1)){
					Intent intent=new Intent(Xuexiji_buy_ddqr.this,Xuexiji_buy_fukuan.class);
					intent.putExtra("id", result1);
					intent.putExtra("stclass", getIntent().getExtras().get("stclass").toString());//用于判断是哪个页面的
					startActivity(intent);
			    	}else{
			    		if("0".equals(result1)){
						Toast.makeText(Xuexiji_buy_ddqr.this, "确认订单失败！", Toast.LENGTH_SHORT).show();
			    		}else{
			    		Toast.makeText(Xuexiji_buy_ddqr.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
			    		}
			    	}
			    }
			    }    	
			};
			//创建线程对象
			Thread thread=new Thread(){
				@Override
				public void run() {
		            //封装请求参数
		            Map<String, Object> map = new HashMap<String,Object>();
		            // The user name is read from the logininfo shared preferences saved at login.
		            map.put("username", GinsengSharedPerferences.read(Xuexiji_buy_ddqr.this, "logininfo", "userName"));
		            map.put("orders.sid", "3");//商品id
		            map.put("orders.price", "1680.0");//价格
		            // The num, yid and stclass extras must be present, or toString throws on the
		            // worker thread.
		            map.put("orders.num", getIntent().getExtras().get("num").toString());//数量
		            map.put("orders.picture", "shangcheng/img/datu_001.png");//图片
		            // The total and discount are sent as the Double values computed in onCreate.
		            map.put("orders.money", mon);//总价
		            map.put("orders.yid", getIntent().getExtras().get("yid").toString());//收货地址id
		            map.put("orders.fid","1");//支付方式id
			        map.put("orders.yhmoney",mo);//优惠金额 
			        map.put("orders.goodsname","学信通N8W 幼儿小学初中课本同步 学生平板电脑学习机");//商品名称
 		        	map.put("orders.goodssx","官方标配，白色");//商品属性 	
		            map.put("orders.address",address.getText().toString());//收货地址		        	
		        	map.put("orders.yunfei","0.0");//运费
		        	map.put("stclass",getIntent().getExtras().get("stclass").toString());//所在页面	
		            try {
		                result1 = HttpUrlConnection.doPost(zyurl1, map);
		            } catch (IOException e1) {
		                // Resetting to null on failure keeps a reply from an earlier tap from
		                // being taken as this order's id.
		                result1 = null;
		                e1.printStackTrace();
		            }
		            //创建消息进行对象
		            Message message=new Message();
		            //设置消息标志
		            message.what=2;
		            //发送消息数据
		            handler.sendMessage(message);
				}		
			};
			//启动线程
			thread.start();
	}
}
