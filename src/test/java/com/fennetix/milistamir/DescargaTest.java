/*
 * Tests the catalogue download paths end to end. Each test starts the local catalogue server
 * through Dispositivo.servidor, which points the "servidor" preference at it. It then launches the
 * app or opens a screen and runs the main looper until the expected screen or error appears. A
 * first start downloads the catalogue and fills the tables and the "anio", "version_actual" and
 * "tieneDatos" preferences. A later start records "version_nueva" so that IniActivity offers
 * Actualizar; updating reloads the data and clears the chosen places, while a failed download
 * shows an error and keeps the old data.
 */
package com.fennetix.milistamir;

import static com.fennetix.milistamir.Dispositivo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennetix.milistamir.DB.ConsultasBuscar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/** The downloads from the catalogue server. */
@RunWith(RobolectricTestRunner.class)
public class DescargaTest {

    /**
     * Every test here starts a server, so it is stopped after each one.
     */
    @After
    public void parar() {
        servidor.stop(0);
    }

    /** A catalogue like the served one, with another year and version. */
    static Path catalogoNuevo() throws Exception {
        // A temporary copy with the quoted year and the version field replaced, so the served
        // version 4 is newer than a stored 3.
        Path p = Files.createTempFile("catalogo", ".json");
        Files.writeString(p, Files.readString(CATALOGO).replace("\"2027\"", "\"2028\"").replace("\"version\": \"3\"", "\"version\": \"4\""));
        return p;
    }

    @Test
    public void primerArranqueDescargaElCatalogoYAbreIni() throws Exception {
        // With empty preferences, the launcher screen downloads the catalogue and then starts
        // IniActivity.
        servidor(CATALOGO);
        lanzar();
        Activity ini = siguiente();

        assertTrue(ini instanceof IniActivity);
        assertEquals("2027", prefs().getString("anio", ""));
        assertEquals(3, prefs().getInt("version_actual", 0));
        assertEquals("S", prefs().getString("tieneDatos", ""));
        assertEquals(Arrays.asList("Cardiología", "Medicina Familiar y Comunitaria", "Pediatría"), ConsultasBuscar.getEspecialidades(ini));
        assertEquals("Hospital Virgen del Rocío", ConsultasBuscar.getMiListaMIRById(ini, 3).getCentro());
    }

    @Test
    public void primerArranqueSinServidorMuestraElError() throws Exception {
        // Stopping the server at once leaves "servidor" pointing at a closed port, so the
        // connection fails.
        servidor(CATALOGO);
        servidor.stop(0);
        Activity main = lanzar();
        TextView error = main.findViewById(R.id.mensajeError);
        esperar(() -> error.getVisibility() == View.VISIBLE);

        // The error text is shown, the progress bar is hidden, tieneDatos stays unset and no
        // screen starts.
        assertTrue(error.getText().toString().startsWith("Error"));
        assertEquals(View.GONE, main.findViewById(R.id.pbarMain).getVisibility());
        assertEquals("", prefs().getString("tieneDatos", ""));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void arranquePosteriorGuardaLaVersionNuevaYMuestraActualizar() throws Exception {
        servidor(catalogoNuevo());
        // These preferences match a completed first start, so the launch goes straight to
        // IniActivity while the version check runs on. esperar polls until it stores version_nueva
        // 4.
        prefs().edit().putString("tieneDatos", "S").putInt("version_actual", 3).putString("anio", "2027").commit();
        lanzar();
        assertTrue(siguiente() instanceof IniActivity);
        esperar(() -> prefs().getInt("version_nueva", 0) == 4);

        // A fresh IniActivity shows Actualizar, but its title still carries the stored year
        // because nothing was reloaded.
        Activity ini = abrir(new Intent(app(), IniActivity.class));
        assertEquals(View.VISIBLE, ini.findViewById(R.id.actualizarBtn).getVisibility());
        assertEquals("Mi Lista MIR 2027", ((TextView) ini.findViewById(R.id.milistamirBtn)).getText().toString());
    }

    @Test
    public void actualizarDescargaDeNuevoYBorraLasElegidas() throws Exception {
        // Sets up loaded tables, one chosen place and a newer version_nueva so that the Actualizar
        // button shows.
        cargarCatalogo();
        ConsultasBuscar.addElegido(app(), 1);
        servidor(catalogoNuevo());
        prefs().edit().putInt("version_nueva", 4).commit();
        Activity ini = abrir(new Intent(app(), IniActivity.class));
        ini.findViewById(R.id.actualizarBtn).performClick();
        assertTrue(siguiente() instanceof UpdateDataActivity);
        ini = siguiente();

        assertTrue(ini instanceof IniActivity);
        // After the update, the chosen places are cleared, version_actual is 4, the button is
        // hidden and the title shows the new year.
        assertTrue(ConsultasBuscar.getAllElegidos(ini).isEmpty());
        assertEquals(4, prefs().getInt("version_actual", 0));
        assertEquals(View.GONE, ini.findViewById(R.id.actualizarBtn).getVisibility());
        assertEquals("Mi Lista MIR 2028", ((TextView) ini.findViewById(R.id.milistamirBtn)).getText().toString());
    }

    @Test
    public void actualizarSinServidorMuestraElErrorYGuardaLasElegidas() throws Exception {
        cargarCatalogo();
        ConsultasBuscar.addElegido(app(), 1);
        // The server is stopped at once, so the update cannot connect.
        servidor(CATALOGO);
        servidor.stop(0);
        Activity update = abrir(new Intent(app(), UpdateDataActivity.class));
        TextView error = update.findViewById(R.id.mensajeErrorUpdate);
        esperar(() -> error.getVisibility() == View.VISIBLE);

        // The error shows and the progress text hides, while the old specialties and the one
        // chosen place remain.
        assertTrue(error.getText().toString().startsWith("Error"));
        assertEquals(View.GONE, update.findViewById(R.id.preparandoUpdate).getVisibility());
        assertEquals(Arrays.asList("Cardiología", "Medicina Familiar y Comunitaria", "Pediatría"), ConsultasBuscar.getEspecialidades(update));
        assertEquals(1, ConsultasBuscar.getAllElegidos(update).size());
    }

    @Test
    public void actualizarConUnaRespuestaQueNoEsJsonMuestraElError() throws Exception {
        // The first launch loads a valid catalogue. The served file is then replaced with HTML, so
        // the update receives a body that is not JSON.
        Path catalogo = catalogoNuevo();
        servidor(catalogo);
        lanzar();
        assertTrue(siguiente() instanceof IniActivity);
        Files.writeString(catalogo, "<html>Mantenimiento</html>");
        Activity update = abrir(new Intent(app(), UpdateDataActivity.class));
        TextView error = update.findViewById(R.id.mensajeErrorUpdate);
        // Waiting also ends if a screen starts, so the test fails on the assertion instead of
        // timing out.
        esperar(() -> error.getVisibility() == View.VISIBLE || shadowOf(app()).peekNextStartedActivity() != null);

        assertTrue(error.getText().toString().startsWith("Error"));
    }
}
