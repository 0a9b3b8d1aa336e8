/*
 * Shows a dialog with no title, a transparent background and no cancelling, holding a message from
 * a layout. showDialog must run before setzeMessage, because only showDialog looks up the text
 * view. A back key press closes both the dialog and the activity that owns it.
 */
package com.taltania.mote200.hilfsklassen;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.taltania.mote200.R;

public class DialogAnimation extends Dialog {

	private boolean sichtbar = false;
	private TextView messageText;
	private Activity activity;
	public DialogAnimation(Activity a) throws NullPointerException{
		super(a);
		activity = a;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.setCancelable(false);	
		
	}
	
	/**
	 * Sets the content view again on every call, so the text view is looked up anew each time.
	 */
	public void showDialog(String message){
		setContentView(R.layout.dialog_suchanimation);	
		messageText = findViewById(R.id.message_dialog_text_view);
		messageText.setText(message);
		
		sichtbar = true;
		this.show();
	}
	
	public void dialogDismiss(){
		this.dismiss();
		sichtbar = false;
	}
	
	/**
	 * Posts the text change to the UI thread, so it can be called from any thread; messageText is
	 * still null unless showDialog has run first.
	 */
	public void setzeMessage(final String message){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				messageText.setText(message);
				
			}
		});
	}
	
	/**
	 * Follows only calls to showDialog and dialogDismiss; the dismiss in onKeyDown leaves it true.
	 */
	public boolean isSichtbar(){
		return sichtbar;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.dismiss();
			activity.finish();
		}
	
		// Returns false even after handling back, so the key event is reported as unhandled.
		return false;
	}

	

}
