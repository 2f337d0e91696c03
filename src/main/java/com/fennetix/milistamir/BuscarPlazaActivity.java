/*
 * Builds a search from up to five cascading filters: specialty, autonomous community, province,
 * locality and centre. Each filter button opens ListaFiltro for a result, passing the current
 * filter texts and using the button's tag as request code. The chosen value becomes the button
 * text, and every filter below it in that order is reset. The button texts are the filter state,
 * with the placeholder label meaning unset. onBuscar passes them to ListaFiltradosActivity once at
 * least two are set.
 */
package com.fennetix.milistamir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class BuscarPlazaActivity extends Activity {
	Button especialidadesBtn;
	Button ccaaBtn;
	Button provinciasBtn;
	Button localidadesBtn;
	Button centrosBtn;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_buscar_plaza);
		
		especialidadesBtn = (Button) findViewById(R.id.especialidadesBtn);
		ccaaBtn = (Button) findViewById(R.id.ccaaBtn);
		provinciasBtn = (Button) findViewById(R.id.provinciasBtn);
		localidadesBtn = (Button) findViewById(R.id.localidadesBtn);
		centrosBtn = (Button) findViewById(R.id.centrosBtn);

		// Tags 1 to 5 are the request codes used by onClickFiltro and matched in onActivityResult,
		// in the same top-down order as the filters.
		especialidadesBtn.setTag(1);
		ccaaBtn.setTag(2);
		provinciasBtn.setTag(3);
		localidadesBtn.setTag(4);
		centrosBtn.setTag(5);
	}
	
	public void onClickFiltro (View v) {
		Button boton = (Button) v;
		
		Intent intent = new Intent(BuscarPlazaActivity.this, ListaFiltro.class);
		// Sends every filter's current text, placeholders included, to the picker screen.
		intent.putExtra("filtros", getTextosFiltros());
		// The tags are boxed Integers set in onCreate, so this cast holds only for these five
		// buttons.
		int requestCode = (Integer) boton.getTag();
		intent.putExtra("requestCode", requestCode);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Default target for the result text; a recognised request code with RESULT_OK replaces it
		// with the real button.
		Button resultado = new Button(BuscarPlazaActivity.this);
		
		//Especialidades
		if(requestCode == 1){
        	if(resultCode == RESULT_OK){
				resultado = (Button) findViewById(R.id.especialidadesBtn);
				resultado.setTextColor(getResources().getColor(R.color.azul_fuerte));
				resetCA();
				resetProvincia();
				resetLocalidad();
				resetCentro();
        	}
        }
		//CCAA
		else if(requestCode == 2){
        	if(resultCode == RESULT_OK){
				resultado = (Button) findViewById(R.id.ccaaBtn);
				resultado.setTextColor(getResources().getColor(R.color.azul_fuerte));
				resetProvincia();
				resetLocalidad();
				resetCentro();
        	}
        }
		//Provincia
		else if(requestCode == 3){
        	if(resultCode == RESULT_OK){
				resultado = (Button) findViewById(R.id.provinciasBtn);
				resultado.setTextColor(getResources().getColor(R.color.azul_fuerte));
				resetLocalidad();
				resetCentro();
        	}
		}
		//Localidad
		else if(requestCode == 4){
			if(resultCode == RESULT_OK){
				resultado = (Button) findViewById(R.id.localidadesBtn);
				resultado.setTextColor(getResources().getColor(R.color.azul_fuerte));
				resetCentro();
			}
		}
		//Centro
		else if(requestCode == 5){
			if(resultCode == RESULT_OK){
				resultado = (Button) findViewById(R.id.centrosBtn);
				resultado.setTextColor(getResources().getColor(R.color.azul_fuerte));
			}
		}
		
        // The chosen value arrives under the "elegido" extra and becomes the button's text, which
        // is where the filter value is kept.
        if(resultCode == RESULT_OK){
        	resultado.setText(data.getExtras().getString("elegido")); 
        }
		else {
        	// Cancelling leaves the filter as it was.
        	Log.w("SIN RESULTADOS","SIN RESULTADOS");
        }
	}
	
	/**
	 * Clears all five filters back to their placeholder labels.
	 */
	public void onResetear(View v) {
		
		//**RESET ESPECIALIDAD Y OTROS FILTROS INFERIORES
		resetEspecialidad();

		resetCA();

		resetProvincia();
		
		resetLocalidad();

		resetCentro();
	}

	public void onBuscar (View v){
		// Counts the filters whose text differs from the placeholder label, so these strings must
		// match the ones the reset methods set.
		int filtros = 0;
		
		if(!especialidadesBtn.getText().equals("Especialidad")){filtros++;}
		if(!ccaaBtn.getText().equals("Comunidad Autónoma")){filtros++;}
		if(!provinciasBtn.getText().equals("Provincia")){filtros++;}
		if(!localidadesBtn.getText().equals("Localidad")){filtros++;}
		if(!centrosBtn.getText().equals("Centro")){filtros++;}
		
		// For example, specialty and province chosen gives 2 and the search opens; specialty alone
		// gives 1 and only the warning dialog shows.
		if(filtros<2) {
			new AlertDialog.Builder(BuscarPlazaActivity.this)
		    .setTitle("Pocos filtros")
		    .setMessage("Necesitas filtrar por, al menos, dos valores")
		    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	//do nothing
		        }
		    })
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .show();
		}
		else {
			Intent inicio = new Intent(this, ListaFiltradosActivity.class);
			inicio.putExtra("filtros", getTextosFiltros());
			startActivity(inicio);
		}
	}
	
	/**
	 * Each reset greys the text, plays the fade-out animation and restores the placeholder label,
	 * which onBuscar reads as unset.
	 */
	public void resetEspecialidad () {
        especialidadesBtn.setTextColor(getResources().getColor(R.color.gris_oscuro));
		Animation animacion = AnimationUtils.loadAnimation(BuscarPlazaActivity.this, R.anim.fade_out);
		especialidadesBtn.startAnimation(animacion);
		especialidadesBtn.setText("Especialidad");
	}
	
	public void resetCA () {
        ccaaBtn.setTextColor(getResources().getColor(R.color.gris_oscuro));
		Animation animacion = AnimationUtils.loadAnimation(BuscarPlazaActivity.this, R.anim.fade_out);
		ccaaBtn.startAnimation(animacion);
		ccaaBtn.setText("Comunidad Autónoma");
	}
	
	public void resetProvincia () {
        provinciasBtn.setTextColor(getResources().getColor(R.color.gris_oscuro));
		Animation animacion = AnimationUtils.loadAnimation(BuscarPlazaActivity.this, R.anim.fade_out);
		provinciasBtn.startAnimation(animacion);
		provinciasBtn.setText("Provincia");
	}
	
	public void resetLocalidad () {
        localidadesBtn.setTextColor(getResources().getColor(R.color.gris_oscuro));
		Animation animacion = AnimationUtils.loadAnimation(BuscarPlazaActivity.this, R.anim.fade_out);
		localidadesBtn.startAnimation(animacion);
		localidadesBtn.setText("Localidad");
	}
	
	public void resetCentro() {
        centrosBtn.setTextColor(getResources().getColor(R.color.gris_oscuro));
		Animation animacion = AnimationUtils.loadAnimation(BuscarPlazaActivity.this, R.anim.fade_out);
		centrosBtn.startAnimation(animacion);
		centrosBtn.setText("Centro");
	}
	
	public Bundle getTextosFiltros () {
	    Bundle resultados = new Bundle();
	    // Unset filters are sent as their placeholder labels, not as empty values.
	    resultados.putString("especialidad",  (String) especialidadesBtn.getText());
	    resultados.putString("ca",  (String) ccaaBtn.getText());
	    resultados.putString("provincia", (String) provinciasBtn.getText());
	    resultados.putString("localidad", (String) localidadesBtn.getText());
	    resultados.putString("centro",  (String) centrosBtn.getText());
	    	
	    return resultados;
	}

    //Método para flecha de regreso de la Action Bar
    public void onBack (View v) {
    	// View.setAlpha exists only from Honeycomb on, so older devices fade the arrow with a
    	// short animation instead.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);
			buttonClick.setDuration(250);
			buttonClick.setFillAfter(false);
			v.startAnimation(buttonClick);
		}
		else {
			v.setAlpha(0.5f);
		}
		finish();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from showing.
		return false;
	}

}
