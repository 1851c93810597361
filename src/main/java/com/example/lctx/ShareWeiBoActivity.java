/*
 * Shares the text typed into one field to Weibo through the Weibo share SDK and reports the
 * outcome with a Toast. onCreate builds the API object from the app id; share checks the
 * environment, registers the app and sends a text-only request. The Weibo client's reply comes
 * back through onNewIntent or, after the activity is recreated, through onCreate, and in both
 * cases handleWeiboResponse passes it to onResponse.
 */
package com.example.lctx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 简单的微博分享
 */
public class ShareWeiBoActivity extends Activity implements IWeiboHandler.Response{

	/** 微博微博分享接口实例 */
	IWeiboShareAPI wbapi;
	/**
	 * 新浪微博的AppId
	 */
	public static final String WB_APP_ID="YOUR_WEIBO_APP_ID";
	
	//分享的文字内容
	TextView content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareweibo_layout);
		content=(TextView)findViewById(R.id.weibo_sharecontent);
		//创建微博分享api的实例
		wbapi=WeiboShareSDK.createWeiboAPI(this, WB_APP_ID);
		//处理onNewIntennt回来的结果
		if(savedInstanceState!=null)
		{
			// A saved state means the activity was recreated, so a reply carried in its Intent is
			// handled here instead of in onNewIntent.
			wbapi.handleWeiboResponse(getIntent(), this);
		}
		
		// When the Weibo client is missing, a listener is registered so that cancelling the SDK's
		// download shows a Toast.
		if(!wbapi.isWeiboAppInstalled())
		{
			wbapi.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				
				@Override
				public void onCancel() {
					Toast.makeText(ShareWeiBoActivity.this, "微信下载任务取消", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		wbapi.handleWeiboResponse(intent, this);
	}
	
	public void exit(View v)
	{
		finish();
	}
	
	/**
	 * 分享,一版分享文字内容
	 * @param v
	 */
	public void share(View v)
	{
		// Only a passing environment check leads to sending; otherwise the same download-cancel
		// listener as in onCreate is set up.
		if(wbapi.checkEnvironment(true))
		{
			String contenttext=content.getText().toString().trim();
			wbapi.registerApp();
			if(contenttext!=null&&!contenttext.equals(""))
			{
				TextObject textObject=new TextObject();
				textObject.text=contenttext;
				WeiboMultiMessage weiboMessage=new WeiboMultiMessage();
				weiboMessage.textObject=textObject;
				SendMultiMessageToWeiboRequest request=new SendMultiMessageToWeiboRequest();
				// The current time in milliseconds serves as the transaction id that identifies
				// this request.
				request.transaction=String.valueOf(System.currentTimeMillis());
				request.multiMessage=weiboMessage;
				wbapi.sendRequest(request);
			}
			else
			{
				Toast.makeText(this, "请输入分享的内容！",Toast.LENGTH_SHORT).show();
			}
		}
		else{
			if(!wbapi.isWeiboAppInstalled())
			{
				wbapi.registerWeiboDownloadListener(new IWeiboDownloadListener() {
					
					@Override
					public void onCancel() {
						Toast.makeText(ShareWeiBoActivity.this, "微信下载任务取消", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	
	/*
	* 分享后返回的消息
	*/
	@Override
	public void onResponse(BaseResponse response) {
		//response.errCode=0 表示分享成功 1.表示取消分享2失败
		switch(response.errCode)
		{
		case 0:
			Toast.makeText(ShareWeiBoActivity.this, "谢谢您的分享！", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(ShareWeiBoActivity.this, "用户取消了分享！", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(ShareWeiBoActivity.this, "分享失败！", Toast.LENGTH_SHORT).show();
			break;
		// Any code other than 0, 1 or 2 falls to this general message.
		default: Toast.makeText(ShareWeiBoActivity.this, "程序分享有误！", Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
