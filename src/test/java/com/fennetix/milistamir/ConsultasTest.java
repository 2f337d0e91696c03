/*
 * Tests the ConsultasBuscar and Consultas queries directly against the catalogue that is loaded
 * before each test. They cover how adding, removing and moving chosen places keeps the priorities
 * numbered from 1 to N, and how buscar narrows results by each id or by centre name. They also
 * check that the cascading picker lists treat button labels as unset filters, and that a broken
 * catalogue returns an error string while the earlier rows stay. The last two check that opening
 * the database at version 2 empties every table, and how slot rows read back.
 */
package com.fennetix.milistamir;

import static com.fennetix.milistamir.Dispositivo.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fennetix.milistamir.DB.Consultas;
import com.fennetix.milistamir.DB.ConsultasBuscar;
import com.fennetix.milistamir.DB.DBHelper;
import com.fennetix.milistamir.DB.EntidadMLM;
import com.fennetix.milistamir.DB.EntidadPlaza;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that the jobs rest on: priorities, search, cascading lists, catalogue load, slots. */
@RunWith(RobolectricTestRunner.class)
public class ConsultasTest {

    /**
     * The application context, set before each test and passed to every query.
     */
    Context c;

    @Before
    public void datos() throws Exception {
        c = app();
        cargarCatalogo();
    }

    /**
     * Keeps list order, so each assertion also checks the order the query returns.
     */
    static List<Integer> ids(List<EntidadMLM> lista) {
        List<Integer> ids = new ArrayList<>();
        for (EntidadMLM e : lista) {
            ids.add(e.getId());
        }
        return ids;
    }

    /**
     * Priority numbers (norden), in list order.
     */
    static List<Integer> prioridades(List<EntidadMLM> lista) {
        List<Integer> p = new ArrayList<>();
        for (EntidadMLM e : lista) {
            p.add(e.getNorden());
        }
        return p;
    }

    @Test
    public void anadirYQuitarRenumeranLasPrioridades() {
        // Places 1, 2 and 3 get priorities 1, 2 and 3. Removing 2 closes the gap, and 4 is then
        // appended at the end: the ids become 1, 3, 4 with priorities 1, 2, 3.
        for (int id : new int[]{1, 2, 3}) {
            ConsultasBuscar.addElegido(c, id);
        }
        ConsultasBuscar.removeElegidoByMiListaMIRId(c, 2);
        ConsultasBuscar.addElegido(c, 4);
        assertEquals(Arrays.asList(1, 3, 4), ids(ConsultasBuscar.getAllElegidos(c)));
        assertEquals(Arrays.asList(1, 2, 3), prioridades(ConsultasBuscar.getAllElegidos(c)));
    }

    @Test
    public void cambiarPrioridadMueveAbajoYArribaDe1aN() {
        for (int id : new int[]{1, 2, 3, 4}) {
            ConsultasBuscar.addElegido(c, id);
        }
        // Moving 1 to position 3 shifts 2 and 3 up one place, giving 2, 3, 1, 4.
        ConsultasBuscar.cambiarPrioridad(c, 1, 3);
        assertEquals(Arrays.asList(2, 3, 1, 4), ids(ConsultasBuscar.getAllElegidos(c)));
        // Moving 4 up to position 2 pushes 3 and 1 down, giving 2, 4, 3, 1.
        ConsultasBuscar.cambiarPrioridad(c, 4, 2);
        assertEquals(Arrays.asList(2, 4, 3, 1), ids(ConsultasBuscar.getAllElegidos(c)));
        // 7 matches no chosen place, so the list and its numbering 1 to 4 stay as they were.
        ConsultasBuscar.cambiarPrioridad(c, 7, 1);
        assertEquals(Arrays.asList(2, 4, 3, 1), ids(ConsultasBuscar.getAllElegidos(c)));
        assertEquals(Arrays.asList(1, 2, 3, 4), prioridades(ConsultasBuscar.getAllElegidos(c)));
    }

    @Test
    public void buscarFiltraPorCadaCampoYNuncaMuestraPlazasSinPlazas() {
        // A value of -1 or the "Centro" label means no filter. The expected order is not id order,
        // so these checks also fix the order that buscar returns.
        assertEquals(Arrays.asList(1, 3, 4, 7, 2, 5), ids(ConsultasBuscar.buscar(c, -1, -1, -1, -1, "Centro")));
        assertEquals(Arrays.asList(1, 3), ids(ConsultasBuscar.buscar(c, 1, -1, -1, -1, "Centro")));
        assertEquals(Arrays.asList(1, 3, 2), ids(ConsultasBuscar.buscar(c, -1, 1, -1, -1, "Centro")));
        assertEquals(Arrays.asList(4, 5), ids(ConsultasBuscar.buscar(c, -1, -1, 3, -1, "Centro")));
        assertEquals(Arrays.asList(7), ids(ConsultasBuscar.buscar(c, -1, -1, -1, 4, "Centro")));
        // A real centre name filters on that centre alone.
        assertEquals(Arrays.asList(2), ids(ConsultasBuscar.buscar(c, -1, -1, -1, -1, "Hospital Materno Infantil")));
        // This centre gives an empty list.
        assertEquals(Arrays.asList(), ids(ConsultasBuscar.buscar(c, -1, -1, -1, -1, "Hospital El Bierzo")));
    }

    @Test
    public void lasListasEnCascadaSoloUsanLosFiltrosPuestos() {
        // getCCAA lists every community, while the variant by specialty lists only those that have
        // Cardiología places.
        assertEquals(Arrays.asList("Andalucía", "Aragón", "Castilla y León"), ConsultasBuscar.getCCAA(c));
        assertEquals(Arrays.asList("Andalucía", "Castilla y León"), ConsultasBuscar.getCCAAByEspecialidad(c, "Cardiología"));
        // "Comunidad Autónoma" and "Especialidad" are the button labels, so only the other filter
        // applies in each of these calls.
        assertEquals(Arrays.asList("León", "Málaga", "Sevilla"), ConsultasBuscar.getProvinciasFiltros(c, "Cardiología", "Comunidad Autónoma"));
        assertEquals(Arrays.asList("Zaragoza"), ConsultasBuscar.getProvinciasFiltros(c, "Especialidad", "Aragón"));
        assertEquals(Arrays.asList("Ponferrada"), ConsultasBuscar.getLocalidadesFiltros(c, "Especialidad", "Comunidad Autónoma", "León"));
        assertEquals(Arrays.asList("Hospital Materno Infantil", "Hospital Regional de Málaga"),
                ConsultasBuscar.getCentrosFiltros(c, "Especialidad", "Comunidad Autónoma", "Provincia", "Málaga"));
    }

    @Test
    public void unCatalogoMaloDevuelveElErrorYDejaLasFilasAnteriores() throws Exception {
        // With the localidades key missing, the load returns the org.json message as its result
        // instead of "ok".
        JSONObject sinLocalidades = new JSONObject(Files.readString(CATALOGO));
        sinLocalidades.remove("localidades");
        assertEquals("No value for localidades", Consultas.volcarJsonATablas(sinLocalidades, c));

        // Renames a specialty and makes one milistamir id non-numeric; the load must not report
        // "ok".
        JSONObject idMalo = new JSONObject(Files.readString(CATALOGO));
        idMalo.getJSONArray("especialidades").getJSONObject(0).put("nombre", "Neurología");
        idMalo.getJSONArray("milistamir").getJSONObject(6).put("id", "siete");
        assertNotEquals("ok", Consultas.volcarJsonATablas(idMalo, c));

        // No Neurología appears and the search is unchanged, so the failed loads left the earlier
        // rows in place.
        assertEquals(Arrays.asList("Cardiología", "Medicina Familiar y Comunitaria", "Pediatría"), ConsultasBuscar.getEspecialidades(c));
        assertEquals(Arrays.asList(1, 3, 4, 7, 2, 5), ids(ConsultasBuscar.buscar(c, -1, -1, -1, -1, "Centro")));
    }

    @Test
    public void subirLaVersionDeLaBaseVuelveACrearLasTablas() {
        // Opening the same database at version 2 leaves all seven tables empty, even though
        // @Before filled them.
        SQLiteDatabase db = new DBHelper(c, "MiListaMIRDB", null, 2).getWritableDatabase();
        for (String tabla : new String[]{"especialidad", "ca", "provincia", "localidad", "milistamir", "elegido", "plazas"}) {
            assertEquals(0, DatabaseUtils.queryNumEntries(db, tabla));
        }
        db.close();
    }

    @Test
    public void getPlazaByIdCreaLaFilaConElTotalDeLaPlaza() {
        // The first read of place 3 gives its total of 4 and 0 taken.
        EntidadPlaza plaza = ConsultasBuscar.getPlazaById(c, 3);
        assertEquals(4, plaza.getNplazas());
        assertEquals(0, plaza.getOcupadas());

        // After storing total 4 and 1 taken, the read returns those values.
        ConsultasBuscar.updatePlaza(c, 3, 4, 1);
        plaza = ConsultasBuscar.getPlazaById(c, 3);
        assertEquals(4, plaza.getNplazas());
        assertEquals(1, plaza.getOcupadas());
    }
}
