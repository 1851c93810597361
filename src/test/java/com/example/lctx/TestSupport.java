/*
 * Helpers for the Robolectric tests. startServer listens on the port parsed from the baseurl
 * resource and serves banners from a folder path taken relative to the working directory. install
 * registers a package with a chosen versionCode in the shadow package manager. waitFor polls a
 * condition while running main-looper work.
 */
package com.example.lctx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import lctxserver.LctxServer;

import org.robolectric.RuntimeEnvironment;

/** Starts the server stand-in at baseurl's port, installs the share apps, and waits on the main looper. */
final class TestSupport {

	static LctxServer startServer() throws IOException {
		// Uri.getPort gives -1 when baseurl names no port, so baseurl must carry an explicit one.
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.baseurl)).getPort();
		return new LctxServer(port, new File("stubs/server/lctxserver")).start();
	}

	static void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 15 seconds. Each turn runs queued main-looper work, which is how
		// Volley's answers reach the views, then sleeps 10 ms so background threads can progress.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
