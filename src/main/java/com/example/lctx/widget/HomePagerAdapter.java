/*
 * Pager adapter showing one full-width image per element of a JSON array, each element giving an
 * "image" path and a click "url". Online, it loads each image with a Volley request, keeps it in
 * bitmaps and in ComTools, and once every position has a bitmap asks ComTools to save them all
 * under imgPath. Offline, it reads those saved files back using the same "banner" plus position
 * naming.
 */
package com.example.lctx.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.example.lctx.R;
import com.example.lctx.WebScanActivity;
import com.example.lctx.util.ComTools;

import org.json.JSONArray;
import org.json.JSONException;

public class HomePagerAdapter extends PagerAdapter{
	
	JSONArray arrayImgs=new JSONArray();
	Bitmap.Config config=Bitmap.Config.RGB_565;
	RequestQueue queue;
	/**
	 * One slot per array element; a null slot means that position has no image yet.
	 */
	Bitmap[] bitmaps=null;
	Activity act;
	boolean online;
	int imgWidth;
	int imgHeight;
	String key;
	String baseurl;
	String imgPath;
	
	View.OnClickListener listener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String url=(String) v.getTag();
			if (url==null||url.equals("")){
				return;
			}
			Intent intent=new Intent(act,WebScanActivity.class);
			intent.putExtra("url",url);
			act.startActivity(intent);
		}
	};
	public HomePagerAdapter(Activity activity,JSONArray imgsarray,RequestQueue queue,boolean online){
		act=activity;
		this.online=online;
		baseurl=act.getResources().getString(R.string.baseurl);
		imgWidth=act.getResources().getDisplayMetrics().widthPixels;
		// Height is a fixed ratio of screen width, e.g. 1080 px wide gives (int)(1080*0.3886) =
		// 419 px.
		imgHeight=(int) (imgWidth*0.3886);
		this.queue=queue;
		arrayImgs=imgsarray;
		bitmaps=new Bitmap[imgsarray.length()];
		
		SharedPreferences share=act.getSharedPreferences("share",Activity.MODE_PRIVATE);
		// The cache directory is chosen once and kept in preferences; both branches end it with
		// "/", which ComTools.getBitmap needs.
		imgPath=share.getString("imgpath", "");
		if (imgPath.equals("")){
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				imgPath=activity.getExternalCacheDir().getAbsolutePath()+"/";//外部缓存路径，应用卸载时会被删除
				
			}else{
				imgPath=activity.getCacheDir().getAbsolutePath()+"/";
			}
			SharedPreferences.Editor editor=share.edit();
			
			editor.putString("imgpath", imgPath);
			editor.commit();
		}
	}

	@Override
	public int getCount() {
		return arrayImgs.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key.
		return view==object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ImageView view=new ImageView(container.getContext());
		
		try{
			// key is a field that every call overwrites.
			key=arrayImgs.getJSONObject(position).getString("image");
		}catch (JSONException e){
			e.printStackTrace();
		}
		
		if (bitmaps[position]!=null){
			view.setImageBitmap(bitmaps[position]);


		}else{
			if(online){
				// The leading slash is dropped before joining with baseurl, so "/img/a.png"
				// becomes "img/a.png".
				String key1=key;
				if(key.indexOf("/")==0){
					 key1=key.substring(1);
				}
				ImageRequest imgRequest=new ImageRequest(baseurl+key1, new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						view.setImageBitmap(response);
						bitmaps[position]=response;
						ComTools.addBitmap(response,position,act);
						// A failed request leaves its slot null, so this check stays false and
						// nothing is saved until that position loads.
						boolean end=true;
						for (Bitmap b:bitmaps){
							if(b==null){
								end=false;
								break;
							}
						}
						// save only once every banner has been loaded
						if (end) {
							ComTools.startSave(arrayImgs,imgPath,act);
						}
						

					}
				}, imgWidth, imgHeight, config, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
				queue.add(imgRequest);}//end of opening online.

			else {
				// Must match the name startSave wrote, e.g. position 1 and "a/b.jpg" give
				// "banner1.jpg".
				String savekey="banner"+position+key.substring(key.lastIndexOf("."));
				Log.v("step","获取banner图名称"+savekey);
				// A null result, such as when no file was saved, leaves the slot null and the view
				// empty.
				Bitmap bitmap = ComTools.getBitmap(savekey.trim(),act,imgPath);
				bitmaps[position]=bitmap;
				view.setImageBitmap(bitmap);
			}
				
		}

	    try {
			// The click listener reads this tag; a missing or empty url makes the tap do nothing.
			view.setTag(arrayImgs.getJSONObject(position).getString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setOnClickListener(listener);
		container.addView(view);
		

		return view;
	}

}
