// Stand-in for the WeChat SDK, which no registry serves: only the members that the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
