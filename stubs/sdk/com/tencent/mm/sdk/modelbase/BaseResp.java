// Stand-in for the WeChat SDK, which no registry serves: only the members that the app calls.
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request. */
public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
	}

	public int errCode;
}
