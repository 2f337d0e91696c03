/*
 * Static query helpers over the app's SQLite database. Each method opens its own DBHelper on
 * "MiListaMIRDB", runs one query or statement, copies the rows into lists or entity objects, and
 * closes the cursor and the database before returning. The search side feeds cascading filter
 * lists (specialty, region, province, locality, centre): each selected name is first turned into
 * an id with getEntidadByNombre, where -1 means no filter, and the SQL is then built from those
 * ids. The elegido table holds the chosen milistamir rows with a priority. Adding an entry,
 * removing one, and moving one that exists all end with reordenarPrioridades, which rewrites the
 * priorities as 1..n in their current order.
 */
package com.fennetix.milistamir.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ConsultasBuscar {

    /**
     * Schema version passed to every DBHelper built here, so all methods open the same database at
     * the same version.
     */
    static int version = 1;


    /**
     * Returns each distinct specialty name once, ordered by Android's UNICODE collation so
     * accented names sort by locale rather than by byte value; an empty table gives an empty list.
     */
    public static List<String> getEspecialidades(Context c) {
        List<String> resultados = new ArrayList<>();
        String selectQuery = "SELECT distinct nombre FROM especialidad order by nombre COLLATE UNICODE";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            // moveToFirst is false on an empty result, so the do-while body never reads from a
            // cursor with no rows.
            do{
                resultados.add(cursor.getString(0));
            } while(cursor.moveToNext());
        }
        // The cursor is closed before its database; each call owns both and leaves nothing open.
        cursor.close();
        db.close();

        return resultados;
    }


    /**
     * Same pattern as getEspecialidades, over the ca table.
     */
    public static List<String> getCCAA(Context c) {
        List<String> resultados = new ArrayList<>();
        String selectQuery = "SELECT distinct nombre FROM ca order by nombre COLLATE UNICODE";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{
                resultados.add(cursor.getString(0));
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return resultados;
    }

    /**
     * Same pattern, over the provincia table.
     */
    public static List<String> getProvincias(Context c) {
        List<String> resultados = new ArrayList<>();
        String selectQuery = "SELECT distinct nombre FROM provincia order by nombre COLLATE UNICODE";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{
                resultados.add(cursor.getString(0));
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return resultados;
    }

    /**
     * Same pattern, over the localidad table.
     */
    public static List<String> getLocalidades(Context c) {
        List<String> resultados = new ArrayList<>();
        String selectQuery = "SELECT distinct nombre FROM localidad order by nombre COLLATE UNICODE";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{
                resultados.add(cursor.getString(0));
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return resultados;
    }

    /**
     * Centres have no lookup table: they are the distinct text values of column c in milistamir
     * itself, so they carry no id.
     */
    public static List<String> getCentros(Context c) {
        List<String> resultados = new ArrayList<>();
        String selectQuery = "SELECT distinct c FROM milistamir order by c COLLATE UNICODE";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{
                resultados.add(cursor.getString(0));
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return resultados;
    }


    //get ENTIDAD SIMPLE por nombre
    public static EntidadSimple getEntidadByNombre(String tablaEntidad, String nombre, Context c) {
        // Id -1 with an empty name is the not-found result; callers test getId() != -1 to decide
        // whether a filter applies.
        EntidadSimple entidad = new EntidadSimple(-1, "");
        // The table name is concatenated into the SQL, so callers must pass one of the known table
        // names; only the name value is bound.
        String selectQuery = "SELECT * FROM " + tablaEntidad + " where nombre=?";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        // String.valueOf turns a null name into the literal text "null", which is then searched
        // for as a name.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(nombre)});

        // Recorremos todos los resultados ... pasandolos en resultados
        if(cursor.moveToFirst()){
            do{
                // Relies on SELECT * giving id as column 0 and nombre as column 1; if several rows
                // share the name, the last one read wins.
                entidad = new EntidadSimple(cursor.getInt(0), cursor.getString(1));
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return entidad;
    }


    //get ENTIDAD SIMPLE por id
    public static EntidadSimple getEntidadById(String tablaEntidad, int id, Context c) {
        EntidadSimple entidad = new EntidadSimple(-1, "");
        // Same not-found sentinel as getEntidadByNombre; the id is concatenated as a number.
        String selectQuery = "SELECT * FROM " + tablaEntidad + " where id=" + id;

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasandolos en resultados
        if(cursor.moveToFirst()){
            do{
                entidad = new EntidadSimple(cursor.getInt(0), cursor.getString(1));
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return entidad;
    }


    //CCAA POR ESPECIALIDAD
    public static List<String> getCCAAByEspecialidad(Context c, String filtroEsp){
        List<String> resultados = new ArrayList<>();

        try {
            // If the specialty name is not found, its id is -1 and the subquery filters on e=-1.
            EntidadSimple esp = getEntidadByNombre("especialidad", filtroEsp, c);

            // Example: specialty id 7 gives "... where id in (select ca from milistamir where e=7)
            // ...", i.e. every region with at least one milistamir row for that specialty.
            String selectQueryCCAA = "SELECT distinct id, nombre FROM ca where id in (select ca from milistamir where e=" + esp.getId() + ") order by nombre COLLATE UNICODE";

            DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
            SQLiteDatabase db = bH.getWritableDatabase();

            Cursor cursor = db.rawQuery(selectQueryCCAA, null);

            // Recorremos todos los resultados y los pasamos a resultados
            if (cursor.moveToFirst()) {
                do {
                    // Column 1 is nombre because id is selected too; distinct applies to the (id,
                    // nombre) pair.
                    resultados.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        catch (Exception e){
            // Any failure is reported as an extra list entry holding the exception message, so
            // callers receive it alongside or instead of names.
            resultados.add(e.getMessage());
        }

        return resultados;
    }


    //FUNCION GENERAL PARA OBTENER LISTAS
    public static List<String> getProvinciasFiltros(Context c, String filtroEsp, String filtroCCAA){
        List<String> resultados = new ArrayList<>();
        try {
            // Unmatched names yield id -1, and the corresponding condition is simply left out.
            EntidadSimple esp = getEntidadByNombre("especialidad", filtroEsp, c);
            EntidadSimple ca = getEntidadByNombre("ca", filtroCCAA, c);

            // Starting the query with nombre!='' lets every optional filter be appended with "
            // and".
            String selectQuery = "SELECT distinct id, nombre FROM provincia where nombre!=''";

            if (esp.getId() != -1) {
                // Each filter is a separate subquery. A province qualifies if some row has the
                // specialty and some, possibly different, row has the region. Example: esp 3 and
                // ca 2 give "where nombre!='' and id in (select p ... e=3) and id in (select p ...
                // ca=2)".
                selectQuery += " and id in (select p from milistamir where e=" + esp.getId() + ")";
            }
            if (ca.getId() != -1) {
                selectQuery += " and id in (select p from milistamir where ca=" + ca.getId() + ")";
            }
            selectQuery += " order by nombre COLLATE UNICODE";

            DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
            SQLiteDatabase db = bH.getWritableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, null);

            // Recorremos todos los resultados ... pasándolos en resultados
            if (cursor.moveToFirst()) {
                do {
                    resultados.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch(Exception ex) {
            // On error the list carries one "ERROR: " entry and the message is logged as a
            // warning; nothing is thrown to the caller.
            resultados.add("ERROR: " + ex.getMessage());
            Log.w("ERROR EN CONSULTA:", ex.getMessage());
        }

        return resultados;
    }


    //FUNCION GENERAL PARA OBTENER LISTAS
    public static List<String> getLocalidadesFiltros(Context c, String filtroEsp, String filtroCCAA, String filtroProvincia)
    {
        List<String> resultados = new ArrayList<>();

        try {
            // Up to three name-to-id lookups, each opening its own connection, run before the main
            // query.
            EntidadSimple esp = getEntidadByNombre("especialidad", filtroEsp, c);
            EntidadSimple ca = getEntidadByNombre("ca", filtroCCAA, c);
            EntidadSimple prov = getEntidadByNombre("provincia", filtroProvincia, c);

            String selectQuery = "SELECT distinct id, nombre FROM localidad where nombre!=''";

            if (esp.getId() != -1) {
                // As in getProvinciasFiltros, each filter is an independent subquery on
                // milistamir, so the conditions need not hold on the same row.
                selectQuery += " and id in (select l from milistamir where e=" + esp.getId() + ")";
            }
            if (ca.getId() != -1) {
                selectQuery += " and id in (select l from milistamir where ca=" + ca.getId() + ")";
            }
            if (prov.getId() != -1) {
                selectQuery += " and id in (select l from milistamir where p=" + prov.getId() + ")";
            }

            selectQuery += " order by nombre COLLATE UNICODE";

            DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
            SQLiteDatabase db = bH.getWritableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, null);

            // Recorremos todos los resultados ... pasándolos en resultados
            if (cursor.moveToFirst()) {
                do {
                    resultados.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch(Exception ex) {
            // Errors are handled the same way as in getProvinciasFiltros.
            resultados.add("ERROR: " + ex.getMessage());
            Log.w("ERROR EN CONSULTA:", ex.getMessage());
        }

        return resultados;
    }


 //FUNCION GENERAL PARA OBTENER LISTAS
    public static List<String> getCentrosFiltros(Context c, String filtroEsp, String filtroCCAA, String filtroProvincia, String filtroLocalidad) {
        List<String> resultados = new ArrayList<>();
        try {
            EntidadSimple esp = getEntidadByNombre("especialidad", filtroEsp, c);
            EntidadSimple ca = getEntidadByNombre("ca", filtroCCAA, c);
            EntidadSimple prov = getEntidadByNombre("provincia", filtroProvincia, c);
            EntidadSimple loc = getEntidadByNombre("localidad", filtroLocalidad, c);

            // Unlike the province and locality versions, all filters here are plain AND conditions
            // on the same milistamir row, so a centre must match every given filter in one row.
            String selectQuery = "SELECT distinct c FROM milistamir where c!=''";

            if (esp.getId() != -1) {
                // Example: esp 3, loc 12 and no region or province give "where c!='' and e=3 and
                // l=12 order by c COLLATE UNICODE".
                selectQuery += " and e=" + esp.getId();
            }
            if (ca.getId() != -1) {
                selectQuery += " and ca=" + ca.getId();
            }
            if (prov.getId() != -1) {
                selectQuery += " and p=" + prov.getId();
            }
            if (loc.getId() != -1) {
                selectQuery += " and l=" + loc.getId();
            }

            selectQuery += " order by c COLLATE UNICODE";

            DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
            SQLiteDatabase db = bH.getWritableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, null);

            // Recorremos todos los resultados ... pasándolos en resultados
            if (cursor.moveToFirst()) {
                do {
                    resultados.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch(Exception ex) {
            resultados.add("ERROR: " + ex.getMessage());
            Log.w("ERROR EN CONSULTA:", ex.getMessage());
        }

        return resultados;
    }

    //Busca en milistamir con los filtros dados (-1 o "Centro" = sin filtro)
    public static List<EntidadMLM> buscar(Context c, int idEspecialidad, int idCCAA, int idProvincia, int idLocalidad, String centro)
    {
        List<EntidadMLM> resultados = new ArrayList<>();


        // Only rows with np>0 are ever returned; with no filters this base query is used as is.
        String selectQuery = "SELECT e,ca,p,l,c,id,np FROM milistamir where np>0";
        String[] selectArgs = null;

        if(idEspecialidad != -1)
        {
            // The specialty filter rebuilds the whole string rather than appending, which is
            // equivalent here because it is the first condition added.
            selectQuery = "SELECT e,ca,p,l,c,id,np FROM milistamir where np>0 and e=" + idEspecialidad;
        }
        if(idCCAA != -1)
        {
            selectQuery += " and ca=" + idCCAA;
        }

        if(idProvincia != -1)
        {
            selectQuery += " and p=" + idProvincia;
        }

        if(idLocalidad != -1)
        {
            selectQuery += " and l=" + idLocalidad;
        }

        // centro must not be null; the text "Centro" means no centre filter.
        if(!centro.equals("Centro"))
        {
            selectQuery += " and c=?";
            // The centre name is the only value bound as a parameter; the ids are concatenated as
            // numbers.
            selectArgs = new String[]{centro};
        }

        // Rows are sorted by the ids e, ca and p, and then by centre name; the UNICODE collation
        // applies only to the c term.
        selectQuery += " order by e, ca, p, c COLLATE UNICODE";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, selectArgs);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{

                // Each result row triggers four more id lookups, each with its own connection, to
                // turn ids into names; missing ids become empty names.
                EntidadSimple esp = getEntidadById("especialidad", cursor.getInt(0), c);
                EntidadSimple ca = getEntidadById("ca", cursor.getInt(1), c);
                EntidadSimple prov = getEntidadById("provincia", cursor.getInt(2), c);
                EntidadSimple loc = getEntidadById("localidad", cursor.getInt(3), c);

                EntidadMLM ent = new EntidadMLM(esp.getNombre(), ca.getNombre(), prov.getNombre(), loc.getNombre(), cursor.getString(4), cursor.getInt(5), cursor.getInt(6), 0);
                resultados.add(ent);
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return resultados;
    }


    public static boolean existeElegido(Context c, int id)
    {
        // Becomes true as soon as the cursor has any row; the loop only repeats that assignment.
        boolean existe = false;

        String selectQuery = "select milistamir from elegido where milistamir=" + id;


        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{
               existe = true;
            } while(cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return existe;
    }



    //funcion general para añadir a los elegidos
    public static void addElegido(Context c, int id)
    {
        //PRIORIDAD = 1 + maxPrioridadElegida
        String selectQuery = "insert into elegido(milistamir, prioridad) values(" + id + ", " + "1 + coalesce((SELECT max(prioridad) FROM elegido), 0))";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        // The new priority is computed inside the INSERT as 1 + max. coalesce gives 0 on an empty
        // table, so the first entry gets 1; with priorities 1, 2 and 3 the new entry gets 4.
        db.execSQL(selectQuery);
        db.close();

        // Runs after this connection is closed, because reordenarPrioridades opens its own
        // connections.
        reordenarPrioridades(c);

    }

    public static void removeElegidoByMiListaMIRId(Context c, int id)
    {
        String selectQuery = "delete from elegido where milistamir=" + id;

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        // Deletes every elegido row for this milistamir id; removing priority 2 from 1, 2, 3
        // leaves 1 and 3.
        db.execSQL(selectQuery);
        db.close();

        // Compacts the remaining priorities, so 1 and 3 become 1 and 2.
        reordenarPrioridades(c);
    }

    public static void removeAllElegidosByMiListaMIR(Context c)
    {
        String selectQuery = "delete from elegido";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        // Clears the whole chosen list. No renumbering is needed because no rows remain.
        db.execSQL(selectQuery);
        db.close();
    }

    //--------------------------
    //LISTA DE ELEGIDOS
    //--------------------------
    public static List<EntidadMLM> getAllElegidos(Context c)
    {
        List<EntidadMLM> resultados = new ArrayList<>();


        String selectQuery = "SELECT milistamir, prioridad FROM elegido";
        // Ascending priority defines the list order that reordenarPrioridades turns into 1..n.
        selectQuery += " order by prioridad";


        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{

                int id = cursor.getInt(0);
                int prioridad = cursor.getInt(1);

                // Each entry opens further connections through getMiListaMIRById; a missing
                // milistamir row yields a default-constructed EntidadMLM.
                EntidadMLM ent = getMiListaMIRById(c, id);
                // The stored priority is copied onto the entity as its order number.
                ent.setNorden(prioridad);

                resultados.add(ent);
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return resultados;
    }



    public static EntidadMLM getMiListaMIRById(Context c, int id) {
        // Returned unchanged when no milistamir row has this id.
        EntidadMLM ent = new EntidadMLM();

        String selectQuery = "SELECT e,ca,p,l,c,id,np FROM milistamir where id=" + id;

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{
                EntidadSimple esp = getEntidadById("especialidad", cursor.getInt(0), c);
                EntidadSimple ca = getEntidadById("ca", cursor.getInt(1), c);
                EntidadSimple prov = getEntidadById("provincia", cursor.getInt(2), c);
                EntidadSimple loc = getEntidadById("localidad", cursor.getInt(3), c);

                ent = new EntidadMLM(esp.getNombre(), ca.getNombre(), prov.getNombre(), loc.getNombre(), cursor.getString(4), cursor.getInt(5), cursor.getInt(6), 0);
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return ent;
    }



    //-----------------------------------------------
    //PRIORIDADES
    //TRAS ALGUN CAMBIO EN LA TABLA ELEGIDO SE LLAMA A ESTA FUNCION
    //QUE ENTREGA LAS PRIORIDADES OK A TODOS LOS ELEGIDOS
    //-----------------------------------------------
    public static void reordenarPrioridades(Context c)
    {
        //Obtengo la lista con los elegidos
        //Los recorro y les asigno la nueva prioridad que es simplemente el índice del bucle (empezando por 1)
        //Lanzo update en tabla elegido, par de cada id de disciplina del elegido.

        //Lista de entidadMLM
        List<EntidadMLM> lista = getAllElegidos(c);
        // Assigns 1, 2, 3... in the current priority order, so gaps and duplicates disappear:
        // priorities 2, 5 and 9 become 1, 2 and 3. Each assignment is a separate UPDATE with its
        // own connection.
        int i = 1;
        for(EntidadMLM emlm : lista)
        {
            updatePrioridadEnElegido(c, emlm.getId(), i);
            i++;
        }

    }


    //--------------------
    // CAMBIO DE PRIORIDAD
    //--------------------
    public static void updatePrioridadEnElegido(Context c, int id, int prioridad)
    {
        // Updates every elegido row for this milistamir id; an unknown id changes nothing.
        String selectQuery = "UPDATE elegido SET prioridad=" + prioridad + " WHERE milistamir=" + id;

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        db.execSQL(selectQuery);
        db.close();
    }

    //Tengo que tomar en cuenta que si modifico a un "arriba" hay que despejar si hay alguno en apuros por debajo!
    //si modifico a un "abajo" hay que despejar si hay en apuros por encima

    public static void cambiarPrioridad(Context c, int id, int nuevaPrioridad)
    {
        //Buscar la fila original (a ver que prioridad tiene)
        ArrayList<Integer> lista = getElegidoByMLMId(c, id);

        // Does nothing when the id is not in elegido, not even the final reordering.
        if(!lista.isEmpty()) {

            //el tercer elemento en lista es su actual prioridad
            int prioridadActual = lista.get(2);
            //Si movemos abajo. Ejemplo, del uno al 2. Más abajo en la lista
            if(nuevaPrioridad > prioridadActual) {

                // Example of moving from 2 to 4: rows at 2, 3 and 4 are read (including the moved
                // one) and each is decremented, so 3 and 4 become 2 and 3. The moved row's
                // temporary value of 1 is then overwritten with 4.
                ArrayList<ArrayList<Integer>> listaResultados = getElegidosPrioridadDesdeHasta(c, prioridadActual, nuevaPrioridad);
                for(ArrayList<Integer> ab : listaResultados) {
                    int prioridad = ab.get(2);
                    updatePrioridadEnElegido(c, ab.get(1), prioridad-1);
                }

                //Ahora le mando su nueva prioridad (antes reordenadas por los de abajo)
                updatePrioridadEnElegido(c, id, nuevaPrioridad);
            }
            else if(prioridadActual > nuevaPrioridad) { //Esto es para mover arriba
                // Example of moving from 4 to 2: every row at 2 or above is incremented (2→3, 3→4,
                // 5→6, moved→5), then the moved row is set to 2. This leaves 1, 2, 3, 4, 6 until
                // the final reordering.
                ArrayList<ArrayList<Integer>> listaResultados = getElegidosPrioridadDesde(c, nuevaPrioridad);
                for(ArrayList<Integer> ab : listaResultados) {
                    int prioridad = ab.get(2);
                    updatePrioridadEnElegido(c, ab.get(1), prioridad+1);
                }

                //Ahora le mando su nueva prioridad (antes reordenadas por los de arriba)
                updatePrioridadEnElegido(c, id, nuevaPrioridad);
            }

            // Also runs when the new priority equals the current one, and closes any gap left by
            // the moves above, turning 6 into 5 in the example.
            reordenarPrioridades(c);


        }//fin de Si encuentra la disciplina id
    }


    public static ArrayList<Integer> getElegidoByMLMId(Context c, int id) {

        // Empty when not found; otherwise the first three columns of the row in SELECT * order.
        ArrayList<Integer> res = new ArrayList<Integer>();

        //Nosotros seleccionamos de la lista por ID MLM directamente
        String selectQuery = "SELECT * FROM elegido where milistamir=" + id;

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{
                // Clearing on each pass keeps only the last matching row if several exist.
                res.clear();
                res.add(cursor.getInt(0));
                res.add(cursor.getInt(1));
                res.add(cursor.getInt(2));
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return res;
    }



    /**
     * Rows with priority at or above prioridadDesde, in ascending order, each as [column 0,
     * milistamir, prioridad].
     */
    public static ArrayList<ArrayList<Integer>> getElegidosPrioridadDesde(Context c, int prioridadDesde) {

        ArrayList<ArrayList<Integer>> res = new ArrayList<ArrayList<Integer>>();

        String selectQuery = "SELECT * FROM elegido where prioridad>=" + prioridadDesde + " order by prioridad";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{
                ArrayList<Integer> fila = new ArrayList<Integer>();
                fila.add(cursor.getInt(0));
                fila.add(cursor.getInt(1));
                fila.add(cursor.getInt(2));

                res.add(fila);
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return res;

    }

    /**
     * Same row shape as getElegidosPrioridadDesde, limited to priorities between the two bounds
     * inclusive.
     */
    public static ArrayList<ArrayList<Integer>> getElegidosPrioridadDesdeHasta(Context c, int prioridadDesde, int prioridadHasta) {

        ArrayList<ArrayList<Integer>> res = new ArrayList<ArrayList<Integer>>();

        String selectQuery = "SELECT * FROM elegido where prioridad>=" + prioridadDesde + " and prioridad<=" + prioridadHasta + " order by prioridad";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{
                ArrayList<Integer> fila = new ArrayList<Integer>();
                fila.add(cursor.getInt(0));
                fila.add(cursor.getInt(1));
                fila.add(cursor.getInt(2));

                res.add(fila);
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return res;
    }






    //FUNCION GENERAL PARA OBTENER LISTAS
    public static List<String> getEspecialidadesDeMiListaMir(Context c)
    {
        // Keeps each specialty name that at least one chosen entry has, ignoring case. The result
        // follows the table's collated order rather than priority order.
        List<String> resultados = new ArrayList<>();

        //Obtengo LISTA
        List<EntidadMLM> milista = getAllElegidos(c);

        // distinct applies to the (nombre, id) pair.
        String selectQuery = "SELECT distinct nombre, id FROM especialidad order by nombre COLLATE UNICODE ";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{
                String especialidad = cursor.getString(0);
                boolean encontrado = false;
                // Linear scan of the chosen list for every table row, stopping at the first match,
                // so the work grows with table size times list size.
                for(int i = 0; i < milista.size() && !encontrado; i++) {
                        if (milista.get(i).especialidad.equalsIgnoreCase(especialidad)) {
                            encontrado = true;
                        }
                }

                if(encontrado) {
                    resultados.add(especialidad);
                }

            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return resultados;

    }


    //FUNCION GENERAL PARA OBTENER LISTAS
    public static List<String> getProvinciasDeMiListaMir(Context c)
    {
        // Same filtering as getEspecialidadesDeMiListaMir, using the province names of the chosen
        // entries.
        List<String> resultados = new ArrayList<>();

        //Obtengo LISTA
        List<EntidadMLM> milista = getAllElegidos(c);

        String selectQuery = "SELECT distinct nombre FROM provincia order by nombre COLLATE UNICODE";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{
                String provincia = cursor.getString(0);
                boolean encontrado = false;
                for(int i = 0; i < milista.size() && !encontrado; i++) {
                    if (milista.get(i).provincia.equalsIgnoreCase(provincia)) {
                        encontrado = true;
                    }
                }

                if(encontrado) {
                    resultados.add(provincia);
                }

            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return resultados;

    }



    public static List<String> getLocalidadesDeMiListaMir(Context c)
    {
        // Same filtering, using the locality names of the chosen entries.
        List<String> resultados = new ArrayList<>();

        //Obtengo LISTA
        List<EntidadMLM> milista = getAllElegidos(c);

        String selectQuery = "SELECT distinct nombre FROM localidad order by nombre COLLATE UNICODE";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{
                String localidad = cursor.getString(0);
                boolean encontrado = false;
                for(int i = 0; i < milista.size() && !encontrado; i++) {
                    if (milista.get(i).localidad.equalsIgnoreCase(localidad)) {
                        encontrado = true;
                    }
                }

                if(encontrado) {
                    resultados.add(localidad);
                }

            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return resultados;

    }


    public static List<String> getCentrosDeMiListaMir(Context c)
    {
        // Same filtering, using the centre text of the chosen entries against the distinct centres
        // in milistamir.
        List<String> resultados = new ArrayList<>();

        //Obtengo LISTA
        List<EntidadMLM> milista = getAllElegidos(c);

        String selectQuery = "SELECT distinct c FROM milistamir order by c COLLATE UNICODE";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Recorremos todos los resultados ... pasándolos en resultados
        if(cursor.moveToFirst()){
            do{
                String centro = cursor.getString(0);
                boolean encontrado = false;
                for(int i = 0; i < milista.size() && !encontrado; i++) {
                    if (milista.get(i).centro.equalsIgnoreCase(centro)) {
                        encontrado = true;
                    }
                }

                if(encontrado) {
                    resultados.add(centro);
                }

            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return resultados;

    }



    //Obtiene la entidad plaza o la crea si no existe
    public static EntidadPlaza getPlazaById(Context c, int id) {
        // A found row replaces this object; otherwise it is filled in and inserted below, so later
        // calls find the row.
        EntidadPlaza plaza = new EntidadPlaza();

        String selectQuery = "SELECT * FROM plazas where milistamir=" + id;
        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        boolean encontrado = false;
        if (cursor.moveToFirst()) {
            do {
                encontrado = true;
                int mlmid = cursor.getInt(0);
                int ocupadas = cursor.getInt(1);
                int total = cursor.getInt(2);
                int orden = cursor.getInt(3);

                // Constructor arguments come in the order ocupadas, orden, total, not in column
                // order.
                plaza = new EntidadPlaza(ocupadas, orden, total);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        //si no lo ha encontrado lo crea
        if(!encontrado)
        {
            //Pedimos la entidad MLM
            EntidadMLM mlm = getMiListaMIRById(c, id);

            // New rows start with no places taken and the total taken from the milistamir entry;
            // orden is not set on this path.
            plaza.id = id;
            plaza.nplazas = mlm.getNplazas();
            plaza.ocupadas = 0;

            //Insertamos en la BBDD
            addPlaza(c, plaza.id, plaza.nplazas, plaza.ocupadas);
        }

        return plaza;
    }




    //añade una fila a la tabla plazas
    public static void addPlaza(Context c, int mlmid, int total, int ocupadas) {
        // Values are matched to columns by name: the parameters come as (total, ocupadas), but the
        // INSERT lists ocupadas before total.
        String selectQuery = "insert into plazas(milistamir, ocupadas, total) values("
                + mlmid
                + ", "
                + ocupadas
                + ", "
                + total
                + ")";

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        db.execSQL(selectQuery);
        db.close();
    }


    //actualiza ocupadas y total de una fila de la tabla plazas
    public static void updatePlaza(Context c, int mlmid, int total, int ocupadas) {
        // Only updates an existing row; if none exists for this id nothing is inserted, unlike
        // getPlazaById.
        String selectQuery = "update plazas set "
                + " ocupadas=" + ocupadas
                + ", total=" + total
                + " WHERE milistamir=" + mlmid;

        DBHelper bH = new DBHelper(c, "MiListaMIRDB", null, version);
        SQLiteDatabase db = bH.getWritableDatabase();

        db.execSQL(selectQuery);
        db.close();

    }


    public static void compruebaTablaPlazas(Context c)
    {
        DBHelper dbHelper = new DBHelper(c, "MiListaMIRDB", null, version);

        SQLiteDatabase database=dbHelper.getWritableDatabase();

        // Delegates the check to DBHelper with an open writable database, and closes that database
        // afterwards.
        dbHelper.compruebaTablaPlazas(database);

        database.close();

    }

}
