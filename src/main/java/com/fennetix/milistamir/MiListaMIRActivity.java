package com.fennetix.milistamir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.fennetix.milistamir.DB.ConsultasBuscar;
import com.fennetix.milistamir.DB.EntidadMLM;

import java.util.ArrayList;

/**
 * The chosen places in priority order. The static filters are set by FiltrarMiListaActivity; an
 * empty string means no filter.
 */
public class MiListaMIRActivity extends Activity {

	/**
	 * Being static, these outlive the activity, so a set filter is still on when the list is
	 * opened again. They must stay non-null, because cumpleFiltro calls equals on them.
	 */
	public static String especialidad = "";
	public static String provincia = "";
	public static String localidad = "";
	public static String centro = "";

	ListView listaElegidos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// quitar titulo a ventana
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// This must come after requestWindowFeature, because requesting a window feature once
		// content is set throws.
		setContentView(R.layout.activity_mi_lista_mir);
		listaElegidos = (ListView)findViewById(R.id.listaElegidos);
	}

	/**
	 * The list is loaded each time the screen shows, so a filter picked in FiltrarMiListaActivity
	 * applies on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		ArrayList<EntidadMLM> lista = new ArrayList<EntidadMLM>();
		// A place is kept only when every set filter matches. With all four empty, every chosen
		// place shows, in the order getAllElegidos returns.
		for (EntidadMLM mlm : ConsultasBuscar.getAllElegidos(this)) {
			if (cumpleFiltro(especialidad, mlm.getEspecialidad()) && cumpleFiltro(provincia, mlm.getProvincia())
					&& cumpleFiltro(localidad, mlm.getLocalidad()) && cumpleFiltro(centro, mlm.getCentro())) {
				lista.add(mlm);
			}
		}

		// A fresh adapter is made on each resume, so the list is rebuilt rather than reused.
		listaElegidos.setAdapter(new AdaptadorElegidos(this, lista, listaElegidos));
	}

	// Ignores case, as the ...DeMiListaMir lists that the filters are picked from do.
	private boolean cumpleFiltro(String filtro, String valor) {
		// A null valor never matches a set filter, since equalsIgnoreCase(null) is false.
		return filtro.equals("") || filtro.equalsIgnoreCase(valor);
	}

	public void onFiltrar(View v){
		startActivity(new Intent(this, FiltrarMiListaActivity.class));
	}

}
