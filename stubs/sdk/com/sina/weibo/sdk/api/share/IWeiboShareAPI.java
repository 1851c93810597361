// Stand-in for the Weibo share SDK, which no registry serves: only the members that the app calls.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();
	/** Without the Weibo app it returns false; asked to show the download offer, it reports it cancelled, as nothing can be downloaded here. */
	boolean checkEnvironment(boolean showDownloadDialog);
	void registerWeiboDownloadListener(IWeiboDownloadListener listener);
	boolean registerApp();
	/** Hands the message's text to the Weibo app (package com.sina.weibo) as Intent.EXTRA_TEXT. */
	boolean sendRequest(SendMultiMessageToWeiboRequest request);
	/** An Intent with an int extra "errCode" is Weibo's answer, handed to the handler. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
