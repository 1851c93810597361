// Stand-in for the Weibo share SDK, which no registry serves: only the members that the app calls.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {

	public static final String WEIBO_PACKAGE="com.sina.weibo";

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboShareAPI() {
			IWeiboDownloadListener downloadListener;

			@Override
			public boolean isWeiboAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean checkEnvironment(boolean showDownloadDialog) {
				if (isWeiboAppInstalled()) {
					return true;
				}
				if (showDownloadDialog && downloadListener != null) {
					downloadListener.onCancel();
				}
				return false;
			}

			@Override
			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
				downloadListener = listener;
			}

			@Override
			public boolean registerApp() {
				// This stub only reports whether the Weibo app is installed, unlike the Weibo SDK,
				// whose registerApp registers the app with the Weibo client.
				return isWeiboAppInstalled();
			}

			@Override
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				if (!isWeiboAppInstalled()) {
					return false;
				}
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, request.multiMessage.textObject.text);
				intent.putExtra("appKey", appKey).putExtra("transaction", request.transaction);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra("errCode", 0);
				handler.onResponse(response);
				return true;
			}
		};
	}
}
