/*
 * Replaces the app's local catalogue with the contents of one downloaded JSON object.
 * volcarJsonATablas reads the year, the version and five arrays, then opens the MiListaMIRDB
 * database through DBHelper. Inside a single transaction it empties the especialidad, ca,
 * provincia, localidad and milistamir tables and refills them with compiled INSERT statements.
 * Preference changes are staged on an editor and committed only after the transaction is marked
 * successful, so tables and preferences change together. The outcome comes back as a string: "ok"
 * on success, otherwise an exception message or a fixed error text, which callers compare against
 * "ok".
 */
package com.fennetix.milistamir.DB;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Consultas {

    /**
     * Schema version passed to DBHelper; raising it makes the helper's onUpgrade drop and recreate
     * every table, including elegido and plazas, the next time the database is opened.
     */
    static int version = 1;

    /**
     * Returns "ok" only when every row was written and the preferences were committed. Any failure
     * inside the transaction also rolls back the deletes, so the previous catalogue survives. In
     * that case the result is the exception's message, which is null for exceptions that carry no
     * message.
     */
    public static String volcarJsonATablas(JSONObject json, Context c){

        JSONArray jArrayEspecialidad = null;
        JSONArray jArrayCA = null;
        JSONArray jArrayProvincia = null;
        JSONArray jArrayLocalidad = null;
        JSONArray jArrayMiListaMIR = null;

        String error = "";

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();

        // Exceptions thrown before the transaction starts land in the two catch blocks at the end.
        // These include a missing key, a non-numeric version or a failure to open the database,
        // and at that point nothing has been committed to preferences.
        try {

            // seteando el año y la versión
            editor.putString("anio", json.getString("anio"));
            // "anio" and "version_actual" are committed with "tieneDatos", only once the tables
            // are replaced.
            editor.putInt("version_actual", Integer.parseInt(json.getString("version")));

            // obtiene cada uno de los arrays del JSON
            jArrayEspecialidad = json.getJSONArray("especialidades");
            jArrayCA = json.getJSONArray("ccaa");
            jArrayProvincia = json.getJSONArray("provincias");
            jArrayLocalidad = json.getJSONArray("localidades");
            jArrayMiListaMIR = json.getJSONArray("milistamir");

            // guardando los datos en las tablas respectivas
            // base de datos
            DBHelper helper = new DBHelper(c, "MiListaMIRDB", null, Consultas.version);
            SQLiteDatabase db = helper.getWritableDatabase();


            // If no writable database is obtained, no table is changed and the staged preference
            // edits are never committed.
            if(db != null && db.isOpen()){

                try{
                    // Every delete and insert below shares this transaction, so the catalogue is
                    // replaced as a whole or not at all.
                    db.beginTransaction();

                    // elimina especialidades
                    String[] paramDelEspecialidad = {};
                    db.delete("especialidad", "", paramDelEspecialidad);
                    // elimina ca's
                    String[] paramDelCA = {};
                    db.delete("ca", "", paramDelCA);
                    // elimina provincias
                    String[] paramDelProvincia = {};
                    db.delete("provincia", "", paramDelProvincia);
                    // elimina localidades
                    String[] paramDelLocalidad = {};
                    db.delete("localidad", "", paramDelLocalidad);
                    // elimina listaMIR
                    String[] paramDelListaMIR = {};
                    db.delete("milistamir", "", paramDelListaMIR);


                    // guarda especialidad
                    SQLiteStatement insEspecialidad = db.compileStatement("INSERT INTO especialidad (id, nombre) VALUES(?,?)");
                    // Example: a three-element especialidades array runs the loop for i = 0, 1, 2
                    // and inserts three rows, while an empty array leaves the table empty after
                    // the delete. Duplicate ids are accepted because this table has no key.
                    for(int i=0; i < jArrayEspecialidad.length(); i++){
                        JSONObject item = jArrayEspecialidad.getJSONObject(i);

                        insEspecialidad.bindString(1, item.getString("id"));
                        insEspecialidad.bindString(2, item.getString("nombre"));
                        insEspecialidad.execute();
                        insEspecialidad.clearBindings();
                    }
                    insEspecialidad.close();

                    // guarda ca
                    SQLiteStatement insCA = db.compileStatement("INSERT INTO ca (id, nombre) VALUES(?,?)");
                    for(int i=0; i < jArrayCA.length(); i++){
                        JSONObject item = jArrayCA.getJSONObject(i);
                        insCA.bindString(1, item.getString("id"));
                        insCA.bindString(2, item.getString("nombre"));
                        insCA.execute();
                        insCA.clearBindings();
                    }
                    insCA.close();

                    // guarda provincias
                    SQLiteStatement insProvincia = db.compileStatement("INSERT INTO provincia (id, nombre) VALUES(?,?)");
                    for(int i=0; i < jArrayProvincia.length(); i++){
                        JSONObject item = jArrayProvincia.getJSONObject(i);
                        insProvincia.bindString(1, item.getString("id"));
                        insProvincia.bindString(2, item.getString("nombre"));
                        insProvincia.execute();
                        insProvincia.clearBindings();
                    }
                    insProvincia.close();

                    // guarda localidades
                    SQLiteStatement insLocalidad = db.compileStatement("INSERT INTO localidad (id, nombre) VALUES(?,?)");
                    for(int i=0; i < jArrayLocalidad.length(); i++){
                        JSONObject item = jArrayLocalidad.getJSONObject(i);
                        insLocalidad.bindString(1, item.getString("id"));
                        insLocalidad.bindString(2, item.getString("nombre"));
                        insLocalidad.execute();
                        insLocalidad.clearBindings();
                    }
                    insLocalidad.close();


                    // guarda milistamir
                    SQLiteStatement insMiListaMIR = db.compileStatement("INSERT INTO milistamir (id, e, ca, p, l, c, np) VALUES (?,?,?,?,?,?,?)");

                    // Numeric fields arrive as JSON strings and are parsed with Integer.valueOf,
                    // so a value such as "12a" throws NumberFormatException and rolls back the
                    // whole import. The id comes from the JSON rather than from the AUTOINCREMENT
                    // column, so two items sharing an id violate the primary key and abort the
                    // import as well.
                    for(int i=0; i < jArrayMiListaMIR.length(); i++){
                        JSONObject item = jArrayMiListaMIR.getJSONObject(i);

                        insMiListaMIR.bindLong(1, Integer.valueOf(item.getString("id")));
                        insMiListaMIR.bindLong(2, Integer.valueOf(item.getString("e")));
                        insMiListaMIR.bindLong(3, Integer.valueOf(item.getString("ca")));
                        insMiListaMIR.bindLong(4, Integer.valueOf(item.getString("p")));
                        insMiListaMIR.bindLong(5, Integer.valueOf(item.getString("l")));
                        insMiListaMIR.bindString(6, item.getString("c"));
                        insMiListaMIR.bindLong(7, Integer.valueOf(item.getString("np")));
                        insMiListaMIR.execute();

                        insMiListaMIR.clearBindings();
                    }
                    insMiListaMIR.close();

                    // Success is marked before the preferences are committed, so "tieneDatos"
                    // becomes "S" only after every insert has run.
                    db.setTransactionSuccessful();
                    editor.putString("tieneDatos", "S");
                    editor.commit();
                    error = "ok";

                } catch (Exception e){
                    error = e.getMessage();
                } finally {
                    // Runs on success and failure alike. It commits if the transaction was marked
                    // successful and otherwise rolls it back, and only then is the connection
                    // closed.
                    db.endTransaction();
                    db.close();
                }

            } else{
                error = "Error al abrir db";
            }

        } catch(JSONException e) {
            error = e.getMessage();
            Log.e("JSONException", e.getMessage());
        } catch(Exception e) {
            error = e.getMessage();
            Log.e("ERROR al volcar tablas", e.getMessage());
        }

        return error;
    }

}
