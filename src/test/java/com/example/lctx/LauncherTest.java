/*
 * Robolectric tests of MainActivity's banners and buttons and of WebScanActivity. Each test runs
 * against a local HTTP server, which is started before it and stopped after it at baseurl's port.
 * Volley answers on its own threads, so the helpers poll through TestSupport.waitFor, which idles
 * the main looper until an adapter is set or a page's ImageView holds a bitmap. The offline case
 * stops the server mid-test, which sends the next activity down the error branch that rebuilds
 * banners from the "historyimgs" cache.
 */
package com.example.lctx;

import static com.example.lctx.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.lctx.widget.HomePagerAdapter;
import com.example.lctx.wxapi.WXEntryActivity;

import java.io.File;

import lctxserver.LctxServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	LctxServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Returns once either the banner request or the offline fallback has set an adapter.
	 */
	static ViewPager bannersOf(MainActivity main) throws InterruptedException {
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_banner);
		waitFor(() -> pager.getAdapter() != null);
		return pager;
	}

	/**
	 * Gives null until the page's image has arrived. The casts assume each page is an ImageView
	 * holding a BitmapDrawable.
	 */
	static Bitmap bitmapOf(View page) {
		Drawable image = ((ImageView) page).getDrawable();
		return image == null ? null : ((BitmapDrawable) image).getBitmap();
	}

	/**
	 * Waits until the pager has at least index + 1 children and that child has a bitmap. For
	 * example, index 0 needs one laid-out child with its image loaded.
	 */
	static View loadedPage(ViewPager pager, int index) throws InterruptedException {
		waitFor(() -> pager.getChildCount() > index && bitmapOf(pager.getChildAt(index)) != null);
		return pager.getChildAt(index);
	}

	@Test
	public void launcherLeadsToSignInRegisterAndAbout() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The buttons are found by position in the login button's parent: child 1 signs in, child
		// 2 registers and child 3 opens about.
		ViewGroup buttons = (ViewGroup) main.findViewById(R.id.main_login).getParent();
		buttons.getChildAt(1).performClick();
		assertEquals(LoginFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		buttons.getChildAt(2).performClick();
		Intent register = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginFragment.class.getName(), register.getComponent().getClassName());
		assertEquals(1, register.getIntExtra("type", 0));
		buttons.getChildAt(3).performClick();
		assertEquals(WXEntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bannersLoadOnlineAreCachedAndShowOffline() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = bannersOf(main);
		// Three banners are expected from the server's list, one page each.
		assertEquals(3, pager.getAdapter().getCount());
		loadedPage(pager, 0);
		// After scrolling to the last page, the test waits for the cache key. Each banner i must
		// then exist as "banner" + i + ".png" under the saved "imgpath".
		pager.setCurrentItem(2);
		SharedPreferences share = main.getSharedPreferences("share", 0);
		waitFor(() -> share.contains("historyimgs"));
		for (int i = 0; i < 3; i++) {
			assertTrue(new File(share.getString("imgpath", "") + "banner" + i + ".png").exists());
		}
		pager.setCurrentItem(0);
		// Back on page 0 the pager keeps two children, the current page and its neighbour, as
		// ViewPager's default offscreen limit of one allows.
		assertEquals(2, pager.getChildCount());

		// With the server down, the new activity must rebuild all three pages from the cache. Its
		// first page already shows a bitmap without any waiting.
		server.stop();
		ViewPager offline = bannersOf(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(3, offline.getAdapter().getCount());
		assertNotNull(bitmapOf(offline.getChildAt(0)));
	}

	@Test
	public void tappingBannerOpensItsPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		loadedPage(bannersOf(main), 0).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		// The url starts with a slash, so WebScanActivity loads it as baseurl +
		// "img/banner_a_red.png".
		assertEquals("/img/banner_a_red.png", page.getStringExtra("url"));

		WebScanActivity scan = Robolectric.buildActivity(WebScanActivity.class, page).setup().get();
		WebView web = (WebView) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(scan.getString(R.string.baseurl) + "img/banner_a_red.png", shadowOf(web).getLastLoadedUrl());

		ViewPager pager = bannersOf(main);
		// A hand-built adapter with a relative image path and an empty url must still load its
		// image, or loadedPage times out.
		pager.setAdapter(new HomePagerAdapter(main, new JSONArray("[{\"image\":\"img/banner_b_green.png\",\"url\":\"\"}]"), main.queue, true));
		loadedPage(pager, 0);
	}
}
