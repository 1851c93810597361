/*
 * Robolectric tests that drive LoginFragment's sign-in and register flows against the local
 * server. Before each test, a MainActivity is set up so it is registered on EventBus, and its
 * login button shows the name a successful sign-in posts. submit types into the fields, clicks,
 * and polls until the progress dialog hides, which is when the answer has been handled. A fresh
 * server per test starts with no users, so every number must be registered in the same test before
 * it can sign in.
 */
package com.example.lctx;

import static com.example.lctx.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import lctxserver.LctxServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	LctxServer server;
	MainActivity main;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
		// Built after the server has started, so its banner request can succeed. It is kept for
		// its login button, which the User event renames.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Type 0 opens sign-in mode and type 1 opens register mode, as the toggle test's titles show.
	 */
	static LoginFragment open(int type) {
		return Robolectric.buildActivity(LoginFragment.class, new Intent().putExtra("type", type)).setup().get();
	}

	/** Types the number and password, taps the button and waits for the answer. */
	static LoginFragment submit(LoginFragment login, String number, String password) throws InterruptedException {
		login.login_user.setText(number);
		login.login_pwd.setText(password);
		login.submit.performClick();
		// The request runs off the main thread, so this polls the looper until the dialog is
		// dismissed. When nothing was shown, it returns at once.
		waitFor(() -> !login.progressDialog.isShowing());
		return login;
	}

	@Test
	public void registerFromLauncherSignsIn() throws Exception {
		((ViewGroup) main.findViewById(R.id.main_login).getParent()).getChildAt(2).performClick();
		// The launcher's register button carries type 1, so the screen built from that intent
		// registers.
		Intent register = shadowOf(main).getNextStartedActivity();
		LoginFragment login = submit(Robolectric.buildActivity(LoginFragment.class, register).setup().get(), "13800000001", "secret1");
		assertEquals("注册并成功登陆", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		// The display name does not come from the server, whose answer holds only ID and Username.
		assertEquals("乐之旅成员", main.login.getText().toString());
	}

	@Test
	public void signInWithRightPassword() throws Exception {
		// Registers first, because the server starts empty. The button is then reset, so the
		// sign-in must set the name again.
		submit(open(1), "13800000002", "secret2");
		main.login.setText("登录");
		LoginFragment login = submit(open(0), "13800000002", "secret2");
		assertEquals("成功登录", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertEquals("乐之旅成员", main.login.getText().toString());
	}

	@Test
	public void toggleSwitchesModeBothWaysAndRegisters() throws Exception {
		LoginFragment login = open(0);
		// Each press flips the mode, and the title, submit text, forgotten-password link and hints
		// follow it. The third press returns to register before submitting.
		login.logtoregister.performClick();
		assertEquals("注册", login.login_title.getText().toString());
		assertEquals("注册", login.submit.getText().toString());
		assertEquals(View.GONE, login.forgetpwd.getVisibility());
		assertEquals("请填写您的真实手机号进行注册", login.login_user.getHint().toString());
		login.logtoregister.performClick();
		assertEquals("登录", login.login_title.getText().toString());
		assertEquals("登录", login.submit.getText().toString());
		assertEquals(View.VISIBLE, login.forgetpwd.getVisibility());
		assertEquals("请填写您注册时的6-20位密码", login.login_pwd.getHint().toString());

		login.logtoregister.performClick();
		submit(login, "13800000003", "secret3");
		assertEquals("注册并成功登陆", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgotPasswordAndClose() {
		LoginFragment login = open(0);
		// Opens WebScanActivity with a slash path, which that activity resolves against baseurl.
		login.forgetpwd.performClick();
		Intent forget = shadowOf(login).getNextStartedActivity();
		assertEquals(WebScanActivity.class.getName(), forget.getComponent().getClassName());
		assertEquals("/Account/forget", forget.getStringExtra("url"));
		((ViewGroup) login.submit.getParent()).getChildAt(0).performClick();
		// Child 0 of the submit button's parent closes the screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void refusedAnswersKeepTheScreenOpen() throws Exception {
		submit(open(1), "13800000004", "secret4");
		// The server's putIfAbsent refuses the repeated number. Its reply text appears after a
		// fixed prefix in the toast, and the screen stays open.
		LoginFragment again = submit(open(1), "13800000004", "other");
		assertEquals("提示信息该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());

		// A wrong password gets the body null from the server, so the screen stays open.
		LoginFragment wrong = submit(open(0), "13800000004", "wrong");
		assertEquals("密码错误？？？", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());

		LoginFragment empty = open(0);
		empty.login_user.setText("13800000004");
		// A password of only spaces counts as empty, so the check stops before any request and the
		// progress dialog never shows.
		empty.login_pwd.setText("  ");
		empty.submit.performClick();
		assertEquals("请输入帐号或者密码", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.progressDialog.isShowing());

		// With the server stopped the request fails, which gives the network toast instead of an
		// answer.
		server.stop();
		LoginFragment offline = submit(open(0), "13800000004", "secret4");
		assertEquals("网络可能有问题", ShadowToast.getTextOfLatestToast());
		assertFalse(offline.isFinishing());
	}
}
