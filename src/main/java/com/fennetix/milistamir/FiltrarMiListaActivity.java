/*
 * Filter menu for the user's own list that keeps its state in static fields of MiListaMIRActivity.
 * Each option's tag, read as a string, selects an action: 1 clears every filter and closes, while
 * 2 to 5 open MiListaFiltro for specialty, province, locality or centre. When a choice comes back,
 * the other three filters are cleared so that at most the one just picked remains, and the screen
 * closes.
 */
package com.fennetix.milistamir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class FiltrarMiListaActivity extends Activity {
	public MiListaMIRActivity lista = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filtrar_mi_lista);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	public void onClickFiltro(View view) {
		// The tag must be a numeric string set in the layout; a missing or non-numeric tag throws
		// here.
		int requestCode = Integer.parseInt((String) view.getTag());
		switch (requestCode) {
		case 1:
			resetEspecialidad();
			resetProvincia();
			resetLocalidad();
			resetCentro();
			finish();
			break;
		case 2:
			Intent filtro2 = new Intent(this, MiListaFiltro.class);
			filtro2.putExtra("tipoFiltro", "especialidad");
			filtro2.putExtra("requestCode", 2);
			startActivityForResult(filtro2, 2);
			break;
		case 3:
			Intent filtro3 = new Intent(this, MiListaFiltro.class);
			filtro3.putExtra("tipoFiltro", "provincia");
			filtro3.putExtra("requestCode", 3);
			startActivityForResult(filtro3, 3);
			break;
		case 4:
			Intent filtro4 = new Intent(this, MiListaFiltro.class);
			filtro4.putExtra("tipoFiltro", "localidad");
			filtro4.putExtra("requestCode", 4);
			startActivityForResult(filtro4, 4);
			break;
		case 5:
			Intent filtro5 = new Intent(this, MiListaFiltro.class);
			filtro5.putExtra("tipoFiltro", "centro");
			filtro5.putExtra("requestCode", 5);
			startActivityForResult(filtro5, 5);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Button resultado = new Button(this);
		
		if(requestCode == 1){
			
        	if(resultCode == RESULT_OK){
				resetEspecialidad();
				resetProvincia();
				resetLocalidad();
				resetCentro();
        	}
        }
		//Especialidad
		else if(requestCode == 2){
        	if(resultCode == RESULT_OK){
				resetProvincia();
				resetLocalidad();
				resetCentro();
        	}
        }
		//Provincia
		else if(requestCode == 3){
        	// Picking a province clears specialty, locality and centre, so at most the province
        	// filter remains set.
        	if(resultCode == RESULT_OK){
				resetEspecialidad();
				resetLocalidad();
				resetCentro();
        	}
		}
		//Localidad
		else if(requestCode == 4){
			if(resultCode == RESULT_OK){
				resetEspecialidad();
				resetProvincia();
				resetCentro();
			}
		}
		//Centro
		else if(requestCode == 5){
			if(resultCode == RESULT_OK){
				resetEspecialidad();
				resetProvincia();
				resetLocalidad();
			}
		}
		
        if(resultCode == RESULT_OK){
        	resultado.setText(data.getExtras().getString("elegido")); 
        }
		else {
        	Log.w("SIN RESULTADOS","SIN RESULTADOS");
        }
        // Closes after every result, including a cancelled one.
        finish();
	}
	
	public void resetEspecialidad () {
		// An empty string marks the filter as unset.
		MiListaMIRActivity.especialidad="";
	}
	
	public void resetProvincia () {
		MiListaMIRActivity.provincia="";
	}
	
	public void resetLocalidad () {
		MiListaMIRActivity.localidad="";
	}
	
	public void resetCentro() {
		MiListaMIRActivity.centro="";
	}
	
	/**
	 * Unlike option 1, this clears the filters but keeps the screen open.
	 */
	public void onResetear (View v) {	
		resetEspecialidad();
		resetProvincia();
		resetLocalidad();
		resetCentro();
	}
	
	public void onBack (View v) {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
