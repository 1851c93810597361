// Stand-in for the WeChat SDK, which no registry serves: only the members that the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);
	void unregisterApp();
	/** 0 without the WeChat app (package com.tencent.mm), else its versionCode. */
	int getWXAppSupportAPI();
	/** Hands a text message to the WeChat app as Intent.EXTRA_TEXT, with its scene; false without WeChat. */
	boolean sendReq(BaseReq req);
	/** An Intent with an int extra "errCode" is WeChat's answer, handed to onResp. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
