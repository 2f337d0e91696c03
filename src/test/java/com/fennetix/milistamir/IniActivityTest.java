/*
 * Tests what IniActivity and the screens it opens do: the instructions page and its back button,
 * the notifications envelope button and its dialog, the Avisos web screen with its click sound,
 * the external web link and the back key. Screens open through Dispositivo, which runs the main
 * looper after each step. Dialog contents are read through ShadowAlertDialog.
 */
package com.fennetix.milistamir;

import static com.fennetix.milistamir.Dispositivo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The screens and links that IniActivity leads to. */
@RunWith(RobolectricTestRunner.class)
public class IniActivityTest {

    /**
     * The notifications dialog uses a WebView as its content; this returns the one in the last
     * dialog shown.
     */
    static WebView webDelDialogo() {
        return (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    @Test
    public void instruccionesCargaSuPaginaYVuelve() {
        // The Instrucciones button opens a screen that loads a fixed page, and its back button
        // finishes that screen.
        pulsar(abrir(new Intent(app(), IniActivity.class)), "Instrucciones");
        Activity instrucciones = siguiente();
        assertEquals("https://app.example/instrucciones.html", shadowOf((WebView) instrucciones.findViewById(R.id.instruccionesWV)).getLastLoadedUrl());
        instrucciones.findViewById(R.id.volverDeInstrucciones).performClick();
        assertTrue(instrucciones.isFinishing());
    }

    @Test
    public void unaNotificacionSeGuardaYSeMuestraHastaCerrarla() {
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<? extends Activity> controlador = controlador(new Intent(app(), IniActivity.class));
        IniActivity ini = (IniActivity) controlador.get();
        ImageButton sobre = ini.findViewById(R.id.notificacionesBtn);
        // With no saved notification, the envelope opens a dialog that loads the remote info page.
        sobre.performClick();
        assertEquals("https://app.example/info.aspx", shadowOf(webDelDialogo()).getLastLoadedUrl());

        // pruebaNotificacion stores the text wrapped in <p> under "lastNotification" in the
        // "prefs" file and posts system notification 0.
        ini.pruebaNotificacion("Nuevas plazas");
        SharedPreferences guardadas = app().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        assertEquals("<p>Nuevas plazas</p>", guardadas.getString("lastNotification", ""));
        Notification n = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Nuevas plazas", n.extras.getString(Notification.EXTRA_TEXT));
        // Pausing and resuming makes the screen read the saved notification again, which switches
        // the icon to sobre_blanco.
        controlador.pause().resume();
        assertEquals(R.drawable.sobre_blanco, shadowOf(sobre.getDrawable()).getCreatedFromResId());

        // With a saved notification, the dialog shows it through loadData. The positive button
        // then loads the remote page in that dialog.
        sobre.performClick();
        assertTrue(shadowOf(webDelDialogo()).getLastLoadData().data.contains("<p>Nuevas plazas</p>"));
        pulsarDialogo(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://app.example/info.aspx", shadowOf(webDelDialogo()).getLastLoadedUrl());

        // The negative button clears the saved text and brings back the plain sobre icon.
        sobre.performClick();
        pulsarDialogo(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", guardadas.getString("lastNotification", ""));
        assertEquals(R.drawable.sobre, shadowOf(sobre.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void avisosMantieneLosEnlacesYVuelveAIni() {
        // Registers the raw click sound as 100 ms long so ShadowMediaPlayer can prepare and play
        // it. The listener collects every player that gets created.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + R.raw.click), new ShadowMediaPlayer.MediaInfo(100, 0));
        List<MediaPlayer> sonidos = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sonidos.add(player));
        Activity avisos = abrir(new Intent(app(), Avisos.class));
        WebView web = avisos.findViewById(R.id.wvMensajes);
        // The screen starts on its site, and its client keeps links in the WebView by loading them
        // itself and returning true.
        assertEquals("http://www.academia.example", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.academia.example/avisos"));
        assertEquals("http://www.academia.example/avisos", shadowOf(web).getLastLoadedUrl());

        // The back button plays the click and goes to IniActivity.
        avisos.findViewById(R.id.bBack).performClick();
        assertTrue(siguiente() instanceof IniActivity);
        assertTrue(sonidos.get(sonidos.size() - 1).isPlaying());
        // Running 200 ms lets the 100 ms click finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // With sonidoOnOff set to "off", the last player created is not playing after the next
        // press.
        prefs().edit().putString("sonidoOnOff", "off").commit();
        avisos.findViewById(R.id.bBack).performClick();
        assertFalse(sonidos.get(sonidos.size() - 1).isPlaying());
        assertTrue(siguiente() instanceof IniActivity);
        // The system back key also leads to IniActivity.
        avisos.onBackPressed();
        assertTrue(siguiente() instanceof IniActivity);
    }

    @Test
    public void elEnlaceAbreElNavegadorYAtrasVaAlInicio() throws Exception {
        Activity ini = abrir(new Intent(app(), IniActivity.class));
        // The Web button sends an ACTION_VIEW intent with the site's address.
        pulsar(ini, "Web");
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.web.example", web.getDataString());
        // Back on IniActivity starts the home screen instead of returning to an earlier one.
        ini.onBackPressed();
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Launching with tieneDatos set, the test waits until version_nueva is 3, so the version
        // check is done before the server stops. Back on that screen also goes home.
        servidor(CATALOGO);
        prefs().edit().putString("tieneDatos", "S").commit();
        Activity main = lanzar();
        esperar(() -> prefs().getInt("version_nueva", 0) == 3);
        servidor.stop(0);
        shadowOf(app()).clearNextStartedActivities();
        main.onBackPressed();
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
