/*
 * Checks that finding the room of a Bluetooth device matches its address exactly, working on the
 * device database directly rather than through TelefonBasis. The extra room "Bad:OG:links" has no
 * devices, so it must never be returned.
 */
package com.taltania.mote200.datenbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taltania.mote200.Umgebung;
import com.taltania.mote200.thermostat.Thermostat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeraeteDatenbankTest {

    @Before
    public void setUp() throws Exception {
        Umgebung.vergiss();
    }

    @Test
    public void findetDenRaumEinesGeraetesNurBeiGenauerAdresse() {
        Application app = RuntimeEnvironment.getApplication();
        ZugriffBluetoothDatenbank datenbank = ZugriffBluetoothDatenbank.gibInstanze(app);
        // With no rooms created, the address is in none.
        assertFalse(datenbank.befindetSichBluetoothGeraetBereitsInEinemRaum(new Thermostat("00:11:22:33:44:0A").device));
        datenbank.erzeugeNeuenRaumInDatenbanken("Bad:OG:links", 1);
        datenbank.erzeugeNeuenRaumInDatenbanken("Flur:unbekannt", 2);
        Thermostat imFlur = new Thermostat("00:11:22:33:44:0A");
        datenbank.wieseBluetoothDeviceEinemRaumZu("Flur:unbekannt", imFlur.device);

        DatenbankBluetoothGeraeteVerwaltung geraete = new DatenbankBluetoothGeraeteVerwaltung(app);
        assertEquals("Flur:unbekannt", geraete.gibRaumNameDesBluetoothGeraetes("00:11:22:33:44:0A"));
        // The same address in lower case finds nothing, so the lookup is case-sensitive.
        assertNull(geraete.gibRaumNameDesBluetoothGeraetes("00:11:22:33:44:0a"));
        assertTrue(datenbank.befindetSichBluetoothGeraetBereitsInEinemRaum(imFlur.device));
        // An address that was never assigned is in no room.
        assertFalse(datenbank.befindetSichBluetoothGeraetBereitsInEinemRaum(new Thermostat("00:11:22:33:44:0B").device));
    }
}
