/*
 * Robolectric tests of the about screen (WXEntryActivity) and of ShareWeiBoActivity. They click
 * rows and dialog buttons, then read the next started activity's intent, whose extras carry the
 * shared text, the scene and a transaction. TestSupport.install decides whether a WeChat or Weibo
 * package exists and, for WeChat, which API level it reports. Launching an activity with an int
 * "errCode" extra makes it handle that intent as the SDK's answer, and each answer is checked
 * through the latest toast.
 */
package com.example.lctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lctx.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutShareTest {

	/**
	 * Used as the fake WeChat install's versionCode, which getWXAppSupportAPI reports. The
	 * timeline test installs one less and expects the timeline share to be refused.
	 */
	static final int TIMELINE_API = 0x21020001;

	/**
	 * setup() drives create through resume, so the layout and SDK objects exist before any click.
	 */
	static WXEntryActivity about(Intent intent) {
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	/**
	 * Opens the share chooser from the introduce row and clicks one target in the dialog. The
	 * dialog must be showing before the click and dismissed after it. Returns the intent that
	 * click started, or null when none was started.
	 */
	static Intent share(WXEntryActivity about, int target) {
		about.findViewById(R.id.aboutcompany_introduceto).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(target).performClick();
		assertFalse(dialog.isShowing());
		return shadowOf(about).getNextStartedActivity();
	}

	@Test
	public void aboutRowsOpenPages() {
		WXEntryActivity about = about(new Intent());
		String base = about.getString(R.string.baseurl) + "app/direction?to=";
		int[] rows = {R.id.aboutcompany_describe_company, R.id.aboutcompany_describe_newport, R.id.aboutcompany_helpcenter, R.id.aboutcompany_feedback};
		String[] pages = {"app_introduce", "app_newport", "app_helpcenter", "app_feedback"};
		// Each row opens baseurl + "app/direction?to=" + page + "&version=1.0". For example, the
		// help centre row gives ...to=app_helpcenter&version=1.0.
		for (int i = 0; i < rows.length; i++) {
			about.findViewById(rows[i]).performClick();
			assertEquals(base + pages[i] + "&version=1.0", shadowOf(about).getNextStartedActivity().getDataString());
		}
		// These controls are reached by index within the rows' parent: child 6 opens the Weibo
		// page and child 0 finishes the activity.
		ViewGroup controls = (ViewGroup) about.findViewById(rows[0]).getParent();
		controls.getChildAt(6).performClick();
		assertEquals("http://weibo.com/example_account", shadowOf(about).getNextStartedActivity().getDataString());
		controls.getChildAt(0).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void wechatAccountDialog() {
		// Without this install, sendReq returns false and no chat intent would be started.
		TestSupport.install("com.tencent.mm", TIMELINE_API);
		WXEntryActivity about = about(new Intent());
		ViewGroup controls = (ViewGroup) about.findViewById(R.id.aboutcompany_feedback).getParent();
		controls.getChildAt(7).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper before the started intent and the
		// dialog state are read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent chat = shadowOf(about).getNextStartedActivity();
		assertEquals("com.tencent.mm", chat.getPackage());
		assertEquals("example_wx", chat.getStringExtra(Intent.EXTRA_TEXT));
		// Scene 0 is WXSceneSession, a chat; the timeline share in the next test sends 1.
		assertEquals(0, chat.getIntExtra("scene", -1));
		assertFalse(dialog.isShowing());

		controls.getChildAt(7).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void shareToTimelineChatAndWeibo() {
		TestSupport.install("com.tencent.mm", TIMELINE_API);
		WXEntryActivity about = about(new Intent());
		// Each share() call consumes the intent it started, so the three targets are checked in
		// turn with nothing left over.
		Intent timeline = share(about, R.id.shareapp_target1);
		assertEquals("我的朋友圈分享", timeline.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(1, timeline.getIntExtra("scene", -1));
		Intent chat = share(about, R.id.shareapp_target2);
		assertEquals("我的朋友分享", chat.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(0, chat.getIntExtra("scene", -1));
		assertEquals(ShareWeiBoActivity.class.getName(), share(about, R.id.shareapp_target3).getComponent().getClassName());
	}

	@Test
	public void timelineNeedsNewEnoughWechat() {
		TestSupport.install("com.tencent.mm", TIMELINE_API - 1);
		assertNull(share(about(new Intent()), R.id.shareapp_target1));
		assertEquals("您的微信好像不支持分享到朋友圈里", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wechatAnswerReachesOnResp() {
		// Each pass builds a fresh activity whose own intent carries the WeChat errCode, which
		// reaches onResp. The value -1 matches none of the ErrCode constants 0, -2 and -3, so it
		// checks the fallback message.
		int[] codes = {0, -2, -3, -1};
		String[] toasts = {"刚写您的分享", "用户取消了分享", "分享失败！", "分享有误"};
		for (int i = 0; i < codes.length; i++) {
			about(new Intent().putExtra("errCode", codes[i]));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void weiboShareSendsTypedText() {
		// For Weibo only the package's presence is looked up, so any version code will do.
		TestSupport.install("com.sina.weibo", 1);
		ShareWeiBoActivity weibo = Robolectric.buildActivity(ShareWeiBoActivity.class).setup().get();
		((TextView) weibo.findViewById(R.id.weibo_sharecontent)).setText(" 好应用 ");
		ViewGroup controls = (ViewGroup) weibo.findViewById(R.id.weibo_sharecontent).getParent();
		// Child 2 is the send control. The typed " 好应用 " must arrive trimmed as "好应用", with a
		// transaction set. Child 0 then closes the screen.
		controls.getChildAt(2).performClick();
		Intent sent = shadowOf(weibo).getNextStartedActivity();
		assertEquals("com.sina.weibo", sent.getPackage());
		assertEquals("好应用", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertNotNull(sent.getStringExtra("transaction"));
		controls.getChildAt(0).performClick();
		assertTrue(weibo.isFinishing());
	}

	@Test
	public void weiboRefusalsAndAnswers() {
		// The controller is kept so that newIntent can deliver later answers to the same running
		// activity.
		ActivityController<ShareWeiBoActivity> controller = Robolectric.buildActivity(ShareWeiBoActivity.class).setup();
		ViewGroup controls = (ViewGroup) controller.get().findViewById(R.id.weibo_sharecontent).getParent();
		// No Weibo package yet, so checkEnvironment reports the download offer as cancelled and
		// the listener's toast appears.
		controls.getChildAt(2).performClick();
		assertEquals("微信下载任务取消", ShadowToast.getTextOfLatestToast());

		TestSupport.install("com.sina.weibo", 1);
		// Installed now, but the text box is still empty, so sending is refused before any intent
		// is started.
		controls.getChildAt(2).performClick();
		assertEquals("请输入分享的内容！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		// Codes 0 to 3 are sent in order. Code 3 lies outside the 0–2 range BaseResponse
		// describes, so it checks the fallback toast.
		String[] toasts = {"谢谢您的分享！", "用户取消了分享！", "分享失败！", "程序分享有误！"};
		for (int code = 0; code < toasts.length; code++) {
			controller.newIntent(new Intent().putExtra("errCode", code));
			assertEquals(toasts[code], ShadowToast.getTextOfLatestToast());
		}
	}
}
