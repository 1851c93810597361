/*
 * Builds the launcher screen. On create it registers on the default EventBus and asks baseurl +
 * "api/banner" for a JSON array of banners through a Volley queue, then hands the array to a
 * HomePagerAdapter for the pager. If that request fails, it rebuilds the pager from the JSON kept
 * under "historyimgs" in the "share" preferences. The click handlers start LoginFragment or
 * WXEntryActivity, and a posted User puts its name on the login button. The register in onCreate
 * is paired with the unregister in onDestroy.
 */
package com.example.lctx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.example.lctx.util.User;
import com.example.lctx.widget.HomePagerAdapter;
import com.example.lctx.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The launcher: home banners, and the way to sign in, register and the about screen.
 */
public class MainActivity extends Activity{

	ViewPager banner;
	Button login;
	/**
	 * Handed to every HomePagerAdapter this activity builds, online or from the cache.
	 */
	RequestQueue queue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		banner=(ViewPager)findViewById(R.id.main_banner);
		login=(Button)findViewById(R.id.main_login);
		// Registered before the request is queued, so a User posted at any time while the activity
		// lives reaches onEventMainThread.
		EventBus.getDefault().register(this);
		queue=Volley.newRequestQueue(this);
		// Volley delivers both listeners on the main thread, which is why they can set the pager's
		// adapter directly.
		queue.add(new JsonArrayRequest(getResources().getString(R.string.baseurl)+"api/banner", new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				// The last argument is true for a freshly fetched list and false for the cached
				// one in the error branch.
				banner.setAdapter(new HomePagerAdapter(MainActivity.this, response, queue, true));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 离线时显示上次缓存的banner
				String history=getSharedPreferences("share",MODE_PRIVATE).getString("historyimgs", "");
				try {
					// A missing key gives the default "", and then the pager keeps no adapter.
					// Cached text that is not a JSON array only has its stack trace printed.
					if(!history.equals("")){
						banner.setAdapter(new HomePagerAdapter(MainActivity.this, new JSONArray(history), queue, false));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}));
	}

	public void login(View v){
		startActivity(new Intent(this,LoginFragment.class));
	}

	/**
	 * Opens the same screen as login; the int extra "type" = 1 is what selects the register flow.
	 */
	public void register(View v){
		Intent intent=new Intent(this,LoginFragment.class);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	public void about(View v){
		startActivity(new Intent(this,WXEntryActivity.class));
	}

	/**
	 * EventBus calls this on the main thread for each posted User while registered, replacing the
	 * button's sign-in label with the display name.
	 */
	public void onEventMainThread(User user){
		login.setText(user.getName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
