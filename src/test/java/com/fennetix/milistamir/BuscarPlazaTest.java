/*
 * Robolectric tests of the search flow. IniActivity opens BuscarPlazaActivity, and each filter
 * button starts a picker for a result; Dispositivo.elegir opens that picker, taps a value and
 * hands the result back. The tests check that each picker lists only values that fit the filters
 * above it, that changing a higher filter resets the ones below, that a search needs two filters,
 * and that tapping a row in ListaFiltradosActivity adds or removes that place from the chosen list
 * with renumbered priorities.
 */
package com.fennetix.milistamir;

import static com.fennetix.milistamir.Dispositivo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fennetix.milistamir.DB.ConsultasBuscar;
import com.fennetix.milistamir.DB.EntidadMLM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The search form, its pickers and the results. */
@RunWith(RobolectricTestRunner.class)
public class BuscarPlazaTest {

    @Before
    public void datos() throws Exception {
        // Each test needs the catalogue rows in the tables so that the pickers and the search have
        // data.
        cargarCatalogo();
    }

    /**
     * A filter button shows either the chosen value or its own label, such as "Provincia", when
     * that filter is unset.
     */
    static String texto(Activity a, int id) {
        return ((Button) a.findViewById(id)).getText().toString();
    }

    @Test
    public void losFiltrosSeEstrechanYReseteanLosDeAbajo() {
        Activity ini = abrir(new Intent(app(), IniActivity.class));
        pulsar(ini, "Buscar plaza");
        Activity buscar = siguiente();

        buscar.findViewById(R.id.especialidadesBtn).performClick();
        // With no filter set, all three specialties are listed.
        assertEquals(Arrays.asList("Cardiología", "Medicina Familiar y Comunitaria", "Pediatría"), elegir(buscar, "Pediatría"));
        buscar.findViewById(R.id.ccaaBtn).performClick();
        // Only the communities that have Pediatría places are offered.
        assertEquals(Arrays.asList("Andalucía", "Aragón"), elegir(buscar, "Aragón"));
        buscar.findViewById(R.id.provinciasBtn).performClick();
        assertEquals(Arrays.asList("Zaragoza"), elegir(buscar, "Zaragoza"));
        buscar.findViewById(R.id.localidadesBtn).performClick();
        assertEquals(Arrays.asList("Zaragoza"), elegir(buscar, "Zaragoza"));
        buscar.findViewById(R.id.centrosBtn).performClick();
        assertEquals(Arrays.asList("Hospital Miguel Servet"), elegir(buscar, "Hospital Miguel Servet"));
        assertEquals("Hospital Miguel Servet", texto(buscar, R.id.centrosBtn));

        // Picking a new community keeps the specialty above it but puts province and centre back
        // to their labels.
        buscar.findViewById(R.id.ccaaBtn).performClick();
        elegir(buscar, "Andalucía");
        assertEquals("Pediatría", texto(buscar, R.id.especialidadesBtn));
        assertEquals("Andalucía", texto(buscar, R.id.ccaaBtn));
        assertEquals("Provincia", texto(buscar, R.id.provinciasBtn));
        assertEquals("Centro", texto(buscar, R.id.centrosBtn));

        // Resetear puts every button back to its label.
        pulsar(buscar, "Resetear");
        assertEquals("Especialidad", texto(buscar, R.id.especialidadesBtn));
        assertEquals("Comunidad Autónoma", texto(buscar, R.id.ccaaBtn));
    }

    @Test
    public void buscarPideAlMenosDosFiltros() {
        // A single filter is not enough: the alert titled "Pocos filtros" appears and no screen
        // starts.
        Activity buscar = abrir(new Intent(app(), BuscarPlazaActivity.class));
        buscar.findViewById(R.id.especialidadesBtn).performClick();
        elegir(buscar, "Cardiología");
        pulsar(buscar, "Buscar");
        assertEquals("Pocos filtros", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(app()).getNextStartedActivity());

        buscar.findViewById(R.id.ccaaBtn).performClick();
        elegir(buscar, "Andalucía");
        pulsar(buscar, "Buscar");
        // With specialty and community set, the search opens the results with two rows.
        Activity resultados = siguiente();
        assertTrue(resultados instanceof ListaFiltradosActivity);
        assertEquals(2, ((ListView) resultados.findViewById(R.id.resultadoBusqueda)).getCount());
    }

    @Test
    public void tocarUnResultadoLoMarcaOLoDesmarca() {
        // Passing the button labels as values marks province, locality and centre as unset, which
        // is how the buttons carry them.
        Bundle filtros = new Bundle();
        filtros.putString("especialidad", "Cardiología");
        filtros.putString("ca", "Andalucía");
        filtros.putString("provincia", "Provincia");
        filtros.putString("localidad", "Localidad");
        filtros.putString("centro", "Centro");
        Activity resultados = abrir(new Intent(app(), ListaFiltradosActivity.class).putExtra("filtros", filtros));
        ListView lista = resultados.findViewById(R.id.resultadoBusqueda);
        // The first row shows "plzs: N - specialty", then the province and the centre.
        assertEquals(Arrays.asList("plzs: 3 - Cardiología", "Málaga", "Hospital Regional de Málaga"), textos(lista.getChildAt(0)));

        // Rows are tapped in the order 1 then 0, and the chosen ids come back as 3 then 1, so the
        // order of taps sets the priorities: place 3 gets 1 and place 1 gets 2.
        shadowOf(lista).performItemClick(1);
        shadowOf(lista).performItemClick(0);
        assertEquals(resultados.getColor(R.color.azul_seleccion), ((ColorDrawable) lista.getChildAt(0).getBackground()).getColor());
        assertEquals(Arrays.asList(3, 1), Arrays.asList(ConsultasBuscar.getAllElegidos(app()).stream().map(EntidadMLM::getId).toArray()));
        assertEquals(2, ConsultasBuscar.getAllElegidos(app()).get(1).getNorden());

        // Tapping row 1 again unmarks it in white and removes place 3. The remaining place moves
        // up to priority 1.
        shadowOf(lista).performItemClick(1);
        assertEquals(resultados.getColor(R.color.blanco), ((ColorDrawable) lista.getChildAt(1).getBackground()).getColor());
        assertFalse(ConsultasBuscar.existeElegido(app(), 3));
        assertEquals(1, ConsultasBuscar.getAllElegidos(app()).get(0).getNorden());

        // This button leads to the chosen-places screen.
        pulsar(resultados, "Mi Lista MIR");
        assertTrue(siguiente() instanceof MiListaMIRActivity);
    }
}
