// Stand-in for the WeChat SDK, which no registry serves: only the members that the app calls.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		/** a chat */
		public static final int WXSceneSession = 0;
		/** the timeline (朋友圈) */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
