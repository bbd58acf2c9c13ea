/*
 * Shows and edits the signed-in user's profile. On creation a background thread posts the stored
 * user name to the profile endpoint and hands the reply to a UI-thread Handler, which stores it in
 * result and calls showResult. showResult fills the fields, gender and job title and sets the
 * visibility of two role-switch layouts. Save validates phone, name and email, then posts them
 * with the gender tracked by the radio listener and reports one of four reply codes. Other buttons
 * return to the registrar main screen, open password change, or switch to the parent or teacher
 * home screens.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.TeaActivity.Tea_MainActivity;
import com.quavevex.activity.MainActivity;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Reg_UserZiLiao extends Activity implements View.OnClickListener
{
	private EditText phone;//电话编辑框
	private EditText name;//姓名编辑框
	private EditText email;//email编辑框
	private EditText zhiwu;//用户职务编辑框
	private Button qiehuanpar;
	private Button qiehuantea;
	
	private TextView baocun;
	private TextView xiugamima;
	private ImageView fanhuibutton;
	private RelativeLayout ispar;
	private RelativeLayout istea;
	
	private RadioGroup xingbie;
	/**
	 * Text of the checked radio button; set only by the listener below, so it stays null until a
	 * button is checked by the user or by showResult.
	 */
	private String sex;
	private RadioButton  nan;
	private RadioButton  nv;
	
	private String result;//服务器返回的结果
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	setContentView(R.layout.reg_userziliao);		
	ExitActivity.getInstance().addActivity(this);		
	fanhuibutton=(ImageView)findViewById(R.id.fanhuibutton);//返回按钮图片
	
	baocun=(TextView)findViewById(R.id.baocun);//保存按钮
	xiugamima=(TextView)findViewById(R.id.xiugaimima);//修改密码按钮
	phone=(EditText)findViewById(R.id.phone);//电话编辑框
	name=(EditText)findViewById(R.id.name);//姓名编辑框
	email=(EditText)findViewById(R.id.email);//email编辑框
	zhiwu=(EditText)findViewById(R.id.zhiwu);//用户职务编辑框
	ispar=(RelativeLayout)findViewById(R.id.ispar);//家长布局
	qiehuanpar=(Button)findViewById(R.id.qiehuan1);
	istea=(RelativeLayout)findViewById(R.id.istea);//老师布局
	qiehuantea=(Button)findViewById(R.id.qiehuan2);
	fanhuibutton.setOnClickListener(this);
	baocun.setOnClickListener(this);
	xiugamima.setOnClickListener(this);	
	qiehuanpar.setOnClickListener(this);
	qiehuantea.setOnClickListener(this);	
	
	xingbie=(RadioGroup)findViewById(R.id.xingbie);
	nan=(RadioButton)findViewById(R.id.nan);
	nv=(RadioButton)findViewById(R.id.nv);
	// The listener also fires when showResult calls setChecked, so the loaded gender reaches sex
	// without the user touching the buttons.
	xingbie.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        	if (checkedId==nan.getId()){     
        		sex=nan.getText().toString();
            }
            else if(checkedId==nv.getId()){
            	sex=nv.getText().toString();
            }  
        }
    });

	final Handler handler=new Handler()
     {
    	  public void handleMessage(Message msg)
          {
    		 // A null reply skips showResult and leaves the fields empty; only a JSONException
    		 // from parsing is caught here.
    		 if(msg.what==1)
    		   { 
    			   try  
	  			   {  
	  				result=(String)msg.obj;
	  				if(result!=null)
	  				showResult();
	  			   } catch (JSONException e) {
	  				e.printStackTrace();
	  			   }
    		   }
    	  }
   };
   
   // The result is passed to the UI thread in the message and stored in the result field there.
   new Thread()
   {
	   public void run() 
	   {  
	    	Map<String,Object> values=new HashMap<String, Object>();
			values.put("username", GinsengSharedPerferences.read(Reg_UserZiLiao.this, "logininfo", "userName"));													
			String res=null;
			try {
				// Only IOException is caught, leaving res null, which the handler treats as no
				// data.
				res=HttpUrlConnection.doPost("app_Usercenter.i",values);
			} catch (IOException e) {	
				e.printStackTrace();
			}
			Message m=new  Message();
			m.what=1;
			m.obj=res;
			handler.sendMessage(m);	   
	   }
   }.start();	
}

/**
*解析后台返回的json数据，并更新UI。
*/
public void showResult() throws JSONException
 
  {

	    // getString throws JSONException for any missing key, so fields set before that key keep
	    // their new values and the rest are left as they were.
	    JSONObject jsonObject=new JSONObject(result);
	    phone.setText(jsonObject.getString("phoneNumber"));
	    name.setText(jsonObject.getString("name"));
	    email.setText(jsonObject.getString("email"));	 
	    
	    // Any sex value other than exactly 男 checks the nv button.
	    if(jsonObject.getString("sex").equals("男"))   	
	    nan.setChecked(true);	    
	    else   	
	    nv.setChecked(true);
	    
	    //判断用户身份
	    String type=jsonObject.getString("type");
	    String ptype=jsonObject.getString("ptype");
	    //教务主任、校长职务判断
	    if(type.indexOf("3")!=-1||ptype.indexOf("3")!=-1)  	
	    zhiwu.setText("教务主任"); 	  
	    else if((type.indexOf("4")!=-1||ptype.indexOf("4")!=-1)) 	    
	    zhiwu.setText("校长"); 	   
	    String isParent=jsonObject.getString("isTeacher");
	    String isJwzr=jsonObject.getString("isJwzr");
	    //判断切换布局是否显示
	    if(isParent.equals("1"))
	    	
	    {ispar.setVisibility(View.VISIBLE);}
	    else 	    
	    {ispar.setVisibility(View.GONE);}
	    
	    if(isJwzr.equals("1")) 
	    	
	    {istea.setVisibility(View.VISIBLE);}
	    else 	    
	    {istea.setVisibility(View.GONE);}	

  }
@Override
public void onClick(View v) {
	switch (v.getId()) 
	{
	case R.id.fanhuibutton:
	Intent intent3 = new Intent(
    		 this,Reg_MainActivity.class);
    	 // With CLEAR_TOP, if Reg_MainActivity is already in the task, every activity above it,
    	 // this one included, is removed; otherwise a new instance is started on top.
    	 intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
    	 startActivity(intent3);
		 break;
		 
	case R.id.baocun://进行保存操作
		final String text=name.getText().toString();
	// Phone and email are checked untrimmed, so a value of only spaces passes here even though the
	// trimmed value is sent; the hint text 请输入姓名 counts as an empty name.
	if(phone.getText().toString().equals(""))
	{
	 Toast.makeText(Reg_UserZiLiao.this, "手机号码不能为空！", Toast.LENGTH_LONG).show();
	 break;
	}else if(text.equals("")||text.equals("请输入姓名"))
	{
	 Toast.makeText(Reg_UserZiLiao.this, "真实姓名不能为空！", Toast.LENGTH_LONG).show();
	 break;	
	}
	else if(email.getText().toString().equals(""))
	{
	 Toast.makeText(Reg_UserZiLiao.this, "邮箱不能为空！", Toast.LENGTH_LONG).show();
	 break;
	}else{	
		 Pattern p_name = null;
		 Matcher m_name;
		 // Matches two to four characters in the range U+4E00 to U+9FA5, so "张三" passes while "张"
		 // or a name with Latin letters fails.
		 p_name = Pattern.compile("^[\u4e00-\u9fa5]{2,4}$");//只能是2~4位的中文
		 m_name = p_name.matcher(name.getText().toString());
	if(!m_name.matches())
	{	 
	Toast.makeText(Reg_UserZiLiao.this, "真实姓名必须是2-4位的中文!",Toast.LENGTH_SHORT).show();
	break;
	}		
	Pattern p_email = null;
	Matcher m_email;
	p_email = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
	m_email = p_email.matcher(email.getText().toString());
	if(!m_email.matches())
	{
	Toast.makeText(Reg_UserZiLiao.this, "请输入正确的邮箱!",Toast.LENGTH_SHORT).show();
	break;
	   	
	}
	    // Built on the UI thread before the worker starts, and sex is sent as is, null when no
	    // gender was ever checked.
	    final Map<String,Object> values=new HashMap<String,Object>();
		values.put("username", GinsengSharedPerferences.read(Reg_UserZiLiao.this, "logininfo", "userName"));
		values.put("teacher.name", name.getText().toString().trim());
		values.put("teacher.sex", sex);
		values.put("teacher.phoneNumber", phone.getText().toString().trim());
		values.put("teacher.email", email.getText().toString().trim());		
		final Handler handler=new Handler()
	     {
	    	  public void handleMessage(Message msg)
	          {
	    		 if(msg.what==1)
	    		   { 
	    			   try  
	    			   {  
	    				 String result=(String)msg.obj;
	    				 // Codes: 0 failure, 1 success, 2 phone taken, 3 email taken, any other
	    				 // value shows nothing; a null reply throws on equals and lands in the
	    				 // catch as a connection failure.
	    				 if(result.equals("0"))//修改失败！
	  				   	 {  
	  				 	 Toast.makeText(Reg_UserZiLiao.this, "修改失败！" , Toast.LENGTH_LONG).show();
	  				   	 }
	  				   else if(result.equals("1"))//修改成功！
	  				   	 {  
	  					 Toast.makeText(Reg_UserZiLiao.this, "修改成功！", Toast.LENGTH_LONG).show();
	  					 // On success only the trimmed name is written back to the logininfo
	  					 // preferences, so screens reading that value see the new name.
	  					 Map<String,Object> values1=new HashMap<String, Object>();
	  					 values1.put("name", name.getText().toString().trim());
	  					 GinsengSharedPerferences.write(Reg_UserZiLiao.this, "logininfo", values1);	
	  				   	 }   	 
	  				   else if (result.equals("2"))//修改不成功！，该手机号已存在！
	  				   	 {
	  					 Toast.makeText(Reg_UserZiLiao.this, "修改失败！该手机号已存在", Toast.LENGTH_LONG).show();
	  				   	 }   
	  				   else if (result.equals("3"))//修改不成功！，该邮箱号已存在！
	  				   	 {
	  					 Toast.makeText(Reg_UserZiLiao.this, "修改失败！该邮箱已存在",Toast.LENGTH_LONG).show(); 
	  				   	 }  
	    			   } catch (Exception e) 
	    			   {	    			   
	    			    //连接不上函数
	  				    Toast.makeText(Reg_UserZiLiao.this, "连接服务器失败！", Toast.LENGTH_LONG).show();  
	    			   }
	    		   }
	    	  }
	     };	
	       new Thread()
	       {
		   public void run() 
		   {       
		    	String res=null;
		    	// Every exception is swallowed and res stays null, which the handler reports as a
		    	// connection failure.
		    	try 
		    	{
				res=HttpUrlConnection.doPost("app_uptUsercenter.i",values);
				} 
		    	catch (Exception e)
				{	
				}
				Message m=new  Message();
				m.what=1;
				m.obj=res;
				handler.sendMessage(m);	   
		   }
	       }.start();		
	}
		 break;
		 
		case R.id.xiugaimima:
		Intent intent = new Intent(
		Reg_UserZiLiao.this,Reg_XiuGaiMiMa.class);
		startActivity(intent);
		 break;
		 
		case R.id.qiehuan1:
		Intent intent1 = new Intent(
		Reg_UserZiLiao.this,MainActivity.class);
		startActivity(intent1);	

		break;
		
		case R.id.qiehuan2:
			Intent intent2 = new Intent(
			Reg_UserZiLiao.this,Tea_MainActivity.class);
			startActivity(intent2);
		break;
	}

}
@Override
public void onBackPressed() {
	Intent intent = new Intent(
    		 this,Reg_MainActivity.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	startActivity(intent);
}
}
