/*
 * Launcher screen that decides whether the app's data must be downloaded first. It checks the
 * plazas table; then, if the default preference "tieneDatos" is empty, it downloads the full JSON
 * and loads it into the tables, opening IniActivity only when that returns "ok" and showing the
 * error text otherwise. When data already exists, it starts a background version check, which
 * writes version_nueva for IniActivity, and opens IniActivity at once. Both download URLs are
 * built from the "servidor" preference, with a default base.
 */
package com.fennetix.milistamir;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennetix.milistamir.DB.Consultas;
import com.fennetix.milistamir.DB.ConsultasBuscar;

import org.json.JSONObject;

public class MainActivity extends Activity {
	
	TextView mensajeError;
	TextView preparando;
	
	SharedPreferences prefs;
	SharedPreferences.Editor editorPrefs;
	
	ProgressBar pbarMain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // quitar titulo a ventana
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        // Hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_main);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		mensajeError = (TextView)findViewById(R.id.mensajeError);
		preparando = (TextView)findViewById(R.id.preparando);
		pbarMain = (ProgressBar)findViewById(R.id.pbarMain);
		
		String tieneDatos = prefs.getString("tieneDatos", "");
		
		// Comprueba la tabla de plazas
		ConsultasBuscar.compruebaTablaPlazas(this);
		
		// An empty string means no stored data, so the blocking first download is run.
		if (tieneDatos.equals("")) {
			new AsyncTaskParseJson().execute();
		}
		else{
			// The result string of this task is never read, so a failed check stays silent and
			// version_nueva keeps its earlier value. IniActivity can read the preference before
			// this commit, in which case it sees the old number until its next creation.
			new AsyncTaskGetVersion().execute();
			
			// LET'S GO....
			Intent intent = new Intent(this, IniActivity.class);
			startActivity(intent);
		}
	}
	
	
	@Override
    public void onBackPressed() {
    	Intent intent = new Intent(Intent.ACTION_MAIN);
    	intent.addCategory(Intent.CATEGORY_HOME);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent);
    }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	
	public class AsyncTaskGetVersion extends AsyncTask<String, String, String> {
		
	    /**
	     * Field initialisers run when the task is constructed on the UI thread, reading the server
	     * base from the outer activity's preferences.
	     */
	    String versionJsonStringUrl = prefs.getString("servidor", "https://app.example") + "/getVersion.aspx";
	    
		@Override
		protected String doInBackground(String... params) {
			try {
				JSONParser jParser = new JSONParser();
				JSONObject jObj = jParser.getJSONFromUrl(versionJsonStringUrl);
				
				// A null result from the parser, a missing "version" key or a non-numeric value
				// all throw here and are caught below as an error string.
				String v = jObj.getString("version");
				int version = Integer.parseInt(v);
				
				// editorPrefs is a field of the outer activity, shared with any other code that
				// uses it.
				editorPrefs = prefs.edit(); 
				editorPrefs.putInt("version_nueva", version);
				
				editorPrefs.commit();
				
				return("");
			} 
			catch (Exception ex){
				return("Error al descargar: "+ex.getMessage());
			}

		}

	}
	
	
	
	public class AsyncTaskParseJson extends AsyncTask<String, String, String> {
		
		
	    String jsonStringUrl = prefs.getString("servidor", "https://app.example") + "/getJSON.aspx";

		
		@Override
		protected void onPreExecute() {
		
		}
		
		

		@Override
		protected String doInBackground(String... params) {
			
			try {
				JSONParser jParser = new JSONParser();
				JSONObject jObj = jParser.getJSONFromUrl(jsonStringUrl);
				
				// The loader returns "ok" on success; any other text is passed on with an "Error:
				// " prefix.
				String resultado = Consultas.volcarJsonATablas(jObj, getApplicationContext());
				if (resultado.equals("ok")) {
					return "ok";
				}
				return("Error: "+resultado);
			} 
			catch (Exception ex){
				// Exceptions, including a null JSON object, become text that onPostExecute shows
				// on screen.
				return("Error al descargar: "+ex.getMessage());
			}

		}

		
		
		@Override
		protected void onPostExecute(String resultado) {
			// On failure the progress views are hidden and the error text replaces them, leaving
			// the user on this screen.
			if (resultado.equals("ok")) {
				// LET'S GO
				Intent intent = new Intent(MainActivity.this, IniActivity.class);
				MainActivity.this.startActivity(intent);
			}
			else{
				preparando.setVisibility(View.GONE);
				pbarMain.setVisibility(View.GONE);
				mensajeError.setText(resultado);
				mensajeError.setVisibility(View.VISIBLE);
			}
			
		}
		
	}

}
