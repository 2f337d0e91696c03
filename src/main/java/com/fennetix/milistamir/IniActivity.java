/*
 * Home screen of the app, shown full screen after MainActivity. On creation it reveals the update
 * button when the stored new version number is higher than the installed one, and it adds the
 * stored year to the label of the list button. Notifications take this path: pruebaNotificacion
 * appends each message as an HTML paragraph under "lastNotification" in the private "prefs" file
 * and posts a system notification. onResume turns the envelope icon white when that stored text is
 * non-empty, and onNotificaciones2 shows the text in a dialog. Closing that dialog clears the
 * text, the static list and the flag.
 */
package com.fennetix.milistamir;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public class IniActivity extends Activity {

	Button actualizar;
	Button milistamirBtn;
    /**
     * Static, so it is shared by every instance in the process; pruebaNotificacion adds each raw
     * message and the Cerrar button of onNotificaciones2 empties it.
     */
    public static ArrayList notificaciones = new ArrayList<String>();
    /**
     * Static flag behind the envelope icon. onResume only ever sets it to true, so once set it
     * stays true across resumes until one of the Cerrar buttons resets it.
     */
    public static boolean hayNotificaciones = false;
    
    /**
     * Default shared preferences holding the version numbers and the year; the notification text
     * lives in the separate "prefs" file instead.
     */
    SharedPreferences prefs;
    ImageButton notificacionesBtn;
    
    
    
    @Override
	protected void onResume() {
		// notificacionesBtn is assigned in onCreate, which always runs before the first onResume,
		// so the icon calls below have a view to work on.
		super.onResume();
		
    	//Si hay notificaciones guardadas, la variable hayNotificaciones se pone a true.
    	try{
    		Context c;
    		c = getApplicationContext();
    		SharedPreferences sharedPreferences = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    		String notificaciones = sharedPreferences.getString("lastNotification", "");
    		
    		// An empty string means nothing is stored, so the flag keeps its current value and the
    		// icon is chosen from it below.
    		if (notificaciones!=null && !notificaciones.equalsIgnoreCase("")) {
    			hayNotificaciones = true;
    		}
    	}
    	catch (Exception e) {
    		
    	}
		
		if (hayNotificaciones) {
			notificacionesBtn.setImageResource(R.drawable.sobre_blanco);
		}
		else{
			notificacionesBtn.setImageResource(R.drawable.sobre);
		}
	}
    

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // quitar titulo a ventana
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        // Hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_ini);
        actualizar = (Button)findViewById(R.id.actualizarBtn);
        
        milistamirBtn = (Button) findViewById(R.id.milistamirBtn);
        notificacionesBtn = (ImageButton)findViewById(R.id.notificacionesBtn);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both default to 0, so while neither is stored the button stays hidden.
        // MainActivity.AsyncTaskGetVersion writes version_nueva; for example, actual 3 and nueva 4
        // shows the button, while 4 and 4 does not.
        int versionActual = prefs.getInt("version_actual", 0);
        int versionNueva = prefs.getInt("version_nueva", 0);
        
        if (versionNueva > versionActual) {
        	actualizar.setVisibility(View.VISIBLE);
        }
        
        // With no stored year the default is "", so the label just gains a trailing space.
        String anio = prefs.getString("anio", "");
        
        String texto = (String)milistamirBtn.getText();
        milistamirBtn.setText(texto+ " "+ anio);
    }    
    
    
    public void onActualizar(View v){
    	startActivity(new Intent(this, UpdateDataActivity.class));
    }
    
    
    public void onBuscarPlaza(View v){
    	startActivity(new Intent(this, BuscarPlazaActivity.class));
    }
    
    
    public void onElegidos(View v){
    	Intent intent = new Intent(this, MiListaMIRActivity.class);
        //Poner los filtros vacios, para que cada vez que se llame 
    	//desde IniActivity presente opciones vacias.
        MiListaMIRActivity.especialidad = "";
        MiListaMIRActivity.provincia = "";
        MiListaMIRActivity.localidad = "";
        MiListaMIRActivity.centro = "";
    	
        startActivity(intent);
    }
    
    
    public void onInstrucciones(View v){
    	startActivity(new Intent(this, InstruccionesActivity.class));
    }
    
    
    /**
     * Shows the remote info page in a dialog. onNotificaciones2 also calls it with a null View, so
     * the parameter must stay unused.
     */
    public void onNotificaciones(View v){
    	AlertDialog.Builder builder = new AlertDialog.Builder(IniActivity.this);
		builder.setTitle("Notificaciones");
		
		WebView wv = new WebView(this);
		wv.loadUrl("https://app.example/info.aspx");
		
		// Los enlaces se abren fuera de la app
		wv.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        startActivity(intent);
		        // Returning true stops the WebView from following the link itself; the link is
		        // handed to an external viewer instead.
		        return true;
		    }
		});
		
		builder.setView(wv);
		
		builder.setNegativeButton("Cerrar",
				new DialogInterface.OnClickListener(){ 
					@Override public void onClick(DialogInterface dialog, int which) {
					// Resets only the flag and the icon. The stored "lastNotification" text is
					// left in place, so the next onResume sets the flag again if that text is
					// non-empty.
					hayNotificaciones = false;
					notificacionesBtn.setImageResource(R.drawable.sobre);
					dialog.dismiss();/*Response to clicking on Cancel Button*/}});
		
		builder.show();
	}
    
    
    public void onNotificaciones2(View v){

    	
		AlertDialog.Builder builder = new AlertDialog.Builder(IniActivity.this);
		builder.setTitle("Notificaciones");
		
		Context c = getApplicationContext();
		SharedPreferences sharedPreferences = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		String notificaciones = sharedPreferences.getString("lastNotification", "");
		
		// Wraps the stored paragraphs in a full page with a UTF-8 meta tag. For example,
		// "<p>Hola</p>" becomes "<html><head><meta
		// charset=utf-8></head><body><p>Hola</p></body></html>".
		String myHtmlString = "<html><head><meta charset=utf-8></head><body>"+notificaciones;
		myHtmlString += "</body></html>";
		
		// With nothing stored, the local dialog is skipped and the remote page is shown instead.
		if (notificaciones==null || notificaciones.equalsIgnoreCase("")) {
			onNotificaciones(null);
		}
		else{
			// NEW MESSAGE BUILDER
			WebView wv = new WebView(this);
			
		    wv.loadData(myHtmlString,"text/html; charset=UTF-8",null);
		    wv.setWebViewClient(new WebViewClient() {
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			        startActivity(intent);
			        return true;
			    }
			});
			
			builder.setView(wv);
			
			builder.setPositiveButton("InfoWeb",
					new DialogInterface.OnClickListener(){ @Override public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Dismisses this dialog before opening the remote one, so only one dialog
						// is on screen at a time.
						IniActivity.this.onNotificaciones(null);}});
			
			builder.setNegativeButton("Cerrar",
					new DialogInterface.OnClickListener(){ @Override public void onClick(DialogInterface dialog, int which) {
						// Clears every place the notifications are kept: the flag, the icon, the
						// stored text (committed synchronously, so the next onResume reads "") and
						// the static list.
						hayNotificaciones = false;
						notificacionesBtn.setImageResource(R.drawable.sobre);
						
						Context c;
						c = IniActivity.this.getApplicationContext();
			    		SharedPreferences sharedPreferences = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
			    		
			    		// Clear notifications from sharedPrefs
			    		
			    		SharedPreferences.Editor editor = sharedPreferences.edit();
			    		editor.putString("lastNotification", "");
			    		editor.commit();
						
						dialog.dismiss();
						IniActivity.notificaciones.clear();/*Response to clicking on Cancel Button*/}});
			
			builder.show();
		}
	}
    
    
	@Override
    public void onBackPressed() {
    	// Sends the user to the home screen instead of finishing, so this activity, and
    	// MainActivity beneath it, stay in the task.
    	Intent intent = new Intent(Intent.ACTION_MAIN);
    	intent.addCategory(Intent.CATEGORY_HOME);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent);
    }
    
    public void onLink(View v){
    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.web.example")));
    }
    
    /**
     * Stores the message and posts it as a system notification; it must run where
     * getApplicationContext is available.
     */
    public void pruebaNotificacion(String mensaje){
    	// Get persistent notifications
		Context c = getApplicationContext();
		SharedPreferences sharedPreferences = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		String notificaciones = sharedPreferences.getString("lastNotification", "");
		
		// Save notification
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Appends rather than replaces, and inserts the message into the HTML as-is. For example,
		// stored "<p>A</p>" plus "B" gives "<p>A</p><p>B</p>".
		editor.putString("lastNotification", notificaciones+"<p>"+mensaje+"</p>");
		editor.commit();
        
    	
    	// Add to lastNotificationS
    	this.notificaciones.add(mensaje);

        // Create the intent for notification
        Intent notIntent = new Intent(getApplicationContext(), MainActivity.class);

        // Tapping the notification opens MainActivity, which goes through its data check and then
        // opens this screen again.
        notIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Create the PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, notIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        Bitmap bitmapImg = BitmapFactory.decodeResource(getResources(),
    		     R.drawable.notificacion);
        
        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(getApplicationContext())
        .setSmallIcon(R.drawable.notificacion_small2)
        .setLargeIcon(bitmapImg)
        .setTicker(mensaje)
        .setContentTitle("miListaMIR")
        .setContentText(mensaje)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true);
        
        // Alternating delay and vibration times in milliseconds: wait 1000, vibrate 1000, wait
        // 1000, vibrate 1000, wait 1000.
        notBuilder.setVibrate(new long[] {1000, 1000, 1000, 1000, 1000});
        notBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager nm = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 0, so each new notification replaces the previous one in the shade, while the
        // stored HTML keeps every message.
        nm.notify(0, notBuilder.build());
    	
    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }
	
}
