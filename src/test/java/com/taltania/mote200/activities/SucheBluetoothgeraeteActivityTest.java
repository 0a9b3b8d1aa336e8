/*
 * Tests the screen that searches for thermostats and assigns them to the room Bad:OG, using
 * Thermostat test objects and the shadow Bluetooth adapter. Each test builds the activity with
 * room extras in starteSuche and lets thermostats answer. It then advances the main looper ten
 * seconds through scanEnde so the scan is over before the list and status views are read. Two
 * rooms are stored before each test, so a device assigned to the other room can be told apart from
 * free ones.
 */
package com.taltania.mote200.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltania.mote200.R;
import com.taltania.mote200.TelefonBasis;
import com.taltania.mote200.thermostat.Thermostat;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SucheBluetoothgeraeteActivityTest extends TelefonBasis {


    @Before
    public void raum() {
        db.erzeugeNeuenRaumInDatenbanken("Bad:OG", 1234);
        db.erzeugeNeuenRaumInDatenbanken("Flur:unbekannt", 55);
    }

    private SucheBluetoothgeraeteActivity oeffneSuche() {
        return starteSuche().get();
    }

    /** The search for "Bad:OG", as the room editor or the device screen starts it. */
    private ActivityController<SucheBluetoothgeraeteActivity> starteSuche() {
        Intent intent = new Intent(app, SucheBluetoothgeraeteActivity.class)
                .putExtra("raumName", "Bad").putExtra("raumBeschreibung", "OG");
        // setup() takes the activity through create, start, resume and visible, so the search has
        // already begun when the controller is returned.
        return Robolectric.buildActivity(SucheBluetoothgeraeteActivity.class, intent).setup();
    }

    private static void scanEnde() {
        // Ten seconds of simulated time, which these tests take as past the end of a scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void suchtUnzugeordneteGeraeteUndWeistSieDemRaumZu() {
        Thermostat frei1 = new Thermostat("00:11:22:33:44:01");
        Thermostat frei2 = new Thermostat("00:11:22:33:44:02");
        Thermostat imFlur = new Thermostat("00:11:22:33:44:03");
        // imFlur belongs to another room before the search starts, so only frei1 and frei2 are
        // expected in the list.
        db.wieseBluetoothDeviceEinemRaumZu("Flur:unbekannt", imFlur.device);

        SucheBluetoothgeraeteActivity suche = oeffneSuche();
        frei1.antworteAufScan();
        frei2.antworteAufScan();
        imFlur.antworteAufScan();
        scanEnde();

        ListView liste = suche.findViewById(R.id.suche_ble_list_view);
        // populateItems makes the ListView build its rows, so getChildAt has a row to return.
        shadowOf(liste).populateItems();
        assertEquals(2, liste.getAdapter().getCount());
        View zeile = liste.getChildAt(0);
        // The first row holds frei1, the first to answer, with the name "mote 200" and its
        // address.
        assertEquals("mote 200", ((TextView) zeile.findViewById(R.id.bluetooth_name_text_view)).getText().toString());
        assertEquals("00:11:22:33:44:01", ((TextView) zeile.findViewById(R.id.bluetooth_adresse_text_view)).getText().toString());

        // Tapping the row stores the device in Bad:OG, drops it from the list (2 to 1) and shows
        // the confirmation toast.
        shadowOf(liste).performItemClick(0);
        assertEquals(1, db.gibAnzahlGspeicherterGeraeteEinesRaumes("Bad:OG"));
        assertEquals(1, liste.getAdapter().getCount());
        assertEquals(app.getString(R.string.geraet_einem_raum_hinzufuegen), ShadowToast.getTextOfLatestToast());

        // The done button finishes the screen.
        suche.findViewById(R.id.fertig_bearbeitet_button).performClick();
        assertTrue(suche.isFinishing());
    }

    @Test
    public void ohneFundStehtDerStatusUndWischenOderWiederkehrenSuchtErneut() {
        ActivityController<SucheBluetoothgeraeteActivity> c = starteSuche();
        SucheBluetoothgeraeteActivity suche = c.get();
        scanEnde();
        ListView liste = suche.findViewById(R.id.suche_ble_list_view);
        TextView status = suche.findViewById(R.id.ble_scan_status_text_view);
        // With nothing found the list is hidden and the status text shows in its place.
        assertEquals(View.GONE, liste.getVisibility());
        assertEquals(View.VISIBLE, status.getVisibility());

        // onRefresh is called directly in place of a swipe and starts a new search.
        suche.onRefresh();
        new Thermostat("00:11:22:33:44:04").antworteAufScan();
        scanEnde();
        assertEquals(View.VISIBLE, liste.getVisibility());
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(1, liste.getAdapter().getCount());

        // nothing again, then another screen in front and back: the new search lists its find
        suche.onRefresh();
        scanEnde();
        assertEquals(View.VISIBLE, status.getVisibility());
        // Pause and resume must start a fresh search, since a device answering afterwards switches
        // the list back on.
        c.pause().resume();
        new Thermostat("00:11:22:33:44:05").antworteAufScan();
        scanEnde();
        assertEquals(View.VISIBLE, liste.getVisibility());
        assertEquals(View.GONE, status.getVisibility());
    }

    @Test
    public void neueSucheLaeuftIhreVolleZeitUndEndetBeimVerlassen() {
        ActivityController<SucheBluetoothgeraeteActivity> c = starteSuche();
        ListView liste = c.get().findViewById(R.id.suche_ble_list_view);
        // The first device answers and is assigned three seconds into the first search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        new Thermostat("00:11:22:33:44:01").antworteAufScan();
        shadowOf(liste).populateItems();
        shadowOf(liste).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The refresh comes at five seconds; six seconds later, eleven after the first start, a
        // new device must still be listed, so the refresh gave the scan its full time again and
        // did not keep the old end.
        c.get().onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        new Thermostat("00:11:22:33:44:02").antworteAufScan();
        assertEquals(1, liste.getAdapter().getCount());

        // another screen in front while searching, and back
        c.pause();
        // The shadow adapter lists the registered scan callbacks: none while paused, some again
        // after resume.
        assertTrue(scans().isEmpty());
        c.resume();
        assertFalse(scans().isEmpty());
        // After destroy, no callback may come back even when ten more seconds pass.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(scans().isEmpty());
    }

    private static java.util.Set<BluetoothAdapter.LeScanCallback> scans() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks();
    }

    @Test
    public void einRaumNimmtHoechstensFuenfGeraete() {
        for (int i = 0; i < 5; i++) {
            db.wieseBluetoothDeviceEinemRaumZu("Bad:OG", new Thermostat("00:11:22:33:55:0" + i).device);
        }
        SucheBluetoothgeraeteActivity suche = oeffneSuche();
        new Thermostat("00:11:22:33:44:06").antworteAufScan();
        scanEnde();
        ListView liste = suche.findViewById(R.id.suche_ble_list_view);
        shadowOf(liste).populateItems();
        // Tapping a sixth device leaves the count at five, keeps its row in the list and shows the
        // limit toast instead of the confirmation.
        shadowOf(liste).performItemClick(0);
        assertEquals(5, db.gibAnzahlGspeicherterGeraeteEinesRaumes("Bad:OG"));
        assertEquals(1, liste.getAdapter().getCount());
        assertEquals(app.getString(R.string.maximale_geraeteanzahl_eines_raumes), ShadowToast.getTextOfLatestToast());
    }
}
