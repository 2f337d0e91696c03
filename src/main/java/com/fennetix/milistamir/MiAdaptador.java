package com.fennetix.milistamir;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennetix.milistamir.DB.ConsultasBuscar;
import com.fennetix.milistamir.DB.EntidadMLM;

import java.util.ArrayList;

/**
 * Row adapter for search results. Each row's tag holds the place id, which ListaFiltradosActivity
 * reads on click.
 */
public class MiAdaptador extends ArrayAdapter<EntidadMLM> {

	public MiAdaptador(Context context, ArrayList<EntidadMLM> centros) {
		// Resource 0 is never used, because getView always inflates row_busqueda itself.
		super(context, 0, centros);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		EntidadMLM centro = getItem(position);
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_busqueda, parent, false);
		}
		
	
		// Must be set on every call, including recycled views, or a click would act on the id of
		// the row that previously used this view.
		convertView.setTag(centro.getId());
		
		// Lookup view for data population
		TextView plazasYespecialidad = (TextView) convertView.findViewById(R.id.plazasYespecialidad);
		TextView localidad = (TextView) convertView.findViewById(R.id.localidad);
		TextView centroT = (TextView) convertView.findViewById(R.id.centro);
		
		// Populate the data into the template view using the data object
		plazasYespecialidad.setText("plzs: "+centro.getNplazas()+" - "+centro.getEspecialidad());
		localidad.setText(centro.getLocalidad());
		centroT.setText(centro.getCentro());
		
		
	    // Sets the background on both branches so recycled views don't keep the previous row's
	    // colour. This costs one database lookup per row.
	    if (ConsultasBuscar.existeElegido(convertView.getContext(), centro.getId())) {
	    	convertView.setBackgroundColor(convertView.getResources().getColor(R.color.azul_seleccion));
		}
		else{
			convertView.setBackgroundColor(convertView.getResources().getColor(R.color.blanco));
		}
		
		// Return the completed view to render on screen
		return convertView;
	}
}
