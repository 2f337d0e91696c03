package com.fennetix.milistamir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as a device would, against the catalogue stand-in, and prints the screen
 * that it reaches. Run with `mvn test -Dtest=Arranque`.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Dispositivo.servidor(Dispositivo.CATALOGO);
        Activity main = Dispositivo.lanzar();
        // Waiting stops once the app either starts another screen or shows its error, whichever
        // comes first. esperar fails after 20 s.
        Dispositivo.esperar(() -> shadowOf(Dispositivo.app()).peekNextStartedActivity() != null
                || main.findViewById(R.id.mensajeError).getVisibility() == View.VISIBLE);
        // peek leaves the intent queued, so siguiente can still take it and open it.
        Activity pantalla = shadowOf(Dispositivo.app()).peekNextStartedActivity() != null ? Dispositivo.siguiente() : main;
        System.out.println("Pantalla: " + pantalla.getClass().getSimpleName() + " " + Dispositivo.textos(pantalla.getWindow().getDecorView()));
        // A delay of 0 stops the server at once and frees its port.
        Dispositivo.servidor.stop(0);
    }
}
