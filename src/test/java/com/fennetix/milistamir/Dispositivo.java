package com.fennetix.milistamir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fennetix.milistamir.DB.Consultas;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import stubs.ServidorCatalogo;

/**
 * What the device does for the tests and the start: the catalogue server stand-in behind the
 * "servidor" setting, opening the screens that the app starts, and reading what they show.
 */
public class Dispositivo {

    /**
     * This path is relative to the working directory, so the tests must run from the folder that
     * holds stubs/.
     */
    static final Path CATALOGO = Paths.get("stubs/catalogo.json");
    /**
     * Each call to servidor replaces this field, and the tests stop the server themselves.
     */
    static HttpServer servidor;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Starts the stand-in on a free local port serving this catalogue and points "servidor" at it. */
    static void servidor(Path catalogo) throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back for the setting.
        servidor = ServidorCatalogo.arrancar(0, catalogo);
        // commit, not apply, so the setting is written before the app reads it.
        prefs().edit().putString("servidor", "http://127.0.0.1:" + servidor.getAddress().getPort()).commit();
    }

    static void cargarCatalogo() throws Exception {
        Consultas.volcarJsonATablas(new JSONObject(Files.readString(CATALOGO)), app());
    }

    /** The launcher's activity, as the home screen starts it. */
    static Activity lanzar() {
        return abrir(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static ActivityController<? extends Activity> controlador(Intent intent) {
        try {
            // The activity class named in the intent is the one built. An intent without a
            // component throws here.
            Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start and resume. Idling the main looper
            // then runs what those steps posted.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(clase, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Activity abrir(Intent intent) {
        return controlador(intent).get();
    }

    /** Lets the main thread run, as the device does, until the condition holds (20 s at most). */
    static <T> T esperar(Supplier<T> condicion) {
        // The limit uses the wall clock because the awaited work may happen off the main looper,
        // where idle does not drive it.
        long fin = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = condicion.get();
            // Any non-null value other than FALSE ends the wait, so a condition may return an
            // intent as well as a Boolean.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("tiempo agotado");
            }
            try {
                // The short sleep gives other threads time to run between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that the app starts, and opens it. */
    static Activity siguiente() {
        // getNextStartedActivity takes the intent off the queue, so each call opens a different
        // screen.
        return abrir(esperar(() -> shadowOf(app()).getNextStartedActivity()));
    }

    /** Opens the picker that the caller started for a result, taps the value and hands the result back; returns the values listed. */
    static List<String> elegir(Activity llamante, String valor) {
        // The caller's request must be the next queued intent, and the value must be among those
        // listed.
        Intent peticion = shadowOf(app()).getNextStartedActivity();
        ListActivity lista = (ListActivity) abrir(peticion);
        List<String> valores = new ArrayList<>();
        ListAdapter adaptador = lista.getListAdapter();
        for (int i = 0; i < adaptador.getCount(); i++) {
            valores.add((String) adaptador.getItem(i));
        }
        shadowOf(lista.getListView()).performItemClick(valores.indexOf(valor));
        // The picker's result is handed to the caller by hand, matched to the original request.
        shadowOf(llamante).receiveResult(peticion, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
        return valores;
    }

    /** The texts that a screen shows, in layout order. */
    static List<String> textos(View v) {
        List<String> t = new ArrayList<>();
        // Views that are not visible are skipped along with everything below them.
        if (v.getVisibility() != View.VISIBLE) {
            return t;
        }
        // Empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            t.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                t.addAll(textos(((ViewGroup) v).getChildAt(i)));
            }
        }
        return t;
    }

    /** Presses a button of the dialog shown last, and lets its handler run. */
    static void pulsarDialogo(int boton) {
        // idle lets whatever the handler posted run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown view whose text is this one. */
    static void pulsar(Activity a, String texto) {
        pulsar(a.getWindow().getDecorView(), texto);
    }

    static boolean pulsar(View v, String texto) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(texto)) {
            // Buttons count here, being TextViews. The first match in depth-first order is
            // clicked, and with no match nothing is clicked and false comes back.
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (pulsar(((ViewGroup) v).getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }
}
