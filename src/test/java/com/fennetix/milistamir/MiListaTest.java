/*
 * Robolectric tests that drive the Mi Lista screen as a user would. Before each test, the
 * catalogue is loaded and ids 1, 3 and 5 are marked as chosen. The screen is then opened from
 * IniActivity's button. Its rows are read as "priority centro" strings, and dialogs are answered
 * by pressing their buttons. When an answer starts a new screen, that screen is opened in place of
 * the old list. The tests check reordering, removal, free-slot bounds and filtering against the
 * expected rows and the stored chosen list.
 */
package com.fennetix.milistamir;

import static com.fennetix.milistamir.Dispositivo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fennetix.milistamir.DB.ConsultasBuscar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Mi Lista, its priorities, slots and filters. */
@RunWith(RobolectricTestRunner.class)
public class MiListaTest {

    @Before
    public void elegidas() throws Exception {
        // The catalogue must be loaded first, since the ids added below refer to its entries.
        cargarCatalogo();
        for (int id : new int[]{1, 3, 5}) {
            ConsultasBuscar.addElegido(app(), id);
        }
    }

    /** Opens Mi Lista from IniActivity, as the user does. */
    static ActivityController<? extends Activity> miLista() {
        abrir(new Intent(app(), IniActivity.class)).findViewById(R.id.milistamirBtn).performClick();
        // The click only queues an intent, so the next started one is taken and wrapped in a
        // controller; filter tests need the controller to pause and resume the list.
        return controlador(esperar(() -> shadowOf(app()).getNextStartedActivity()));
    }

    static View fila(Activity lista, int i) {
        return ((ListView) lista.findViewById(R.id.listaElegidos)).getChildAt(i);
    }

    /** Each row as its priority and its centro. */
    static List<String> filas(Activity lista) {
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < ((ListView) lista.findViewById(R.id.listaElegidos)).getChildCount(); i++) {
            List<String> t = textos(fila(lista, i));
            // Text 0 is the priority and text 3 the centro, e.g. "1 Hospital Regional de Málaga".
            filas.add(t.get(0) + " " + t.get(3));
        }
        return filas;
    }

    /** Presses a dialog's button, then opens the screen that it restarts, or null. */
    static Activity responder(int boton) {
        pulsarDialogo(boton);
        Intent i = shadowOf(app()).getNextStartedActivity();
        // A null result means the answer started no screen, which tests use to show that an input
        // or step was refused.
        return i == null ? null : abrir(i);
    }

    /** Back on Mi Lista once the filter screen has closed. */
    static void volver(ActivityController<? extends Activity> lista) {
        lista.pause().resume();
        // Idling the main looper runs work posted during resume, so the rows read afterwards are
        // current.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity prioridad(Activity lista, int i, String valor) {
        fila(lista, i).findViewById(R.id.prioridad).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(valor);
        return responder(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void cambiarLaPrioridadReordenaLaLista() {
        Activity lista = miLista().get();
        assertEquals(Arrays.asList("1 Hospital Regional de Málaga", "2 Hospital Virgen del Rocío", "3 Hospital Miguel Servet"), filas(lista));

        // Setting row 2 to priority 1 moves Miguel Servet to the top and shifts the other two down
        // by one.
        lista = prioridad(lista, 2, "1");
        assertEquals(Arrays.asList("1 Hospital Miguel Servet", "2 Hospital Regional de Málaga", "3 Hospital Virgen del Rocío"), filas(lista));

        // A non-numeric priority restarts nothing, and the stored first choice is still id 5, the
        // row moved above.
        assertNull(prioridad(lista, 0, "abc"));
        assertEquals(5, ConsultasBuscar.getAllElegidos(app()).get(0).getId());
    }

    @Test
    public void quitarPideConfirmacionYRenumera() {
        Activity lista = miLista().get();
        fila(lista, 1).findViewById(R.id.remove_elegido).performClick();
        // Cancelling must leave all three choices stored.
        assertNull(responder(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(3, ConsultasBuscar.getAllElegidos(app()).size());

        fila(lista, 1).findViewById(R.id.remove_elegido).performClick();
        assertEquals("Quitar plaza", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        lista = responder(AlertDialog.BUTTON_POSITIVE);
        // Removing row 1 drops Virgen del Rocío, and the two left are renumbered 1 and 2 with no
        // gap.
        assertEquals(Arrays.asList("1 Hospital Regional de Málaga", "2 Hospital Miguel Servet"), filas(lista));
    }

    @Test
    public void lasPlazasLibresVanDeCeroAlTotal() {
        Activity lista = prioridad(miLista().get(), 2, "1");
        fila(lista, 0).performClick();
        lista = responder(AlertDialog.BUTTON_NEUTRAL);
        // After the neutral answer the row shows 0 of 1 free slots with the red background.
        assertEquals("plzs: 0/1 - Pediatría", textos(fila(lista, 0)).get(1));
        assertEquals(lista.getColor(R.color.rojo_plazas), ((ColorDrawable) fila(lista, 0).getBackground()).getColor());
        fila(lista, 0).performClick();
        // A second neutral answer restarts nothing, so the count stops at zero.
        assertNull(responder(AlertDialog.BUTTON_NEUTRAL));

        fila(lista, 0).performClick();
        lista = responder(AlertDialog.BUTTON_POSITIVE);
        assertEquals("plzs: 1 - Pediatría", textos(fila(lista, 0)).get(1));
        assertEquals(lista.getColor(R.color.azul_seleccion), ((ColorDrawable) fila(lista, 0).getBackground()).getColor());
        fila(lista, 0).performClick();
        // With 1 free slot already, another positive answer restarts nothing, so the count never
        // passes the total.
        assertNull(responder(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void filtrarMiListaMuestraSoloLasQueCoinciden() {
        ActivityController<? extends Activity> lista = miLista();
        // Each case holds the filter option's tag, the value picked, the values offered and the
        // rows expected afterwards.
        Object[][] casos = {
            {"2", "Pediatría", Arrays.asList("Cardiología", "Pediatría"), Arrays.asList("3 Hospital Miguel Servet")},
            {"3", "Sevilla", Arrays.asList("Málaga", "Sevilla", "Zaragoza"), Arrays.asList("2 Hospital Virgen del Rocío")},
            {"4", "Málaga", Arrays.asList("Málaga", "Sevilla", "Zaragoza"), Arrays.asList("1 Hospital Regional de Málaga")},
            {"5", "Hospital Virgen del Rocío", Arrays.asList("Hospital Miguel Servet", "Hospital Regional de Málaga", "Hospital Virgen del Rocío"), Arrays.asList("2 Hospital Virgen del Rocío")},
        };
        for (Object[] caso : casos) {
            pulsar(lista.get(), "Filtrar");
            Activity filtrar = siguiente();
            filtrar.getWindow().getDecorView().findViewWithTag(caso[0]).performClick();
            assertEquals(caso[2], elegir(filtrar, (String) caso[1]));
            // Picking a value must finish the filter screen, so the test then returns to the same
            // list controller.
            assertTrue(filtrar.isFinishing());
            volver(lista);
            assertEquals(caso[3], filas(lista.get()));
        }

        pulsar(lista.get(), "Filtrar");
        pulsar(siguiente(), "Ver todas");
        volver(lista);
        // "Ver todas" clears the filter, so all three rows show again.
        assertEquals(3, filas(lista.get()).size());
    }
}
