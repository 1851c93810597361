/*
 * Shows one screen that switches between sign-in and registration, posts the entered phone number
 * and password to a server and hands the resulting account to the rest of the app. The int field
 * type is first read from the launching Intent and then flipped by changeurl. It decides the texts
 * and hints, the extra form field and which endpoint LoginAsync posts to. A submit click starts
 * LoginAsync, whose string reply reaches loginresult on the main thread; on success a User is
 * posted on the default EventBus and the activity finishes.
 */
package com.example.lctx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lctx.util.EmptyEvent;
import com.example.lctx.util.Parameter;
import com.example.lctx.util.User;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LoginFragment extends Activity{

	Button submit;
	TextView login_user;
	TextView login_pwd;
	TextView logtoregister;
	TextView login_title;
	TextView forgetpwd;
	int type;                            //0表示登陆  1表示注册
	View content;
	Parameter parameter;
	ProgressDialog progressDialog=null;
	/**
	 * Relative paths appended to the string resource baseurl; which one is used depends on type
	 * when the request runs.
	 */
	String loginURL="api/iuser",registUrl="api/IRegister";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		submit=(Button)findViewById(R.id.login_btsubmit);
		login_user=(TextView)findViewById(R.id.login_name);
		login_pwd=(TextView)findViewById(R.id.login_pwd);
		login_title=(TextView)findViewById(R.id.login_titleText);
		progressDialog=new ProgressDialog(this);
		logtoregister=(TextView)findViewById(R.id.logtoregister);
		forgetpwd=(TextView)findViewById(R.id.login_forgetpwd);
		
		
		
		// A missing extra gives 0, so the screen opens in sign-in mode; only an extra of 1 applies
		// the registration texts below, which match the ones changeurl sets on later toggles.
		type=getIntent().getIntExtra("type",0);     //0表示登陆  1表示注册
		if(type==1)
		{
			submit.setText("注册");
			login_title.setText("注册");
			forgetpwd.setVisibility(View.GONE);
			login_user.setHint("请填写您的真实手机号进行注册");
			logtoregister.setText("已有乐驰天下的账号？  点击这里切换登录");
			login_pwd.setHint("长度为6-20位(字母，数字，符号)");
			submit.setBackgroundColor(getResources().getColor(R.color.register_back_color));
		}
		
		EventBus.getDefault().register(this);
		
		initView();
		logtoregister.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				changeurl(v);
			}
			
		});
		
		forgetpwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//找回密码
				Intent intent=new Intent(LoginFragment.this,WebScanActivity.class);
				intent.putExtra("url", "/Account/forget");
				startActivity(intent);
				
			}
		});
	}

	protected void initView() {
		submit.setOnClickListener(new View.OnClickListener() {
			
			String name,pwd;
			@Override
			public void onClick(View v) {
				// Both fields must be non-blank after trimming, and the trimmed values, not the
				// raw text, are what LoginAsync receives.
				if(login_user.getText()!=null&&login_pwd.getText()!=null&&!login_user.getText().toString().trim().equals("")&&!login_pwd.getText().toString().trim().equals(""))
				 {
                  progressDialog.show();
                  // The message embeds the button's current label, so it reads as sign-in or
                  // registration progress to match the mode.
                  progressDialog.setMessage("正在努力"+submit.getText().toString()+"中....");
                 //封装账户
                  name=login_user.getText().toString().trim();
                  pwd=login_pwd.getText().toString().trim();
                  //登录  注册
				  new LoginAsync(name,pwd).execute(1);
               }
            else
            {
            	Toast.makeText(LoginFragment.this, "请输入帐号或者密码", Toast.LENGTH_SHORT).show();
            }
					
				}
		});
	}


	@SuppressLint("NewApi")
	public void changeurl(View v) {
		// X scale stays 1 while Y scale goes from -1 to 1 around the view's vertical centre, so
		// the button appears to flip over once in 500 ms as the mode changes.
		ScaleAnimation animation = new ScaleAnimation(1,1,-1,1,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0.5f);
		animation.setDuration(500);
		submit.startAnimation(animation);

		// Each branch resets every text, hint, visibility and colour that the other branch
		// changes, so any number of taps leaves the screen consistent with type.
		if(type==0)
		{
			logtoregister.setText("已有乐驰天下的账号？  点击这里切换登录");
			type=1;
			submit.setText("注册");
			login_title.setText("注册");
			forgetpwd.setVisibility(View.GONE);
			login_user.setHint("请填写您的真实手机号进行注册");
			login_pwd.setHint("长度为6-20位(字母，数字，符号)");
			submit.setBackgroundColor(getResources().getColor(R.color.register_back_color));
		}
		else
		{
			type=0;
			logtoregister.setText("还没有乐驰天下账号吗？    点击这里切换注册");
            submit.setText("登录");
            login_title.setText("登录");
            forgetpwd.setVisibility(View.VISIBLE);
            login_user.setHint("请填写您已注册的手机号");
            login_pwd.setHint("请填写您注册时的6-20位密码");
            submit.setBackgroundColor(getResources().getColor(R.color.main_tabhost_offcolor));
		}
	
	}



	class LoginAsync extends AsyncTask<Integer, Integer, String>
	{
		DefaultHttpClient client;
		List<NameValuePair> nameValuePairs;
		/**
		 * The form fields are fixed when the task is built: Username and Password always, plus
		 * regdevice only when type is not 0 at that moment.
		 */
		public LoginAsync(String name,String pwd) {
			client= new DefaultHttpClient();
			// Connection timeout of 5000 ms, set through the Apache HttpClient parameter name for
			// the connect timeout.
			client.getParams().setParameter("http.connection.timeout", 5000);
			nameValuePairs=new ArrayList<NameValuePair>();
			Log.v("step", "帐号"+name);
			 nameValuePairs.add(new BasicNameValuePair("Username",name));
			 nameValuePairs.add(new BasicNameValuePair("Password",pwd));
			 if(type!=0)
			 {
				 nameValuePairs.add(new BasicNameValuePair("regdevice","安卓"));
			 }
			 
		}

		@Override
		protected String doInBackground(Integer... params) {
			HttpPost httpPost;
			if(type==0)
			{
				 // The endpoint is chosen from type when the background work starts, separately
				 // from the constructor's check.
				 httpPost=new HttpPost(getResources().getString(R.string.baseurl)+loginURL);
			}
			else
			{
				 httpPost=new HttpPost(getResources().getString(R.string.baseurl)+registUrl);
			}
			
			 try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();
			}
			 try {
				 
				HttpResponse response=client.execute(httpPost);
				// Only a 200 status returns the body; any other status, or a caught I/O error,
				// falls through to the empty string, which loginresult reports as a network
				// problem.
				if(response.getStatusLine().getStatusCode()==200)
				{
					String result = EntityUtils.toString(response.getEntity());
					Log.v("step","登录，注册结果"+result);
					return result;
                 }
				

			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			} finally {
				// Runs after the body has been read on the 200 path as well as after failures, so
				// each task's client is shut down before the method returns.
				client.getConnectionManager().shutdown();
			}
			
	
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, which loginresult relies on for its dialog,
			// Toast and finish calls.
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			loginresult(result);
		}
		
		
		
	}
	
	public void loginresult(String result)
	{
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		// Any reply containing ID is taken as a signed-in account in JSON form; the whole text is
		// lowercased before Jackson maps it into User.
		if(result.contains("ID"))
		{   
			
			String s=result.toLowerCase();
			Toast.makeText(LoginFragment.this, "成功登录", Toast.LENGTH_SHORT).show();
			ObjectMapper mapper=new ObjectMapper();
			try {
				User user= mapper.readValue(s,User.class);
			    user.setAccountname(login_user.getText().toString().trim());
			    user.setAccountpassword(login_pwd.getText().toString().trim());
			    SharedPreferences  sharepre=getSharedPreferences("share", MODE_PRIVATE);
			    // The stored value for this account is split on commas and its middle part becomes
			    // the display name; with the default 1,2,3 the indexes are 2 and 3, substring
			    // gives 2, and that is replaced by the member label. A stored value needs at least
			    // two commas for this substring.
			    String value=sharepre.getString(user.getAccountname(), "1,2,3");
			    String name=value.substring(value.indexOf(",")+1,value.lastIndexOf(","));
			    if(name.equals("2"))
			    {
			    	name="乐之旅成员";
			    }
			    user.setName(name);
			    
			    // Other subscribers receive the filled User; finish below only runs when mapping
			    // succeeded, since each catch returns first.
			    EventBus.getDefault().post(user);
			} catch (JsonParseException e) {
	
				e.printStackTrace();
				Toast.makeText(LoginFragment.this, "登录解析错误", Toast.LENGTH_SHORT).show();
				return ;
			} catch (JsonMappingException e) {
			
				e.printStackTrace();
				Toast.makeText(LoginFragment.this, "登录解析错误", Toast.LENGTH_SHORT).show();
				return ;
			} catch (IOException e) {
				
				e.printStackTrace();
				Toast.makeText(LoginFragment.this, "登录解析错误", Toast.LENGTH_SHORT).show();
				return ;
			}
			finish();
		}
		else if((result.equals("")))
			Toast.makeText(LoginFragment.this, "网络可能有问题", Toast.LENGTH_SHORT).show();
		else if(!result.equals("null")&&result!=null)
		{
			// Registration counts as successful when the reply contains true and the screen is in
			// registration mode; the User is built from the typed fields alone, with no server
			// data.
			if(result.contains("true")&&type==1)  //注册成功
			{
				Toast.makeText(LoginFragment.this, "注册并成功登陆", Toast.LENGTH_SHORT).show();
				User user = new User();
				user.setAccountname(login_user.getText().toString().trim());
			    user.setAccountpassword(login_pwd.getText().toString().trim());
			    SharedPreferences  sharepre=getSharedPreferences("share", MODE_PRIVATE);
			    String value=sharepre.getString(user.getAccountname(), "1,2,3");
			    String name=value.substring(value.indexOf(",")+1,value.lastIndexOf(","));
			    if(name.equals("2"))
			    {
			    	name="乐之旅成员";
			    }
			    user.setName(name);
			    
			    EventBus.getDefault().post(user);
				finish();
			}
			else
			{
			// Any other non-empty reply is shown to the user as it came back.
			Toast.makeText(LoginFragment.this, "提示信息"+result, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			// Reached for the literal reply null.
			Toast.makeText(LoginFragment.this, "密码错误？？？", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * EventBus 2 registration needs the subscriber to have at least one public onEvent method;
	 * this empty handler gives the activity one, and EmptyEvent posts are ignored.
	 */
	public void onEventMainThread(EmptyEvent user){
		
	}
	
	
	/**
	 * Takes a View so it can serve as a click handler; it closes the screen without posting
	 * anything.
	 */
	public void exitclick(View v)
	{
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the register call in onCreate so the bus stops holding this activity once it
		// is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
