/*
 * Full-screen activity that shows a messages web page inside a WebView. Its back button plays a
 * click sound when the "sonidoOnOff" preference is on and then returns to IniActivity. The sound
 * player is created in onCreate and released in onDestroy.
 */
package com.fennetix.milistamir;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class Avisos extends Activity{
    SharedPreferences prefs;
    SharedPreferences.Editor editorPrefs;
	MediaPlayer click;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
		setContentView(R.layout.avisos);
		click = MediaPlayer.create(getApplicationContext(), R.raw.click);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editorPrefs = prefs.edit();
		
		// Icono Back de la action bar
        ImageButton bBack = (ImageButton) findViewById(R.id.bBack);
		bBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A missing preference counts as "on", so the click plays by default.
				if (prefs.getString("sonidoOnOff", "on").equals("on")) {
					click.start();
				}
 				Intent inicio = new Intent(getApplicationContext(), IniActivity.class);
				startActivity(inicio);
			}
		});
		
		WebView webMensajes = (WebView) findViewById(R.id.wvMensajes);
		webMensajes.loadUrl("http://www.academia.example");
		// Without this client, tapped links would open outside the app; with it, they load in the
		// same WebView.
		webMensajes.setWebViewClient(new InsideWebViewClient());
	}
    
    private class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link here and returns true to tell the WebView the URL has been handled.
            view.loadUrl(url);
            return true;
        }
    }

	@Override
	public void onBackPressed() {
		// Back opens IniActivity instead of just returning to the previous screen.
		Intent inicio = new Intent(this, IniActivity.class);
		startActivity(inicio);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		click.release();
	}


}
