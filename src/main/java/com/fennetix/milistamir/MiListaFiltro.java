/*
 * Lets the user pick one value for a filter of the chosen-places list. onCreate reads the
 * "tipoFiltro" extra and loads that field's values from ConsultasBuscar. A tap writes the text
 * straight into the matching static filter of MiListaMIRActivity, returns it under "elegido" with
 * RESULT_OK and closes the picker.
 */
package com.fennetix.milistamir;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennetix.milistamir.DB.ConsultasBuscar;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker list of the values that the chosen places hold for one field, named by "tipoFiltro". The
 * tapped text becomes that filter of MiListaMIRActivity and is returned under "elegido".
 */
public class MiListaFiltro extends ListActivity {

	String tipoFiltro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tipoFiltro = getIntent().getExtras().getString("tipoFiltro");

		// An unrecognised tipoFiltro keeps this empty list, so the picker shows no rows.
		List<String> valores = new ArrayList<String>();
		if (tipoFiltro.equals("especialidad")) {
			valores = ConsultasBuscar.getEspecialidadesDeMiListaMir(this);
		}
		else if (tipoFiltro.equals("provincia")) {
			valores = ConsultasBuscar.getProvinciasDeMiListaMir(this);
		}
		else if (tipoFiltro.equals("localidad")) {
			valores = ConsultasBuscar.getLocalidadesDeMiListaMir(this);
		}
		else if (tipoFiltro.equals("centro")) {
			valores = ConsultasBuscar.getCentrosDeMiListaMir(this);
		}

		// The raw ArrayAdapter shows each string as the row text, using the custom item layout.
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.milistamir_custom_list_item, valores);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Greys the tapped row, the only feedback before finish() closes the screen.
		v.setBackgroundResource(R.color.gris_fondo);
		String elegido = (String)getListAdapter().getItem(position);

		// The same four names as in onCreate pick the field; any other type sets no filter but
		// still returns the tapped text.
		if (tipoFiltro.equals("especialidad")) {
			MiListaMIRActivity.especialidad = elegido;
		}
		else if (tipoFiltro.equals("provincia")) {
			MiListaMIRActivity.provincia = elegido;
		}
		else if (tipoFiltro.equals("localidad")) {
			MiListaMIRActivity.localidad = elegido;
		}
		else if (tipoFiltro.equals("centro")) {
			MiListaMIRActivity.centro = elegido;
		}

		// The caller gets the text under "elegido" even though the static field is already set.
		Bundle bundle = new Bundle();
		bundle.putString("elegido", elegido);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK,intent);
		finish();
	}

}
