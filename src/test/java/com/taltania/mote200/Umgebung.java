package com.taltania.mote200;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltania.mote200.datenbank.ZugriffBluetoothDatenbank;
import com.taltania.mote200.profildaten.BluetoothProfilVerwaltung;
import com.taltania.mote200.sammlungen.RaumVerwaltung;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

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
}
