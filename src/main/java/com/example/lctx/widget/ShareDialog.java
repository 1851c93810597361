/*
 * Dialog with three share targets that hands the tapped view to a ShareListener and then closes.
 */
package com.example.lctx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.lctx.R;

public class ShareDialog extends Dialog {
	
	private ShareListener mListener;

	public ShareDialog(Context context) {
		super(context);
		setContentView(R.layout.shareapp_dialog_layout);
		findViewById(R.id.shareapp_target1).setOnClickListener(listener);
		findViewById(R.id.shareapp_target2).setOnClickListener(listener);
		findViewById(R.id.shareapp_target3).setOnClickListener(listener);
	}
	
	/**
	 * Field initializers run before the constructor body, so this is set when the constructor
	 * registers it; with no ShareListener set, a tap does nothing and the dialog stays open.
	 */
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mListener!=null){
				mListener.sharetotarget(v);
				dismiss();
			}
			
		}
	};
	
	public interface ShareListener{
		public void sharetotarget(View v);
	}
	
	public ShareListener getmListener() {
		return mListener;
	}

	public void setmListener(ShareListener mListener) {
		this.mListener = mListener;
	}
	
}
