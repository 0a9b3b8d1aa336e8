/*
 * Tests the temperature tab in two ways: one test drives the live tab of a room connected to two
 * Thermostat test objects, the other calls the fragment's private offset encoder through
 * reflection. In the first, a tap on the target, comfort or eco row chooses which value the
 * SeekArc edits, and ziehe touches the arc at a chosen progress. The offset buttons then step
 * through their range, and both devices' temperature bytes are compared with expected arrays.
 * Leaving the tab for the device list is expected to send the offset as well, which the test
 * checks last.
 */
package com.taltania.mote200.activities.fragmentProfil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taltania.mote200.R;
import com.taltania.mote200.Umgebung;
import com.taltania.mote200.activities.BluetoothStartActivity;
import com.taltania.mote200.bluetooth.BleAdapterService;
import com.taltania.mote200.bluetooth.UUID;
import com.taltania.mote200.profildaten.BluetoothProfilVerwaltung;
import com.taltania.mote200.profildaten.Temperatur;
import com.taltania.mote200.thermostat.Thermostat;
import com.triggertrap.seekarc.SeekArc;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTemperaturEinstellungenFragmentTest {

    private final Thermostat eins = new Thermostat("00:11:22:33:44:01");
    private final Thermostat zwei = new Thermostat("00:11:22:33:44:02");

    @Test
    public void zeigtTemperaturenAnUndSchreibtBogenUndOffsetAnAlle() throws Exception {
        // Room 20.0, target 21.5, eco at the bottom, comfort at the top, offset -2.0, medium, 20 minutes.
        eins.setzeWert(UUID.COMET_TEMPERATURE, (byte) 40, (byte) 43, (byte) 15, (byte) 57, (byte) 0xFC, (byte) 8, (byte) 20);
        BluetoothStartActivity start = Umgebung.oeffneVerbundenenRaum(eins, zwei).get();
        Umgebung.tippeTab(start, R.id.temperatur_ble_bottom_navigation);
        Umgebung.warteBis(() -> !text(start, R.id.soll_temperatur_anzeige_text_view).equals("--"));
        // Main display and target both show the target, and the range ends show as the words "max"
        // and "min" instead of numbers.
        assertEquals("21.5 21.5 max min -2.0", texte(start, R.id.haupttemperatur_text_view, R.id.soll_temperatur_anzeige_text_view,
                R.id.komfort_temperatur_anzeige_text_view, R.id.spar_temperatur_anzeige_text_view, R.id.offset_einstellen_text_view));

        SeekArc bogen = start.findViewById(R.id.temperatur_einstellung_seek_arc);
        // Tapping the comfort row makes the arc and the main display work on comfort, which reads
        // "max" here.
        start.findViewById(R.id.komfort_linear_layout).performClick();
        assertEquals("max", text(start, R.id.haupttemperatur_text_view));
        // Progress 33 of 42 sets comfort to 24.0; only the comfort byte changes, and it reaches
        // both devices at once.
        ziehe(bogen, 33);
        assertEquals("24.0 24.0", texte(start, R.id.haupttemperatur_text_view, R.id.komfort_temperatur_anzeige_text_view));
        byte[] nachDemZiehen = {40, 43, 15, 48, (byte) 0xFC, 8, 20};
        assertArrayEquals(nachDemZiehen, eins.wert(UUID.COMET_TEMPERATURE));
        assertArrayEquals(nachDemZiehen, zwei.wert(UUID.COMET_TEMPERATURE));

        // Eco is dragged to the top (42) and the target to the bottom (0); the labels then show
        // "max" and "min".
        start.findViewById(R.id.spar_linear_layout).performClick();
        ziehe(bogen, 42);
        start.findViewById(R.id.soll_linear_layout).performClick();
        ziehe(bogen, 0);
        assertEquals("min min 24.0 max", texte(start, R.id.haupttemperatur_text_view, R.id.soll_temperatur_anzeige_text_view,
                R.id.komfort_temperatur_anzeige_text_view, R.id.spar_temperatur_anzeige_text_view));
        // With a word in the main display, the unit beside it is hidden.
        assertEquals(View.GONE, start.findViewById(R.id.haupt_anzeige_einheit).getVisibility());

        View senke = start.findViewById(R.id.senke_offset_image_button);
        // Eight presses from -2.0 are enough to reach -5.0, the lowest offset, where the lower
        // button is disabled.
        for (int i = 0; i < 8; i++) {
            senke.performClick();
        }
        assertEquals("-5.0", text(start, R.id.offset_einstellen_text_view));
        assertFalse(senke.isClickable());
        // data arriving from a thermostat redraws the tab from the values set here
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BleAdapterService.ACTION_DATA_AVAILABLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-5.0", text(start, R.id.offset_einstellen_text_view));
        // Twenty-two presses from -5.0 reach the top, 5.0.
        for (int i = 0; i < 22; i++) {
            start.findViewById(R.id.erhoehe_offset_image_button).performClick();
        }
        assertEquals("5.0", text(start, R.id.offset_einstellen_text_view));
        assertFalse(start.findViewById(R.id.erhoehe_offset_image_button).isClickable());
        // While the tab is open the fifth byte still holds 0xFC as read at start, although 5.0 is
        // shown; arc changes are sent at once, the offset is not.
        assertArrayEquals(new byte[]{40, 15, 57, 48, (byte) 0xFC, 8, 20}, zwei.wert(UUID.COMET_TEMPERATURE));

        // Switching to the device tab sends the offset to both devices: 10 is the code for 5.0.
        Umgebung.tippeTab(start, R.id.bluetooth_geraete_menu);
        byte[] nachDemVerlassen = {40, 15, 57, 48, 10, 8, 20};
        assertArrayEquals(nachDemVerlassen, eins.wert(UUID.COMET_TEMPERATURE));
        assertArrayEquals(nachDemVerlassen, zwei.wert(UUID.COMET_TEMPERATURE));
    }

    @Test
    public void offsetCodesSindHalbeGradImZweierkomplement() throws Exception {
        Umgebung.vergiss();
        BluetoothProfilVerwaltung verwaltung = BluetoothProfilVerwaltung.getInstance();
        BluetoothTemperaturEinstellungenFragment fragment = new BluetoothTemperaturEinstellungenFragment();
        // The fragment is never attached; its verwaltung field is set by reflection so
        // setzeOffsetDaten can write into the shared profile.
        feld("verwaltung").set(fragment, verwaltung);
        // offsetArray holds the label for each index of zeigerOffset.
        String[] texte = (String[]) feld("offsetArray").get(fragment);
        Method setzeOffset = BluetoothTemperaturEinstellungenFragment.class.getDeclaredMethod("setzeOffsetDaten");
        setzeOffset.setAccessible(true);
        for (int zeiger = 0; zeiger < texte.length; zeiger++) {
            feld("zeigerOffset").set(fragment, zeiger);
            setzeOffset.invoke(fragment);
            byte code = verwaltung.temperatur.getBytes()[4];
            // The stored code is the index minus 10, read as a signed byte: index 6 gives -4, the
            // byte 0xFC used in the other test, labelled "-2.0".
            assertEquals(texte[zeiger], zeiger - 10, code);
            // The label is the code halved, -4 / 2.0 = -2.0, so each index step is half a degree.
            assertEquals(String.valueOf(code / 2.0), texte[zeiger]);
            // Read back, as updateUI does: offset + 10 is the index again.
            assertEquals(zeiger, new Temperatur().toObject(verwaltung.temperatur.getBytes()).offset + 10);
        }
    }

    private static Field feld(String name) throws Exception {
        Field feld = BluetoothTemperaturEinstellungenFragment.class.getDeclaredField(name);
        feld.setAccessible(true);
        return feld;
    }

    /** A finger on the arc at the point of the progress (just inside its ends), lifted there. */
    private static void ziehe(SeekArc bogen, int progress) {
        // Progress 0 lands at 120.5° and 42 at 419.5°, over 299° in 42 equal steps; 33 gives 120.5
        // + 299 × 33 / 42 ≈ 355.4°. Screen y grows downward, so angles run clockwise.
        double winkel = Math.toRadians(120.5 + 299.0 * progress / 42);
        // A third of the smaller side from the centre keeps the touch inside the view whatever
        // size the layout gives it.
        float r = Math.min(bogen.getWidth(), bogen.getHeight()) / 3f;
        float x = bogen.getWidth() / 2f + (float) (r * Math.cos(winkel));
        float y = bogen.getHeight() / 2f + (float) (r * Math.sin(winkel));
        long t = SystemClock.uptimeMillis();
        // All three events share one point and one time, so the finger lifts where it went down.
        for (int aktion : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bogen.dispatchTouchEvent(MotionEvent.obtain(t, t, aktion, x, y, 0));
        }
    }

    private static String texte(Activity start, int... ids) {
        StringBuilder texte = new StringBuilder();
        for (int id : ids) {
            // A space goes before every label but the first.
            texte.append(texte.length() > 0 ? " " : "").append(text(start, id));
        }
        return texte.toString();
    }

    private static String text(Activity start, int id) {
        return ((TextView) start.findViewById(id)).getText().toString();
    }
}
