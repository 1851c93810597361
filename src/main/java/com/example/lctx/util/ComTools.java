/*
 * Keeps downloaded banner bitmaps by position in a static map, then saves them on a background
 * thread to files named "banner" plus position plus the image's extension, and stores the source
 * JSON array in shared preferences. Each file holds a bitmap's PNG encoding written through Java
 * serialization, and getBitmap reads it back and decodes it. The map, file listing and context are
 * static and shared by all callers, so addBitmap must run for each position before startSave.
 */
package com.example.lctx.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi")
public class ComTools {

	/**
	 * Keyed by pager position; adding the same position again replaces the earlier bitmap.
	 */
	static Map<Integer,Bitmap> map=new HashMap<Integer, Bitmap>();
	static String[] historynames;
	static Context mCxt;
	public static void addBitmap(Bitmap mBitmap,int position,Context cxt){
		map.put(position, mBitmap);
		mCxt=cxt;
	}

	public static void startSave(final JSONArray array,final String path,final Context cxt){
					
					new Thread(){
						public void run() {
							Set<Map.Entry<Integer, Bitmap>> set=map.entrySet();
							Iterator<Map.Entry<Integer, Bitmap>> iterator=set.iterator();
							try{
								while (iterator.hasNext()) {
									Map.Entry<Integer, Bitmap> v=iterator.next();
									
									// Each entry's key indexes the array, so key 0 with an image
									// value of "img/a.png" gives the file name "banner0.png".
									String s=array.getJSONObject(v.getKey()).getString("image");
									String savekey="banner"+v.getKey()+s.substring(s.lastIndexOf("."));
									saveBitmap(v.getValue(), savekey.trim(),mCxt,path);
									
								}
								
								// A JSONException from any entry ends the loop and also skips this
								// preference write.
								SharedPreferences share=cxt.getSharedPreferences("share", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor=share.edit();
								editor.putString("historyimgs", array.toString());
								editor.commit();
								
								
							}catch(JSONException e){
								e.printStackTrace();
							}
							
						};
					}.start();
		
	}
	
	public static void saveBitmap(Bitmap mBitmap,String imageURL,Context cxt,String path) {
		File parent=new File(path);
        if(historynames==null){
        	if (!parent.exists()){
        		parent.mkdirs();
        	}
        	historynames=parent.list();
        }
		// Only the part after the last slash names the file, so "x/banner0.png" becomes
		// "banner0.png".
		String bitmapName=imageURL.substring(imageURL.lastIndexOf("/")+1);
		if (historynames!=null){
			for(String s:historynames){
				// Only listed names longer than 12 characters are checked: an exact match means
				// the file is already saved and the method returns, while a match on the first six
				// characters is passed to cxt.deleteFile.
				if(s!=null&&s.length()>12){
					if(s.equals(bitmapName)){
						return;
					}else if(s.substring(0,6).equals(bitmapName.substring(0,6))){
						cxt.deleteFile(s);
					}
				}
				
			}
		}
		File file=new File(parent,bitmapName);

		if (file.exists()){
			file.delete();
		}
	
		try {
				file.createNewFile();
				file.setWritable(true, true);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
  
		// the PNG bytes are stored as a serialized byte[] object
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bb = baos.toByteArray();
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(bb);
		    
		} catch (Exception e) {
		    e.printStackTrace();
		}finally{
			if(fos != null){
			    try {
			        fos.close();
			    } catch (IOException e) {
			        e.printStackTrace();
			    }
			}
			if(oos != null){
			    try {
			        oos.close();
			    } catch (IOException e) {
			        e.printStackTrace();
			    }
			}

		}
	}
	public static Bitmap getBitmap(String fileName,Context cxt,String path){
		String bitmapName=fileName.substring(fileName.lastIndexOf("/")+1).trim();
		// path is joined without a separator, so it must end with "/", which the adapter's cache
		// path does.
		File file=new File(path+bitmapName);
		FileInputStream fis=null;
		ObjectInputStream ois=null;
		try{
			fis=new FileInputStream(file);
			ois=new ObjectInputStream(fis){
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Any class other than byte[] in the stream is rejected, which ends in the
					// catch below and a null result.
					if (!byte[].class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName());
					}
					return super.resolveClass(desc);
				}
			};
			byte[] bb=(byte[])ois.readObject();
			return BitmapFactory.decodeByteArray(bb, 0, bb.length);
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if (fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			if (ois!=null){
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached on any failure, including a missing file or unreadable stream.
		return null;
	}
}
