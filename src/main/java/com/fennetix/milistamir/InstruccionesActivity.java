/*
 * Full-screen page that loads the remote instructions page into a WebView and offers a back button
 * that dims and then closes the screen.
 */
package com.fennetix.milistamir;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageButton;

public class InstruccionesActivity extends Activity {
	
	ImageButton volverDeInstrucciones;
	WebView instruccionesWV;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// quitar titulo a ventana
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        // Hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.activity_instrucciones);
		
		instruccionesWV = (WebView)findViewById(R.id.instruccionesWV);
		volverDeInstrucciones = (ImageButton)findViewById(R.id.volverDeInstrucciones);
		
		String url = "https://app.example/instrucciones.html";
		instruccionesWV.loadUrl(url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
		
	/**
	 * On versions before Honeycomb, where setAlpha is not available, a 250 ms fade to 0.5 is used
	 * without fillAfter; newer versions set the alpha directly. finish follows at once, so the
	 * dimming is only brief feedback.
	 */
	public void onBack(View v){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Animation animation;
			animation = new AlphaAnimation(1.0f, 0.5f);
			animation.setDuration(250);
			animation.setFillAfter(false);
			v.startAnimation(animation);
		}
		else{
			v.setAlpha(0.5f);
		}
		finish();
	}

}
