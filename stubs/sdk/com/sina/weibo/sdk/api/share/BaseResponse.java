// Stand-in for the Weibo share SDK, which no registry serves: only the members that the app calls.
package com.sina.weibo.sdk.api.share;

/** Weibo's answer to a share: 0 done, 1 cancelled, 2 failed. */
public class BaseResponse {
	public int errCode;
}
