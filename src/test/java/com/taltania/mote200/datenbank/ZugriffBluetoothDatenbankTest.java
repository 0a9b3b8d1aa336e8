/*
 * Checks the room operations of ZugriffBluetoothDatenbank across its device and settings
 * databases: creating, renaming with a new pin, deleting and listing rooms. The expected room
 * lists are compared as a pair, one list per database, so the two databases must stay in step
 * after every operation.
 */
package com.taltania.mote200.datenbank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.taltania.mote200.TelefonBasis;
import com.taltania.mote200.sammlungen.RaumNameBeschreibung;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZugriffBluetoothDatenbankTest extends TelefonBasis {

    @Test
    public void raumEntstehtInJederDatenbankNurEinmal() {
        DatenbankBluetoothGeraeteVerwaltung geraete = new DatenbankBluetoothGeraeteVerwaltung(app);
        DatenbankBluetoothEinstellungenVerwaltung einstellungen = new DatenbankBluetoothEinstellungenVerwaltung(app);
        // Each database accepts a room name only once, and a second create returns false.
        assertTrue(geraete.erzeugeNeuenRaum("Küche:EG"));
        assertFalse(geraete.erzeugeNeuenRaum("Küche:EG"));
        assertTrue(einstellungen.erzeugeNeuenRaum("Küche:EG"));
        assertFalse(einstellungen.erzeugeNeuenRaum("Küche:EG"));
        // "küche:eg" differs only in the case of ASCII letters and is refused in both databases.
        assertFalse(geraete.erzeugeNeuenRaum("küche:eg"));
        assertFalse(einstellungen.erzeugeNeuenRaum("küche:eg"));
        // Both helpers are closed before the room lists are read back.
        geraete.close();
        einstellungen.close();
        List<String> raeume = Collections.singletonList("Küche:EG");
        assertEquals(Arrays.asList(raeume, raeume), raeumeBeiderDatenbanken());
        db.erzeugeNeuenRaumInDatenbanken("Bad:OG", 1234);
        // The room "bad:og" is refused as well, so the pin stays at the first value, 1234.
        db.erzeugeNeuenRaumInDatenbanken("bad:og", 5678);
        assertEquals(1234, db.gibPinDesRaumes("Bad:OG"));
    }

    @Test
    public void umbenennenMitNeuerPinErreichtJedesGeraetDesRaumes() {
        db.erzeugeNeuenRaumInDatenbanken("Küche:EG", 1234);
        db.erzeugeNeuenRaumInDatenbanken("Bad:unbekannt", 1111);
        // Two devices join Küche:EG and a third joins Bad:unbekannt, so a rename can be shown to
        // reach only its own room.
        BluetoothDevice[] geraete = new BluetoothDevice[2];
        for (int i = 0; i < geraete.length; i++) {
            geraete[i] = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:0" + (i + 1));
            db.wieseBluetoothDeviceEinemRaumZu("Küche:EG", geraete[i]);
        }
        db.wieseBluetoothDeviceEinemRaumZu("Bad:unbekannt", BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:09"));

        // The rename keeps the room's place in both lists and gives each of its devices the pin
        // pair {0, 4321}.
        db.raumUmbenennen("Küche:EG", "Küche:OG", 4321);
        List<String> raeume = Arrays.asList("Küche:OG", "Bad:unbekannt");
        assertEquals(Arrays.asList(raeume, raeume), raeumeBeiderDatenbanken());
        assertEquals(4321, db.gibPinDesRaumes("Küche:OG"));
        for (BluetoothDevice geraet : geraete) {
            assertArrayEquals(new Integer[]{0, 4321}, db.gibPinEinesGeraetes("Küche:OG", geraet));
        }
        assertEquals(1111, db.gibPinDesRaumes("Bad:unbekannt"));
        // The other room and its device keep the pin 1111.
        assertEquals(1111, db.ginNeuenPinEinesRaumes("Bad:unbekannt", "AA:BB:CC:DD:EE:09"));

        // "küche:og" clashes, apart from ASCII case, with an existing room, so nothing changes:
        // both lists, Küche:OG's pin and its devices' pins stay as they were.
        db.raumUmbenennen("Bad:unbekannt", "küche:og", 2222);
        assertEquals(Arrays.asList(raeume, raeume), raeumeBeiderDatenbanken());
        assertEquals(4321, db.gibPinDesRaumes("Küche:OG"));
        assertArrayEquals(new Integer[]{0, 4321}, db.gibPinEinesGeraetes("Küche:OG", geraete[0]));

        // sqlite tells "ü" and "Ü" apart, so this is a rename of the room itself
        db.raumUmbenennen("Küche:OG", "KÜCHE:OG", 5555);
        // The new pin reaches the second device too, not only the first.
        assertEquals(5555, db.gibPinDesRaumes("KÜCHE:OG"));
        assertArrayEquals(new Integer[]{0, 5555}, db.gibPinEinesGeraetes("KÜCHE:OG", geraete[1]));
    }

    @Test
    public void loeschenEntferntNurDiesenRaumAusBeidenDatenbanken() {
        db.erzeugeNeuenRaumInDatenbanken("Küche:EG", 1234);
        db.erzeugeNeuenRaumInDatenbanken("Bad:unbekannt", 1234);
        // Deleting takes the room out of both databases and leaves the other room in place.
        db.loescheRaumAusDatenbank("Küche:EG");
        List<String> raeume = Collections.singletonList("Bad:unbekannt");
        assertEquals(Arrays.asList(raeume, raeume), raeumeBeiderDatenbanken());
    }

    @Test
    public void raumlisteTrenntNameUndBeschreibungOderSetztUnbekannt() {
        // With no rooms, the list is null rather than empty.
        assertNull(db.gibAlleRaeumeMitBeschreibungBluetooth());
        DatenbankBluetoothGeraeteVerwaltung geraete = new DatenbankBluetoothGeraeteVerwaltung(app);
        // The rooms are made only in the device database. The list splits each name at its first
        // colon and uses "unbekannt" when there is none, so "a:b:c" becomes a and b:c.
        for (String tabelle : new String[]{"Küche:EG", "Bad", "Flur:unbekannt", "a:b:c"}) {
            geraete.erzeugeNeuenRaum(tabelle);
        }
        geraete.close();
        List<String> raeume = new ArrayList<>();
        for (RaumNameBeschreibung raum : db.gibAlleRaeumeMitBeschreibungBluetooth()) {
            raeume.add(raum.gibRaumName() + "/" + raum.gibRaumBeschreibung());
        }
        assertEquals(Arrays.asList("Küche/EG", "Bad/unbekannt", "Flur/unbekannt", "a/b:c"), raeume);
    }
}
