/*
 * Tests the device screen of the room "Bad:OG" with PIN 1234, which is created before each test.
 * Thermostat objects assigned to the room answer the scan, get connected, receive the room PIN and
 * the clock, and show their battery levels. Further tests cover reconnecting after a pause or a
 * lost link, rows reused for another device, a device that never answers, the empty room, the PIN
 * comparison and the battery rounding.
 */
package com.taltania.mote200.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltania.mote200.R;
import com.taltania.mote200.TelefonBasis;
import com.taltania.mote200.Umgebung;
import com.taltania.mote200.adapter.GeniusGeraeteAdapter;
import com.taltania.mote200.bluetooth.UUID;
import com.taltania.mote200.hilfsklassen.Konverter;
import com.taltania.mote200.sammlungen.RaumVerwaltung;
import com.taltania.mote200.thermostat.Thermostat;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BluetoothStartActivityTest extends TelefonBasis {

    /**
     * Two distinct addresses let the tests tell the row order and each device's state apart. Each
     * test assigns them to the room only where it needs them.
     */
    private final Thermostat eins = new Thermostat("00:11:22:33:44:01");
    private final Thermostat zwei = new Thermostat("00:11:22:33:44:02");

    @Before
    public void raum() {
        db.erzeugeNeuenRaumInDatenbanken("Bad:OG", 1234);
    }

    /**
     * Opens the device screen without waiting for any connection; it is used where no device
     * answers or none is assigned.
     */
    private BluetoothStartActivity oeffneRaum() {
        Intent intent = new Intent(app, BluetoothStartActivity.class)
                .putExtra("raumName", "Bad").putExtra("raumBeschreibung", "OG");
        BluetoothStartActivity start = Robolectric.buildActivity(BluetoothStartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    @Test
    public void verbindetGeraeteDesRaumsSchreibtPinUndUhrUndZeigtBatterie() throws Exception {
        db.wieseBluetoothDeviceEinemRaumZu("Bad:OG", eins.device);
        db.wieseBluetoothDeviceEinemRaumZu("Bad:OG", zwei.device);
        // These are raw battery values. By the rounding table below, 47 lies between 40 and 60 and
        // shows "60 %", while 12 lies below 20 and shows "<20%".
        eins.setzeWert(UUID.COMET_BATTERY, (byte) 47);
        zwei.setzeWert(UUID.COMET_BATTERY, (byte) 12);

        BluetoothStartActivity start = Umgebung.oeffneVerbundenenRaum("Bad", "OG", eins, zwei).get();

        // After connecting, each thermostat holds the room PIN as intToBytes(1234) encodes it, and
        // its time characteristic holds 5 bytes.
        assertArrayEquals(Konverter.intToBytes(1234), eins.wert(UUID.COMET_PIN));
        assertArrayEquals(Konverter.intToBytes(1234), zwei.wert(UUID.COMET_PIN));
        assertEquals(5, eins.wert(UUID.COMET_TIME).length);
        RecyclerView liste = start.findViewById(R.id.geraete_uebersicht_recycler_view);
        assertEquals("60 %", text(liste, 0, R.id.bluetooth_batteriestand_text_view));
        assertEquals("<20%", text(liste, 1, R.id.bluetooth_batteriestand_text_view));
    }

    @Test
    public void pausierenUndFortsetzenVerbindetJedesGeraetEinmalNeu() throws Exception {
        db.wieseBluetoothDeviceEinemRaumZu("Bad:OG", eins.device);
        db.wieseBluetoothDeviceEinemRaumZu("Bad:OG", zwei.device);
        ActivityController<BluetoothStartActivity> raum = Umgebung.oeffneVerbundenenRaum("Bad", "OG", eins, zwei);
        BottomNavigationView tabs = raum.get().findViewById(R.id.bluetooth_bottom_navigation_view);

        // a screen in front for a moment, then the room searches again
        raum.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming drops the connections, and the tabs stay disabled until both
        // devices answer a new scan.
        assertFalse(tabs.getMenu().findItem(R.id.heizprofil_ble_bottom_navigation).isEnabled());
        eins.antworteAufScan();
        zwei.antworteAufScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Umgebung.warteBis(() -> tabs.getMenu().findItem(R.id.heizprofil_ble_bottom_navigation).isEnabled());
        // Reconnecting must not add the devices a second time, so the list still holds two
        // entries.
        assertEquals(2, raum.get().gibRaumVerwaltung().zuVerbindendeGeraete.size());
        assertFalse(raum.get().isFinishing());
    }

    @Test
    public void verlorenerLinkVerbindetAuchAufEinemAnderenTabNeu() throws Exception {
        db.wieseBluetoothDeviceEinemRaumZu("Bad:OG", eins.device);
        BluetoothStartActivity start = Umgebung.oeffneVerbundenenRaum("Bad", "OG", eins).get();
        Umgebung.tippeTab(start, R.id.temperatur_ble_bottom_navigation);
        TextView soll = start.findViewById(R.id.soll_temperatur_anzeige_text_view);
        // The set temperature shows "--" until it has been read from the connected device.
        Umgebung.warteBis(() -> !soll.getText().toString().equals("--"));

        // the thermostat drops its link for a moment, and the service connects it again
        shadowOf(start.gibRaumVerwaltung().zuVerbindendeGeraete.get(0).gatt).notifyDisconnection(eins.device.getAddress());
        // Once the disconnect is processed, the temperature view must still be shown and the
        // activity must not be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(soll.isShown());
        assertFalse(start.isFinishing());
    }

    @Test
    public void wiederverwendeteZeileZeigtNurDenZustandIhresGeraetes() throws Exception {
        db.wieseBluetoothDeviceEinemRaumZu("Bad:OG", eins.device);
        db.wieseBluetoothDeviceEinemRaumZu("Bad:OG", zwei.device);
        BluetoothStartActivity start = Umgebung.oeffneVerbundenenRaum("Bad", "OG", eins).get();
        // as the service marks a device whose PIN it could not write
        RaumVerwaltung.getInstance(app, "Bad:OG").aktualisiereDisconnectStatus(zwei.device.getAddress());
        RecyclerView liste = start.findViewById(R.id.geraete_uebersicht_recycler_view);
        RecyclerView.Adapter adapter = liste.getAdapter();
        // A single view holder is bound to row 1, then row 0, then row 1 again, as a RecyclerView
        // does when it reuses a row. Each bind must set the no-PIN hint and the battery text anew
        // rather than keep the previous device's values.
        RecyclerView.ViewHolder zeile = adapter.createViewHolder(liste, 0);
        View hinweis = zeile.itemView.findViewById(R.id.bluetooth_kein_pin_gelesen);
        TextView batterie = zeile.itemView.findViewById(R.id.bluetooth_batteriestand_text_view);

        // Row 1 is zwei, which was marked as disconnected, so the hint is visible.
        adapter.bindViewHolder(zeile, 1);
        assertEquals(View.VISIBLE, hinweis.getVisibility());
        adapter.bindViewHolder(zeile, 0);
        assertEquals(View.GONE, hinweis.getVisibility());
        // Row 0 is the connected eins and shows "100 %"; binding row 1 again clears the battery
        // text for zwei.
        assertEquals("100 %", batterie.getText().toString());
        adapter.bindViewHolder(zeile, 1);
        assertEquals("", batterie.getText().toString());
    }

    @Test
    public void geraetAusserReichweiteBleibtUnverbundenUndLaesstSichUmbenennenUndLoeschen() throws Exception {
        db.wieseBluetoothDeviceEinemRaumZu("Bad:OG", eins.device);
        db.wieseBluetoothDeviceEinemRaumZu("Bad:OG", zwei.device);

        BluetoothStartActivity start = Umgebung.oeffneVerbundenenRaum("Bad", "OG", eins).get();
        assertArrayEquals(Konverter.intToBytes(1234), eins.wert(UUID.COMET_PIN));
        // zwei never answered the scan, so its PIN characteristic still holds the bytes of 0.
        assertArrayEquals(Konverter.intToBytes(0), zwei.wert(UUID.COMET_PIN));

        RecyclerView liste = start.findViewById(R.id.geraete_uebersicht_recycler_view);
        // The empty name, the 11-character name and the name with a leading space are refused, and
        // the row keeps "mote 200". Only "Heizung" is taken; it is shown in the row and stored as
        // the display name of the second device.
        for (String name : new String[]{"", "Elf Zeichen", " Heizung", "Heizung"}) {
            zeile(liste, 1).findViewById(R.id.bluetooth_geraet_umbenennen_image_button).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.geraet_umbenennen_edit_text)).setText(name);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(name.equals("Heizung") ? name : "mote 200", text(liste, 1, R.id.bluetooth_geraete_name_text_view));
        }
        assertEquals("Heizung", db.gibGespeicherteGeraeteEigenschaften("Bad:OG").get(1).angezeigterName);

        // Row 0 is eins, the only connected device; confirming the dialog removes it from the list
        // and from the database.
        zeile(liste, 0).findViewById(R.id.bluetooth_geraete_loeschen_image_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, liste.getAdapter().getItemCount());
        assertEquals(1, db.gibAnzahlGspeicherterGeraeteEinesRaumes("Bad:OG"));
        // the connected one is gone, so no tab is left to reach a thermostat
        BottomNavigationView tabs = start.findViewById(R.id.bluetooth_bottom_navigation_view);
        assertFalse(tabs.getMenu().findItem(R.id.temperatur_ble_bottom_navigation).isEnabled());
    }

    @Test
    public void leererRaumZeigtHinweisUndPlusOeffnetSuche() {
        BluetoothStartActivity start = oeffneRaum();
        assertEquals(View.VISIBLE, start.findViewById(R.id.kein_geraet_text_view).getVisibility());
        // With no device assigned, no BLE scan is started.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        // The plus menu item opens the device search for this room and passes the name and the
        // description as separate extras.
        shadowOf(start).clickMenuItem(R.id.add_device_menu_item);
        Intent suche = shadowOf(start).getNextStartedActivity();
        assertEquals(SucheBluetoothgeraeteActivity.class.getName(), suche.getComponent().getClassName());
        assertEquals("Bad", suche.getStringExtra("raumName"));
        assertEquals("OG", suche.getStringExtra("raumBeschreibung"));
    }

    @Test
    public void pinVergleichKenntUnbekanntGleichUndVerschieden() {
        db.wieseBluetoothDeviceEinemRaumZu("Bad:OG", eins.device);
        BluetoothStartActivity start = oeffneRaum();
        // The result is -1 for a device that is not in the room and 1 while its stored old PIN
        // differs from the room PIN. It becomes 0 once the old PIN is set to 1234.
        assertEquals(-1, start.vergleichePinEinesGeraetes(zwei.device));
        assertEquals(1, start.vergleichePinEinesGeraetes(eins.device));
        db.setzeAltenPinAufNeuenPin("Bad:OG", eins.device.getAddress(), 1234);
        assertEquals(0, start.vergleichePinEinesGeraetes(eins.device));
    }

    @Test
    public void batteriestandWirdInStufenGerundet() throws Exception {
        // The rounding method is private, so it is called by reflection on the adapter of an
        // opened room.
        Method runde = GeniusGeraeteAdapter.class.getDeclaredMethod("aufarbeitungBatteriestand", int.class);
        runde.setAccessible(true);
        // Each pair is a raw value and its expected level. Neighbouring raw values share a level,
        // for example 89 and 80 both give 90 and 19 and 0 both give 19, while -1 is returned
        // unchanged.
        int[][] faelle = {{90, 100}, {89, 90}, {80, 90}, {60, 80}, {40, 60}, {39, 30}, {20, 30}, {19, 19}, {0, 19}, {-1, -1}};
        RecyclerView liste = oeffneRaum().findViewById(R.id.geraete_uebersicht_recycler_view);
        Object adapter = liste.getAdapter();
        for (int[] fall : faelle) {
            assertEquals("Rohwert " + fall[0], fall[1], runde.invoke(adapter, fall[0]));
        }
    }

    private static View zeile(RecyclerView liste, int zeile) {
        // Measuring and laying out the list makes it create the view holders; before that,
        // findViewHolderForAdapterPosition finds none.
        liste.measure(0, 0);
        liste.layout(0, 0, 1000, 1000);
        return liste.findViewHolderForAdapterPosition(zeile).itemView;
    }

    private static String text(RecyclerView liste, int zeile, int id) {
        return ((TextView) zeile(liste, zeile).findViewById(id)).getText().toString();
    }
}
