/*
 * Picker list for one search filter. The integer extra "requestCode" chooses which field to list,
 * from 1 (especialidad) to 5 (centro), and each list is narrowed by the filters chosen before it,
 * read from the "filtros" bundle. Tapping an entry returns it as "elegido" with RESULT_OK and
 * closes the list, so the caller must start this activity for a result to receive it.
 */
package com.fennetix.milistamir;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennetix.milistamir.DB.ConsultasBuscar;

import java.util.List;

public class ListaFiltro extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get the filters from the intent
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		Bundle filtros = extras.getBundle("filtros");
		
		// For case 2 especialidad must be present, since calling equals on a null value would
		// throw.
		String especialidad = filtros.getString("especialidad");
		String ca = filtros.getString("ca");
		String provincia = filtros.getString("provincia");
		String localidad = filtros.getString("localidad");

		
		// Any value outside 1 to 5 sets no adapter, so nothing is listed and no item can be
		// picked.
		int requestCode = getIntent().getExtras().getInt("requestCode");
		
		// 1: especialidad
		if (requestCode == 1) {
			List<String> especialidades = ConsultasBuscar.getEspecialidades(this);
			ArrayAdapter adapter = new ArrayAdapter(this, R.layout.milistamir_custom_list_item, especialidades);
			setListAdapter(adapter);
		}
		////////////////////////////////////////
		// 2: comunidad autónoma
		else if(requestCode == 2){
			
			// "Especialidad" is the unset placeholder, so every comunidad autónoma is listed.
			if (especialidad.equals("Especialidad")) {
				// Placeholder case: no specialty is chosen yet, so every comunidad is listed.
				List<String> ccaa = ConsultasBuscar.getCCAA(this);
				ArrayAdapter adapter = new ArrayAdapter(this, R.layout.milistamir_custom_list_item, ccaa);
				setListAdapter(adapter);
			}
			else{
				List<String> ccaa = ConsultasBuscar.getCCAAByEspecialidad(this, especialidad);
				ArrayAdapter adapter = new ArrayAdapter(this, R.layout.milistamir_custom_list_item, ccaa);
				setListAdapter(adapter);
			}
			
			
	    }
		
		////////////////////////////////////////
		// 3: provincia
	    else if(requestCode == 3){
			// Provincias are narrowed by both the specialty and the comunidad chosen before.
			List<String> provincias = ConsultasBuscar.getProvinciasFiltros(this, especialidad, ca);
			ArrayAdapter adapter = new ArrayAdapter(this, R.layout.milistamir_custom_list_item, provincias);
			setListAdapter(adapter);
	    }
	    ////////////////////////////////////////
		// 4: localidad
	    else if(requestCode == 4){
			List<String> localidades = ConsultasBuscar.getLocalidadesFiltros(this, especialidad, ca, provincia);
			ArrayAdapter adapter = new ArrayAdapter(this, R.layout.milistamir_custom_list_item, localidades);
			
			setListAdapter(adapter);
	    }
	    ////////////////////////////////////////
		// 5: centro
	    else if(requestCode == 5){			
			// Centros use all four earlier filters, the deepest level of the chain.
			List<String> centros = ConsultasBuscar.getCentrosFiltros(this, especialidad, ca, provincia, localidad);
			ArrayAdapter adapter = new ArrayAdapter(this, R.layout.milistamir_custom_list_item, centros);
			setListAdapter(adapter);
	    }
		
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) { 
		super.onListItemClick(l, v, position, id);
		
		// Marks the tapped row just before the list closes.
		v.setBackgroundResource(R.color.gris_fondo);
		// Each adapter is built from a List<String>, so every item is a String.
		String elegido = (String)getListAdapter().getItem(position);
		
		Bundle bundle = new Bundle();
		bundle.putString("elegido", elegido);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// The result goes back to the caller, which reads the choice under "elegido".
		setResult(RESULT_OK,intent);
		finish();
	}

}
