// Stand-in for the WeChat SDK, which no registry serves: only the members that the app calls.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;
}
