/*
 * Checks the settings tab of a room connected to two Thermostat test objects. Only the first is
 * given starting values; the tab shows them, and each change made on the tab is expected in the
 * same characteristic of both devices. Buttons lower or raise the sensitivity and duration step by
 * step until a button stops being clickable at its end. texte joins the two labels into one string
 * to compare, and haltenAlle narrows int values to bytes and compares them with both devices.
 */
package com.taltania.mote200.activities.fragmentProfil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.taltania.mote200.R;
import com.taltania.mote200.Umgebung;
import com.taltania.mote200.activities.BluetoothStartActivity;
import com.taltania.mote200.bluetooth.UUID;
import com.taltania.mote200.thermostat.Thermostat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothEinstellungenFragmentTest {

    private final Thermostat eins = new Thermostat("00:11:22:33:44:01");
    private final Thermostat zwei = new Thermostat("00:11:22:33:44:02");

    @Test
    public void zeigtEinstellungenAnUndSchreibtSperreSensibilitaetUndDauerAnAlle() throws Exception {
        // Key lock on, with other flags the thermostat keeps; window open: high sensitivity, 50 minutes.
        eins.setzeWert(UUID.COMET_FLAGS, (byte) 0x81, (byte) 0x05, (byte) 0x02);
        eins.setzeWert(UUID.COMET_TEMPERATURE, (byte) 40, (byte) 43, (byte) 32, (byte) 45, (byte) 0xFC, (byte) 4, (byte) 50);
        BluetoothStartActivity start = Umgebung.oeffneVerbundenenRaum(eins, zwei).get();
        Umgebung.tippeTab(start, R.id.einstellungen_ble_bottom_navigation);
        Switch sperre = start.findViewById(R.id.tastensperre_switch);
        // The switch shows the lock once the first device's values reach the tab, so waiting on it
        // keeps the assertions after that read.
        Umgebung.warteBis(sperre::isChecked);
        View senkeSensibilitaet = start.findViewById(R.id.senke_sensibilitaet_image_button);
        View erhoeheSensibilitaet = start.findViewById(R.id.erhoehe_sensibilitaet_image_button);
        View senkeDauer = start.findViewById(R.id.senke_fenster_offen_dauer_image_button);
        View erhoeheDauer = start.findViewById(R.id.erhoehe_fenster_offen_dauer_image_button);
        assertEquals("Hoch 50", texte(start));
        // Hoch is the top sensitivity, so its raise button is disabled.
        assertFalse(erhoeheSensibilitaet.isClickable());

        sperre.performClick();
        // Turning the lock off clears only the top bit of the first flag byte, 0x81 to 0x01; the
        // other flag bytes stay as the thermostat had them, and turning it on sets the bit again.
        haltenAlle(UUID.COMET_FLAGS, 0x01, 0x05, 0x02);
        sperre.performClick();
        haltenAlle(UUID.COMET_FLAGS, 0x81, 0x05, 0x02);

        senkeSensibilitaet.performClick();
        assertEquals("Mittel 50", texte(start));
        assertTrue(erhoeheSensibilitaet.isClickable());
        // Mittel shows as 8 in the sixth byte, and Niedrig below as 12; the other bytes stay as
        // read.
        haltenAlle(UUID.COMET_TEMPERATURE, 40, 43, 32, 45, 0xFC, 8, 50);
        druecke(senkeSensibilitaet, 2);
        assertEquals("Niedrig 50", texte(start));
        assertFalse(senkeSensibilitaet.isClickable());
        haltenAlle(UUID.COMET_TEMPERATURE, 40, 43, 32, 45, 0xFC, 12, 50);

        // Two presses reach 60 and disable raising; six presses down from there reach 10 and
        // disable lowering, so 10 and 60 are the ends of the duration steps.
        druecke(erhoeheDauer, 2);
        assertEquals("Niedrig 60", texte(start));
        assertFalse(erhoeheDauer.isClickable());
        haltenAlle(UUID.COMET_TEMPERATURE, 40, 43, 32, 45, 0xFC, 12, 60);
        druecke(senkeDauer, 6);
        assertEquals("Niedrig 10", texte(start));
        assertFalse(senkeDauer.isClickable());
        haltenAlle(UUID.COMET_TEMPERATURE, 40, 43, 32, 45, 0xFC, 12, 10);
    }

    @Test
    public void dauerAusserhalbDerStufenZeigtDasNaechsteEnde() throws Exception {
        // A duration of 0 minutes, which no step of the tab gives.
        eins.setzeWert(UUID.COMET_TEMPERATURE, (byte) 40, (byte) 43, (byte) 32, (byte) 45, (byte) 0, (byte) 4, (byte) 0);
        BluetoothStartActivity start = Umgebung.oeffneVerbundenenRaum(eins).get();
        Umgebung.tippeTab(start, R.id.einstellungen_ble_bottom_navigation);
        // Waiting for "Hoch" shows the values have arrived; the 0-minute duration is then shown as
        // 10, the nearest end, with lowering already disabled.
        Umgebung.warteBis(() -> texte(start).startsWith("Hoch"));
        assertEquals("Hoch 10", texte(start));
        assertFalse(start.findViewById(R.id.senke_fenster_offen_dauer_image_button).isClickable());
    }

    private static void druecke(View knopf, int mal) {
        for (int i = 0; i < mal; i++) {
            knopf.performClick();
        }
    }

    /**
     * Values are taken as ints so hex such as 0xFC can be written without casts; each is narrowed
     * to the byte the devices hold.
     */
    private void haltenAlle(String uuid, int... werte) {
        byte[] bytes = new byte[werte.length];
        for (int i = 0; i < werte.length; i++) {
            bytes[i] = (byte) werte[i];
        }
        assertArrayEquals(bytes, eins.wert(uuid));
        assertArrayEquals(bytes, zwei.wert(uuid));
    }

    private static String texte(BluetoothStartActivity start) {
        return ((TextView) start.findViewById(R.id.fenster_offen_erkennung_sensibilitaet_einstellung_text_view)).getText() + " "
                + ((TextView) start.findViewById(R.id.fenster_offen_erkennung_dauer_einstellung_text_view)).getText();
    }
}
