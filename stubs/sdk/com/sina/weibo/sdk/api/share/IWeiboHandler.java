// Stand-in for the Weibo share SDK, which no registry serves: only the members that the app calls.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
