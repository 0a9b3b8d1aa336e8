/*
 * Tests the holiday tab in two ways. One test drives the live tab of a room connected to two
 * Thermostat test objects through its date and time pickers and temperature buttons, then sends
 * and checks what both devices and the database hold. The other calls the private validDatum check
 * through reflection on a fragment with no view. waehleDatum and waehleStunde tap a field to open
 * its picker, pass the choice straight to the fragment's listener and close the picker. They idle
 * the main looper so each step is done before the next.
 */
package com.taltania.mote200.activities.fragmentProfil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taltania.mote200.R;
import com.taltania.mote200.Umgebung;
import com.taltania.mote200.activities.BluetoothStartActivity;
import com.taltania.mote200.bluetooth.UUID;
import com.taltania.mote200.datenbank.ZugriffBluetoothDatenbank;
import com.taltania.mote200.profildaten.BluetoothProfilVerwaltung;
import com.taltania.mote200.thermostat.Thermostat;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothUrlaubFragmentTest {

    private final Thermostat eins = new Thermostat("00:11:22:33:44:01");
    private final Thermostat zwei = new Thermostat("00:11:22:33:44:02");

    @Test
    public void zeigtUrlaubAnPrueftEndeUndSendetAnAlle() throws Exception {
        // 20.12.2026 9:00 to 06.01.2027 17:00 at 18 °C.
        eins.setzeWert(UUID.COMET_HOLIDAY_1, (byte) 9, (byte) 20, (byte) 12, (byte) 26, (byte) 17, (byte) 6, (byte) 1, (byte) 27, (byte) 36);
        ActivityController<BluetoothStartActivity> raum = Umgebung.oeffneVerbundenenRaum(eins, zwei);
        BluetoothStartActivity start = raum.get();
        Umgebung.tippeTab(start, R.id.urlaub_ble_bottom_navigation);
        // Waiting until the start date no longer begins with "-" keeps the check after the
        // thermostat values are shown.
        Umgebung.warteBis(() -> !text(start, R.id.startdatum_text_view).startsWith("-"));
        assertEquals("20.12.2026 09:00 06.01.2027 17:00 18", texte(start));

        BluetoothUrlaubFragment urlaub = (BluetoothUrlaubFragment) start.getFragmentManager().findFragmentByTag("fragmentTagUrlaub");
        // Month 9 is October: the picker counts months from 0, as the label 03.10.2026 below
        // shows.
        waehleDatum(start, urlaub, R.id.startdatum_text_view, 2026, 9, 3);
        waehleStunde(start, urlaub, R.id.startzeit_text_view, 8);
        // An end on the start day is rejected: the toast appears and the end label keeps its old
        // date.
        waehleDatum(start, urlaub, R.id.enddatum_text_view, 2026, 9, 3);
        assertEquals("Das Urlaubsende muss nach dem Urlaubsbeginn liegen.", ShadowToast.getTextOfLatestToast());
        assertEquals("06.01.2027", text(start, R.id.enddatum_text_view));
        waehleDatum(start, urlaub, R.id.enddatum_text_view, 2026, 9, 11);
        waehleStunde(start, urlaub, R.id.endzeit_text_view, 18);
        View senke = start.findViewById(R.id.senke_urlaub_temperatur_image_button);
        View erhoehe = start.findViewById(R.id.erhoehe_temperatur_image_button);
        // Twelve presses down from 18 reach "min" and disable the button; 22 presses up reach
        // "max", and six down from there show 22.
        druecke(senke, 12);
        assertEquals("03.10.2026 08:00 11.10.2026 18:00 min", texte(start));
        assertFalse(senke.isClickable());
        druecke(erhoehe, 22);
        assertEquals("max", text(start, R.id.urlaub_temperatur_anzeige_text_view));
        assertFalse(erhoehe.isClickable());
        druecke(senke, 6);
        assertEquals("22", text(start, R.id.urlaub_temperatur_anzeige_text_view));

        ZugriffBluetoothDatenbank datenbank = ZugriffBluetoothDatenbank.gibInstanze(start);
        // Read before sending, to check afterwards that sending a holiday leaves the active
        // heating profile as it was.
        int heizprofil = datenbank.gibAktivesheizprofil("Bad", "OG");
        start.findViewById(R.id.sende_bluetooth_urlaub_button).performClick();
        // Sending finishes the activity; the wait returns once it is finishing.
        Umgebung.warteBis(start::isFinishing);
        // The bytes keep the order of the start value above: start hour, day, month, two-digit
        // year, then the same for the end, then the temperature; 8, 3, 10, 26 is 08:00 on
        // 03.10.2026, the month no longer counted from 0.
        byte[] gesendet = {8, 3, 10, 26, 18, 11, 10, 26, 44};
        assertArrayEquals(gesendet, eins.wert(UUID.COMET_HOLIDAY_1));
        assertArrayEquals(gesendet, zwei.wert(UUID.COMET_HOLIDAY_1));
        // Sending the holiday also writes the second device's temperature characteristic, whose
        // bytes are pinned exactly.
        assertArrayEquals(new byte[]{42, 42, 34, 44, 0, 8, 20}, zwei.wert(UUID.COMET_TEMPERATURE));
        assertEquals(heizprofil, datenbank.gibAktivesheizprofil("Bad", "OG"));
        raum.pause().stop().destroy();
        // The success toast is read after destroy and must still be the latest one.
        assertEquals("Heizprofil erfolgreich übertragen.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endeMussNachDemBeginnLiegen() throws Exception {
        Umgebung.vergiss();
        BluetoothProfilVerwaltung verwaltung = BluetoothProfilVerwaltung.getInstance();
        BluetoothUrlaubFragment urlaub = new BluetoothUrlaubFragment();
        Field profil = BluetoothUrlaubFragment.class.getDeclaredField("profilVerwaltung");
        profil.setAccessible(true);
        // Setting the profile by reflection lets validDatum run without any view or activity.
        profil.set(urlaub, verwaltung);
        // Called with true it checks the given end against the stored start; with false it checks
        // the stored end, and the three ints are passed as 0.
        Method pruefe = BluetoothUrlaubFragment.class.getDeclaredMethod("validDatum", boolean.class, int.class, int.class, int.class);
        pruefe.setAccessible(true);

        // Start 15.06.2026 read from the thermostat; ends as the picker gives them.
        verwaltung.urlaubsprofil.toObject(new byte[]{8, 15, 6, 26, 8, 1, 1, (byte) 255, 30});
        // Each row is day, month, year and 1 if the end must be accepted: {16, 6, 2026} passes,
        // while the start day itself, the day before and earlier months or years fail.
        int[][] enden = {{16, 6, 2026, 1}, {15, 6, 2026, 0}, {14, 6, 2026, 0}, {1, 7, 2026, 1}, {30, 5, 2026, 0},
                {1, 1, 2027, 1}, {31, 12, 2025, 0}};
        for (int[] ende : enden) {
            // The date text is the failure message, so a failing row names its date.
            assertEquals(ende[0] + "." + ende[1] + "." + ende[2], ende[3] == 1, pruefe.invoke(urlaub, true, ende[0], ende[1], ende[2]));
        }
        // On sending, the stored end is checked.
        verwaltung.urlaubsprofil.setzeEndDatumBluetooth(2, 1, 2027);
        assertEquals(true, pruefe.invoke(urlaub, false, 0, 0, 0));
        verwaltung.urlaubsprofil.setzeEndDatumBluetooth(15, 6, 2026);
        assertEquals(false, pruefe.invoke(urlaub, false, 0, 0, 0));
    }

    private static void druecke(View knopf, int mal) {
        for (int i = 0; i < mal; i++) {
            knopf.performClick();
        }
    }

    /** A tap on the field opens its picker; the picker reports the user's choice and closes. */
    private static void waehleDatum(Activity start, BluetoothUrlaubFragment urlaub, int feld, int jahr, int monat, int tag) {
        start.findViewById(feld).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup relies on the fragment showing its date picker under the tag
        // "datumPickerUrlaub".
        DatePickerDialog kalender = (DatePickerDialog) start.getFragmentManager().findFragmentByTag("datumPickerUrlaub");
        // The choice goes straight to onDateSet, with the month counted from 0 as the picker
        // reports it.
        urlaub.onDateSet(kalender, jahr, monat, tag);
        // Dismissing and idling removes the dialog, so the next lookup finds the next picker.
        kalender.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waehleStunde(Activity start, BluetoothUrlaubFragment urlaub, int feld, int stunde) {
        start.findViewById(feld).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog uhr = (TimePickerDialog) start.getFragmentManager().findFragmentByTag("zeitPickerUrlaub");
        // Minutes and seconds are always 0 here, so only the hour changes.
        urlaub.onTimeSet(uhr, stunde, 0, 0);
        uhr.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texte(Activity start) {
        return text(start, R.id.startdatum_text_view) + " " + text(start, R.id.startzeit_text_view) + " " + text(start, R.id.enddatum_text_view)
                + " " + text(start, R.id.endzeit_text_view) + " " + text(start, R.id.urlaub_temperatur_anzeige_text_view);
    }

    private static String text(Activity start, int id) {
        return ((TextView) start.findViewById(id)).getText().toString();
    }
}
