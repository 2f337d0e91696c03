/*
 * Lists the plazas that match the filter names passed under "filtros" in the intent extras. Each
 * name except centro is turned into an id with getEntidadByNombre before the search. MiAdaptador
 * tags each row with its item's id and paints chosen rows blue; tapping a row toggles its chosen
 * state in the database and repaints it at once.
 */
package com.fennetix.milistamir;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennetix.milistamir.DB.ConsultasBuscar;
import com.fennetix.milistamir.DB.EntidadMLM;

import java.util.ArrayList;

public class ListaFiltradosActivity extends Activity {
	
	ListView resultadoBusqueda;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// quitar titulo a ventana
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        // Hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.activity_lista_filtrados);
		resultadoBusqueda = (ListView)findViewById(R.id.resultadoBusqueda);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		// The intent must carry extras with a "filtros" bundle; without them getBundle or
		// getString is called on null and creation fails.
		Bundle filtros = extras.getBundle("filtros");
				
		// Centro is passed as the raw name, while the other four filters are passed as ids.
		ArrayList<EntidadMLM> lista = (ArrayList<EntidadMLM>) ConsultasBuscar.buscar(this,
				ConsultasBuscar.getEntidadByNombre("especialidad", filtros.getString("especialidad"), this).getId(),
				ConsultasBuscar.getEntidadByNombre("ca", filtros.getString("ca"), this).getId(),
				ConsultasBuscar.getEntidadByNombre("provincia", filtros.getString("provincia"), this).getId(),
				ConsultasBuscar.getEntidadByNombre("localidad", filtros.getString("localidad"), this).getId(),
				filtros.getString("centro"));
		
		MiAdaptador adaptador = new MiAdaptador(this, lista);		
		
		resultadoBusqueda.setAdapter(adaptador);
		
		resultadoBusqueda.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Marca o desmarca la plaza como elegida
				int miListaId = (Integer) v.getTag();
				// Toggle: for example, if id 42 is already chosen it is removed and the row turns
				// white; otherwise it is added and turns blue, the same colours MiAdaptador uses
				// when the row is drawn again.
				if (ConsultasBuscar.existeElegido(getApplicationContext(), miListaId)) {
					ConsultasBuscar.removeElegidoByMiListaMIRId(getApplicationContext(), miListaId);
					v.setBackgroundColor(v.getResources().getColor(R.color.blanco));
				}
				else{
					ConsultasBuscar.addElegido(getApplicationContext(), miListaId);
					v.setBackgroundColor(v.getResources().getColor(R.color.azul_seleccion));
				}
				
				
			}
			
		});
		
	}
	
	
	/**
	 * The list stays below MiListaMIRActivity, so the button dimmed by onGoMilistaMIR is restored
	 * when it shows again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.goMilistaMIRBtn).setAlpha(1);
	}

	/**
	 * Dims the button for brief feedback (an animation before Honeycomb, alpha after) and closes
	 * the results.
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
	
	
	/**
	 * Unlike IniActivity.onElegidos, this leaves the static filters of MiListaMIRActivity as they
	 * were, so that screen opens with its last filter values. This activity is not finished, so
	 * onResume runs when the user comes back.
	 */
	public void onGoMilistaMIR(View  v){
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
        startActivity(new Intent(this, MiListaMIRActivity.class));
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

}
