/*
 * Base for the Robolectric UI tests. Before each test it clears the app's static singletons, sets
 * up the phone for the new Application and takes the database singleton for that context. The
 * helpers then follow the user's path: the splash opens the room overview, and a started intent is
 * built into its activity. The overview's cards are read back as text or as views, and the room
 * lists of both databases are read for comparison.
 */
package com.taltania.mote200;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltania.mote200.activities.RaumansichtActivity;
import com.taltania.mote200.datenbank.DatenbankBluetoothEinstellungenVerwaltung;
import com.taltania.mote200.datenbank.DatenbankBluetoothGeraeteVerwaltung;
import com.taltania.mote200.datenbank.ZugriffBluetoothDatenbank;
import com.taltania.mote200.start.Telefon;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A phone (see Telefon) and a fresh app state (the app's singletons keep the first context, and
 * each test has a new Application); the room overview and its cards.
 */
public abstract class TelefonBasis {

    protected Application app;
    protected ZugriffBluetoothDatenbank db;

    /**
     * Order matters here: the singletons are cleared before richteEin and gibInstanze run, or db
     * would still hold the previous test's context.
     */
    @Before
    public void telefon() throws Exception {
        Umgebung.vergiss();
        app = RuntimeEnvironment.getApplication();
        Telefon.richteEin(app);
        db = ZugriffBluetoothDatenbank.gibInstanze(app);
    }

    /** The room overview that the start (the splash) opens. */
    protected static ActivityController<RaumansichtActivity> uebersicht() {
        WillkommenActivity start = Robolectric.buildActivity(WillkommenActivity.class).setup().get();
        // The splash starts the overview only after 1500 ms of looper time; without this wait
        // getNextStartedActivity would return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ActivityController<RaumansichtActivity> c = Robolectric.buildActivity(RaumansichtActivity.class,
                shadowOf(start).getNextStartedActivity()).setup();
        // Runs what the setup posted to the main looper, so the caller sees the filled overview.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** Builds the activity a started intent names, with that intent. */
    protected static <T extends Activity> T starte(Intent intent, Class<T> klasse) {
        // Fails with the intent itself when it names another activity, so a wrong navigation is
        // reported at this point.
        if (!klasse.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(intent);
        }
        T activity = Robolectric.buildActivity(klasse, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The shown cards' texts as "name" or "name/description". */
    protected static List<String> karten(Activity uebersicht) {
        List<String> texte = new ArrayList<>();
        RecyclerView liste = uebersicht.findViewById(R.id.recycler_view_id);
        // Only children the RecyclerView has laid out are read, so cards out of view are missing.
        // A card whose description view is not visible, such as "+", yields just its name.
        for (int i = 0; i < liste.getChildCount(); i++) {
            View karte = liste.getChildAt(i);
            TextView beschreibung = karte.findViewById(R.id.raumbeschreibung_card_view_text_view);
            texte.add(((TextView) karte.findViewById(R.id.raumname_card_view_text_view)).getText()
                    + (beschreibung.getVisibility() == View.VISIBLE ? "/" + beschreibung.getText() : ""));
        }
        return texte;
    }

    protected static View karte(Activity uebersicht, String name) {
        RecyclerView liste = uebersicht.findViewById(R.id.recycler_view_id);
        // The card is found by its position in the karten list, so the name must be given in the
        // same "name" or "name/description" form.
        return liste.getChildAt(karten(uebersicht).indexOf(name));
    }

    /** The room tables of the device database and of the settings database. */
    protected List<List<String>> raeumeBeiderDatenbanken() {
        DatenbankBluetoothGeraeteVerwaltung geraete = new DatenbankBluetoothGeraeteVerwaltung(app);
        DatenbankBluetoothEinstellungenVerwaltung einstellungen = new DatenbankBluetoothEinstellungenVerwaltung(app);
        // Both helpers are closed in finally, even when a read throws. A database without rooms
        // yields null, as the tests' expected [null, null] shows.
        try {
            return Arrays.<List<String>>asList(geraete.gibAlleRaeume(), einstellungen.gibAlleRaeume());
        } finally {
            geraete.close();
            einstellungen.close();
        }
    }
}
