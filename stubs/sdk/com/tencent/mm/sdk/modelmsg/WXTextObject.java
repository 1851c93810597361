// Stand-in for the WeChat SDK, which no registry serves: only the members that the app calls.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
