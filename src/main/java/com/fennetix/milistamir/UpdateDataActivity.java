/*
 * Full-screen activity that downloads the current catalogue and installs it locally. onCreate
 * loads preferences and views, then starts AsyncTaskParseJson. Off the UI thread, the task fetches
 * JSON from the configured server and passes it to Consultas.volcarJsonATablas. Only if that
 * returns "ok" does it clear saved choices and store the new version. onPostExecute then runs on
 * the UI thread and either opens IniActivity or hides the progress views and shows the error text.
 */
package com.fennetix.milistamir;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennetix.milistamir.DB.Consultas;
import com.fennetix.milistamir.DB.ConsultasBuscar;

import org.json.JSONObject;

public class UpdateDataActivity extends Activity {

    SharedPreferences prefs;
    SharedPreferences.Editor editorPrefs;

    TextView mensajeError;
    TextView preparando;
    ProgressBar pbarMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android throws if a window feature is requested after content has been set, so this call
        // has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.activity_update_data);
        // prefs must be assigned before the task is constructed, because the task's field
        // initializer reads the server address from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mensajeError = (TextView)this.findViewById(R.id.mensajeErrorUpdate);
        preparando = (TextView)this.findViewById(R.id.preparandoUpdate);
        pbarMain = (ProgressBar)this.findViewById(R.id.pbarMainUpdate);

        new AsyncTaskParseJson().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false stops the options menu from being shown.
        return false;
    }

    public class AsyncTaskParseJson extends AsyncTask<String, String, String> {

        // set your json string url here
        String jsonStringUrl = prefs.getString("servidor", "https://lista.app.example") + "/getJSON.aspx";

        @Override
        protected String doInBackground(String... arg0) {

            try {

                JSONParser jParser = new JSONParser();
                // get json string from url
                JSONObject json = jParser.getJSONFromUrl(jsonStringUrl);

                // vuelca el JSON en las tablas locales
                String guardado = Consultas.volcarJsonATablas(json, getApplicationContext());
                Log.w("GUARDADO", "guardado: "+guardado);
                if (guardado.equals("ok")){
                    // Saved choices are removed only once the new catalogue is in place, so a
                    // failed update keeps them.
                    ConsultasBuscar.removeAllElegidosByMiListaMIR(getApplicationContext());
                    Log.e("BORRADAS", "guardadas borradas al actualizar");
                    // volcarJsonATablas has already committed this same parsed value, so the write
                    // here stores it a second time.
                    int nuevaversion = Integer.parseInt(json.getString("version"));
                    editorPrefs = prefs.edit();
                    editorPrefs.putInt("version_actual", nuevaversion);
                    editorPrefs.commit();
                } else{
                    // Example: a missing "ccaa" array makes volcarJsonATablas return the
                    // JSONException message, and the user then sees it prefixed with "Error: ".
                    return "Error: "+guardado;
                }
            } catch (Exception e) {
                return "Error al descargar: "+e.getMessage();
            }

            return "ok";

        }

        @Override
        protected void onPostExecute(String resultado){

            if (resultado.equals("ok")){
                // IniActivity is started without finishing this activity, so this one stays in the
                // back stack.
                Intent i = new Intent(UpdateDataActivity.this, IniActivity.class);
                startActivity(i);
            }else{
                preparando.setVisibility(View.GONE);
                pbarMain.setVisibility(View.GONE);
                mensajeError.setText(resultado);
                mensajeError.setVisibility(View.VISIBLE);
            }
        }
    }

}
