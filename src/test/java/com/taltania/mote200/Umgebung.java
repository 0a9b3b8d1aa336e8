package com.taltania.mote200;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.view.MotionEvent;
import android.view.View;

import com.taltania.mote200.activities.BluetoothStartActivity;
import com.taltania.mote200.datenbank.ZugriffBluetoothDatenbank;
import com.taltania.mote200.profildaten.BluetoothProfilVerwaltung;
import com.taltania.mote200.sammlungen.RaumVerwaltung;
import com.taltania.mote200.start.Telefon;
import com.taltania.mote200.thermostat.Thermostat;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: a fresh app state per test, and waiting for the app's worker threads. */
public class Umgebung {

    /** The app's singletons outlive Robolectric's application of one test. */
    public static void vergiss() throws Exception {
        for (Object[] feld : new Object[][]{{ZugriffBluetoothDatenbank.class, "instanz"},
                {RaumVerwaltung.class, "instance"}, {BluetoothProfilVerwaltung.class, "instance"}}) {
            Field f = ((Class<?>) feld[0]).getDeclaredField((String) feld[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper, as a phone does, until the condition holds (at most 20 s). */
    public static void warteBis(BooleanSupplier bedingung) throws InterruptedException {
        long wand = System.currentTimeMillis() + 20000;
        while (!bedingung.getAsBoolean()) {
            if (System.currentTimeMillis() > wand) {
                throw new AssertionError("Bedingung nicht erreicht");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * As a user gets there: the room "Bad:OG" (PIN 1234) with the stand-ins stored, its device
     * screen opened, until the stand-ins are connected and the tabs are enabled.
     */
    public static ActivityController<BluetoothStartActivity> oeffneVerbundenenRaum(Thermostat... thermostate) throws Exception {
        vergiss();
        Application app = RuntimeEnvironment.getApplication();
        Telefon.richteEin(app);
        ZugriffBluetoothDatenbank datenbank = ZugriffBluetoothDatenbank.gibInstanze(app);
        datenbank.erzeugeNeuenRaumInDatenbanken("Bad:OG", 1234);
        for (Thermostat thermostat : thermostate) {
            datenbank.wieseBluetoothDeviceEinemRaumZu("Bad:OG", thermostat.device);
        }
        return oeffneVerbundenenRaum("Bad", "OG", thermostate);
    }

    /**
     * Opens a room's device screen as a tap in the room overview does; the stand-ins answer the
     * scan, and it waits until they are connected and the tabs are enabled.
     */
    public static ActivityController<BluetoothStartActivity> oeffneVerbundenenRaum(String raumName,
            String beschreibung, Thermostat... thermostate) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BluetoothStartActivity.class)
                .putExtra("raumName", raumName).putExtra("raumBeschreibung", beschreibung);
        ActivityController<BluetoothStartActivity> raum = Robolectric.buildActivity(BluetoothStartActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        for (Thermostat thermostat : thermostate) {
            thermostat.antworteAufScan();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        BottomNavigationView navigation = raum.get().findViewById(R.id.bluetooth_bottom_navigation_view);
        warteBis(() -> navigation.getMenu().findItem(R.id.heizprofil_ble_bottom_navigation).isEnabled());
        return raum;
    }

    /** A finger held on the view for a second, as a long press needs, then lifted. */
    public static void halteGedrueckt(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a tab of the room's bottom navigation, as a finger gives it. */
    public static void tippeTab(BluetoothStartActivity start, int tab) {
        start.findViewById(R.id.bluetooth_bottom_navigation_view).findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
