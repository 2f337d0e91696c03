/*
 * Renders each chosen place in the user's list as a row and wires three dialogs into it. getView
 * reads the row's entity and looks up its current place record by id through ConsultasBuscar. It
 * uses that record to show free versus total places and to colour the row. It then attaches
 * listeners: the priority button edits the order number, the remove button deletes the entry, and
 * tapping the row changes the occupied count. Each saved change restarts MiListaMIRActivity, so
 * the list is rebuilt from the database rather than updated in place.
 */
package com.fennetix.milistamir;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetix.milistamir.DB.ConsultasBuscar;
import com.fennetix.milistamir.DB.EntidadMLM;
import com.fennetix.milistamir.DB.EntidadPlaza;

import java.util.ArrayList;

public class AdaptadorElegidos extends ArrayAdapter<EntidadMLM> {
	
	/**
	 * Kept for the place lookups; the listeners take their context from the row view instead.
	 */
	Context contexto;
	ListView listView;

	/**
	 * The list passed in backs the adapter directly; layout resource 0 is not used because getView
	 * inflates its own row layout.
	 */
	public AdaptadorElegidos(Context context, ArrayList<EntidadMLM> resultados, ListView listView) {
		super(context, 0, resultados);
		this.contexto = context;
		this.listView = listView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	     // Get the data item for this position
	     final EntidadMLM mlm = getItem(position);    
	    
	     // Check if an existing view is being reused, otherwise inflate the view
	     if (convertView == null) {
	        convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_elegidos, parent, false);
	     }
	     
	     // Final copy of the row, so the anonymous listeners below can reach its context.
	     final View vista = convertView;
	     // The row is tagged with the entity id, so code holding only the view can tell which
	     // entry it shows.
	     convertView.setTag(mlm.getId());
	     // Lookup view for data population
	     TextView espe = (TextView) convertView.findViewById(R.id.plazasYespecialidad);
	     TextView loca = (TextView) convertView.findViewById(R.id.localidad);
	     TextView cent = (TextView) convertView.findViewById(R.id.centro);
	     Button prioridadBoton = (Button) convertView.findViewById(R.id.prioridad);
	     ImageButton botonQuitar = (ImageButton)convertView.findViewById(R.id.remove_elegido);
	     
	     // Queried again on every bind, so the counts shown come from the database at draw time
	     // rather than from the entity held in the list.
	     final EntidadPlaza plazaActual = ConsultasBuscar.getPlazaById(this.contexto, mlm.getId());
	     // Free places are total minus occupied; for example 5 total with 2 occupied gives 3.
	     int plazasLibres = (plazaActual.getNplazas() - plazaActual.getOcupadas());
	     
	     // Populate the data into the template view using the data object
	     if (plazaActual.getNplazas() != plazasLibres) {
	    	 espe.setText("plzs: " + plazasLibres +"/"+plazaActual.getNplazas() + " - " + mlm.getEspecialidad());
	     }
	     else {
	    	 espe.setText("plzs: " + mlm.getNplazas() + " - " + mlm.getEspecialidad());
	     }
	     
	     // Rows with no free place get the red background; the colour is set in both branches
	     // because a recycled view may carry the other one.
	     if (plazasLibres == 0) {
	    	 	convertView.setBackgroundResource(R.color.rojo_plazas);
			}
		 else {
	    	 	convertView.setBackgroundResource(R.color.azul_seleccion);
		}
	     loca.setText(mlm.getLocalidad());
	     cent.setText(mlm.getCentro());
	     // Joining with an empty string turns the int order number into text; passing the int
	     // alone would be read as a string resource id.
	     prioridadBoton.setText(""+mlm.getNorden());
	     
	     prioridadBoton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = vista.getContext();
					final EditText input = new EditText(context);
					input.setInputType(InputType.TYPE_CLASS_NUMBER);
					new AlertDialog.Builder(context)
					.setTitle("Cambiar prioridad")
					.setMessage("Introduce el nuevo nº de prioridad")
					.setView(input)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							try {
								// Empty or non-numeric input makes valueOf throw; the exception is
								// only logged and nothing is saved.
								int i = Integer.valueOf(input.getText().toString());
								ConsultasBuscar.cambiarPrioridad(vista.getContext(), mlm.getId(), i);
								
								// Restarting the list activity reloads the rows so the new order
								// appears.
								Intent iniMILprefs = new Intent(vista.getContext(), MiListaMIRActivity.class);
								vista.getContext().startActivity(iniMILprefs);
							} catch (Exception e) {
								Log.w("numero en input",e.getMessage());
							}
						}
					}).setNegativeButton("Cancelar", null).setIcon(android.R.drawable.ic_dialog_info).show();
				}
			});
	     
	     
	     botonQuitar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(vista.getContext())
					.setTitle("Quitar plaza")
					.setMessage("¿Confirmas que quieres eliminar la plaza elegida?")
					.setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Deletes by the entry id, then restarts the list activity so it
							// redraws without the removed row.
							ConsultasBuscar.removeElegidoByMiListaMIRId(vista.getContext(), mlm.getId());
							Intent iniMILprefs = new Intent(vista.getContext(), MiListaMIRActivity.class);
							vista.getContext().startActivity(iniMILprefs);
						}
					}).setNegativeButton("Cancelar", null).setIcon(android.R.drawable.ic_dialog_alert).show();
				}
			});
	     

	     
	     convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Context context = vista.getContext();
					EditText input = new EditText(context);
					input.setInputType(InputType.TYPE_CLASS_NUMBER);
					
					AlertDialog dialog = new AlertDialog.Builder(context).create();
					dialog.setTitle("         Cambiar Nº de plazas     ");
					// The place is fetched when the dialog opens, and both buttons below work from
					// these counts.
					final EntidadPlaza plaza = ConsultasBuscar.getPlazaById(contexto, mlm.getId()); 
					String textoDialog = mlm.getEspecialidad()+"\n"+mlm.getLocalidad()+"\n"+mlm.getCentro();
					textoDialog += "\n"+ (plaza.getNplazas()-plaza.getOcupadas()) + "/"+ plaza.getNplazas();
					TextView text = new TextView(context);
					text.setText(textoDialog);
					text.setGravity(Gravity.CENTER_HORIZONTAL);
					dialog.setView(text);
					
					// "Incrementar" raises free places by lowering the occupied count by one, and
					// does nothing when none are occupied; with 2 of 5 occupied it stores 1.
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Incrementar", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (plaza.getOcupadas()>0){
								ConsultasBuscar.updatePlaza(vista.getContext(), mlm.getId(), mlm.getNplazas(), plaza.getOcupadas()-1);
								Intent iniMILprefs = new Intent(vista.getContext(), MiListaMIRActivity.class);
								vista.getContext().startActivity(iniMILprefs);
							}
						}
					});
					
					// "Decrementar" lowers free places by raising the occupied count, stopping at
					// the total; with 5 of 5 occupied nothing is saved.
					dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Decrementar", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (plaza.getOcupadas()<plaza.getNplazas()){
								ConsultasBuscar.updatePlaza(vista.getContext(), mlm.getId(), mlm.getNplazas(), plaza.getOcupadas()+1);
								Intent iniMILprefs = new Intent(vista.getContext(), MiListaMIRActivity.class);
								vista.getContext().startActivity(iniMILprefs);
							}
						}
					});
					
					// The negative button only closes the dialog.
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Aceptar", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dialog.show();
				}
			});
	     
	     // Return the completed view to render on screen
	     return convertView;
		}
}
