/*
 * Runs an about screen that opens web pages, shows a share-target dialog and sends plain-text
 * messages to WeChat chats or the timeline through the WeChat SDK. onCreate registers the app and
 * passes the launch intent to the SDK, so WeChat's reply to a share reaches onResp, which shows a
 * toast for each error code. The ShareDialog is built on first use and calls back into
 * sharetotarget, which sends to the timeline, sends to a chat or opens a Weibo screen. onDestroy
 * unregisters the app and dismisses the dialog.
 */
package com.example.lctx.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.lctx.R;
import com.example.lctx.ShareWeiBoActivity;
import com.example.lctx.widget.ShareDialog;
import com.example.lctx.widget.ShareDialog.ShareListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Serves as both the WeChat event handler and the share dialog's listener, so callbacks from both
 * arrive in this activity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler,ShareListener{
	public static final String APP_ID="YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	/**
	 * Null until the first share click builds it, then kept and reused for later clicks.
	 */
	ShareDialog	dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutcompany);
		api=WXAPIFactory.createWXAPI(this, APP_ID, true);
		// Registration happens here, before any sendReq call in the two send methods can run.
		api.registerApp(APP_ID);
		// WeChat starts this screen with its answer to a share, which goes on to onResp.
		api.handleIntent(getIntent(), this);
	}
	/**
	 * Opens the fixed Weibo page in whichever app handles a VIEW intent for that http link.
	 */
	public void toweibo(View v){
		Intent intent =new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("http://weibo.com/example_account");
		intent.setData(content_url);
		startActivity(intent);
	}
	public void towx(View v){
		new AlertDialog.Builder(this)
		.setTitle("示例公众号")
		.setMessage("公众号\"example_wx\"已复制，您可以在微信中直接粘贴")
		.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("去微信", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The confirm button sends the account name to a WeChat chat as a text message.
				senttofriend("example_wx");
				dialog.dismiss();
			}
		}).create().show();
	}
	public void exit(View v){
		finish();
	}
	/**
	 * Returns an empty string if the package lookup fails, so the URLs built below then end in
	 * "version=" with no value.
	 */
	private String getVersionName(){
		PackageManager pm = getPackageManager();
		String versionName = "";
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * Each link case builds baseurl + "app/direction?to=<page>&version=<name>" and opens it with a
	 * VIEW intent; for example, to=app_feedback with version 1.2 gives
	 * ...app/direction?to=app_feedback&version=1.2. Ids not listed here do nothing.
	 */
	public void itemclick(View v) {
		Intent intent =new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url;
		switch (v.getId()){
		case R.id.aboutcompany_describe_company:
			content_url = Uri.parse(getResources().getString(R.string.baseurl)+"app/direction?to=app_introduce&version="+getVersionName());
			intent.setData(content_url);
			startActivity(intent);
			break;
		case R.id.aboutcompany_describe_newport:
			content_url = Uri.parse(getResources().getString(R.string.baseurl)+"app/direction?to=app_newport&version="+getVersionName());
			intent.setData(content_url);
			startActivity(intent);
			break;
		case R.id.aboutcompany_introduceto:
			// Builds the dialog once and sets this activity as its listener; later clicks skip
			// this block and reuse the same dialog.
			if (dialog==null) {
				dialog=new ShareDialog(this);
				dialog.setmListener(this);
				dialog.setTitle(R.string.shareapp_to);
			}
			// Skips show while the dialog is already visible, so repeated clicks do not try to
			// show it again.
			if (!dialog.isShowing()) {
				dialog.show();
			}
			break;
		case R.id.aboutcompany_helpcenter:
			content_url = Uri.parse(getResources().getString(R.string.baseurl)+"app/direction?to=app_helpcenter&version="+getVersionName());
			intent.setData(content_url);
			startActivity(intent);
			break;
		case R.id.aboutcompany_feedback:
			content_url = Uri.parse(getResources().getString(R.string.baseurl)+"app/direction?to=app_feedback&version="+getVersionName());
			intent.setData(content_url);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Sends a text message to the WeChat timeline, but stops with a toast and sends nothing when
	 * the installed WeChat reports a lower API level.
	 */
	private void senttofriends(String content){
		// minimum WeChat API level that supports sharing to the timeline
		if (api.getWXAppSupportAPI() < 0x21020001) {
			Toast.makeText(this, "您的微信好像不支持分享到朋友圈里", Toast.LENGTH_SHORT).show();
			return;
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("lctx");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	/**
	 * Builds the same text message as senttofriends but sends it to a single chat, and skips the
	 * API-level check.
	 */
	private void senttofriend(String content){
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("lctx");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	/**
	 * The transaction id is the type followed by the current time in milliseconds, so "lctx" at
	 * 123 ms gives "lctx123"; a null type gives the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();		
	}
	@Override
	protected void onDestroy() {
		// Unregisters from WeChat and dismisses any dialog so it is not left attached to a
		// destroyed window.
		api.unregisterApp();
		if (dialog!=null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	@Override
	public void sharetotarget(View v) {
		// Target 1 sends to the timeline, target 2 to a chat, and target 3 opens the Weibo share
		// screen with a slide animation; other ids are ignored.
		switch (v.getId()) {
		case R.id.shareapp_target1:
			senttofriends("我的朋友圈分享");
			break;
		case R.id.shareapp_target2:
			senttofriend("我的朋友分享");
			break;
		case R.id.shareapp_target3:
			Intent intent =new Intent(this, ShareWeiBoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	
			break;

		default:
			break;
		}
	}
	/**
	 * Requests sent from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onResp(BaseResp resp) {
		// Cases match by value, so even with default placed first, failed, cancelled and OK each
		// get their own toast; any other code gets the generic one.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, "分享有误", Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "用户取消了分享", Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_OK:
			Toast.makeText(this, "刚写您的分享", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
