/*
 * Drives the heating-profile screen of BluetoothStartActivity through its week, weekday/weekend
 * and individual modes, for one room that holds two thermostat objects. Each test seeds switch
 * points on the first thermostat and opens the room. It then enters a mode through tippe, edits
 * times with waehle and loesche, and sends with sende. Finally it waits in schliesst for the
 * activity to finish and compares the bytes both thermostats now hold and the active profile id in
 * the database. Every UI step ends by idling the main looper, because clicks and dialogs take
 * effect only once its queued messages have run.
 */
package com.taltania.mote200.activities.fragmentProfil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltania.mote200.R;
import com.taltania.mote200.TelefonBasis;
import com.taltania.mote200.Umgebung;
import com.taltania.mote200.activities.BluetoothStartActivity;
import com.taltania.mote200.bluetooth.UUID;
import com.taltania.mote200.start.Telefon;
import com.taltania.mote200.thermostat.Thermostat;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The heating profile tab in its three modes, against two connected stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HeizprofilTest extends TelefonBasis {

    /**
     * Switch-point ids in Monday-to-Sunday order. The loops index them 0 to 6, so index 4 is
     * Friday and indices 5 and 6 are the weekend.
     */
    private static final String[] TAGE = {UUID.COMET_SWITCH_POINT_MONDAY, UUID.COMET_SWITCH_POINT_TUESDAY,
            UUID.COMET_SWITCH_POINT_WEDNESDAY, UUID.COMET_SWITCH_POINT_THURSDAY, UUID.COMET_SWITCH_POINT_FRIDAY,
            UUID.COMET_SWITCH_POINT_SATURDAY, UUID.COMET_SWITCH_POINT_SUNDAY};
    /** Start and end of the four intervals, in the week layout and the day pages. */
    private static final int[] FELDER = {R.id.heizintervall_startzeit_eins_wochentag_text_view,
            R.id.heizintervall_endzeit_eins_wochentag_text_view, R.id.heizintervall_startzeit_zwei_wochentag_text_view,
            R.id.heizintervall_endzeit_zwei_wochentag_text_view, R.id.heizintervall_startzeit_drei_wochentag_text_view,
            R.id.heizintervall_endzeit_drei_wochentag_text_view, R.id.heizintervall_startzeit_vier_wochentag_text_view,
            R.id.heizintervall_endzeit_wochentag_vier_text_view};
    /**
     * Weekend interval fields of the weekday/weekend layout, ordered start, end, start, end like
     * FELDER.
     */
    private static final int[] WOCHENENDE = {R.id.heizintervall_startzeit_wochenende_eins_text_view,
            R.id.heizintervall_endzeit_wochenende_eins_text_view, R.id.heizintervall_startzeit_wochenende_zwei_text_view,
            R.id.heizintervall_endzeit_wochenende_zwei_text_view, R.id.heizintervall_startzeit_wochenende_drei_text_view,
            R.id.heizintervall_endzeit_wochenende_drei_text_view, R.id.heizintervall_startzeit_wochenende_vier_text_view,
            R.id.heizintervall_endzeit_wochenende_vier_text_view};
    /**
     * Each byte counts ten-minute steps from midnight, and 255 marks an empty slot, as the
     * assertions below show: 36 is 06:00, 54 is 09:00, 102 is 17:00 and 132 is 22:00. A day no
     * send has written still holds these bytes.
     */
    private static final byte[] AB_WERK = tag(36, 54, 102, 132, 255, 255, 255, 255);

    /**
     * The tests seed values only on eins, so anything zwei holds beyond these defaults must have
     * come from a send.
     */
    private final Thermostat eins = new Thermostat("00:11:22:33:44:01");
    private final Thermostat zwei = new Thermostat("00:11:22:33:44:02");

    /**
     * Both thermostats join room key "Bad:OG" with pin 1234. The tests later open the room by name
     * "Bad" and description "OG", which the key joins with a colon.
     */
    @Before
    public void raum() {
        db.erzeugeNeuenRaumInDatenbanken("Bad:OG", 1234);
        db.wieseBluetoothDeviceEinemRaumZu("Bad:OG", eins.device);
        db.wieseBluetoothDeviceEinemRaumZu("Bad:OG", zwei.device);
    }

    @Test
    public void wocheSchreibtEinenTagAufAlleTageAllerThermostate() throws Exception {
        // Profile id 2 makes the heating tab open in weekday/weekend mode, as the next assertion
        // checks. The second test stores no id and lands in week mode instead.
        db.setzeNeueHeizprofilId("Bad:OG", 2);
        // Sunday holds the same two intervals as the defaults, with their slots swapped.
        eins.setzeWert(UUID.COMET_SWITCH_POINT_SUNDAY, tag(102, 132, 36, 54, 255, 255, 255, 255));
        ActivityController<BluetoothStartActivity> raum = Umgebung.oeffneVerbundenenRaum("Bad", "OG", eins, zwei);
        BluetoothStartActivity start = raum.get();
        assertTrue(tippe(start, R.id.heizprofil_ble_bottom_navigation) instanceof BluetoothWochentagWochenendeFragment);

        Fragment woche = tippe(start, R.id.woche_button);
        assertTrue(woche instanceof BluetoothHeizprofilFragment);
        // Four start/end pairs, with "--:--" for each empty slot.
        assertEquals("06:00 09:00 17:00 22:00 --:-- --:-- --:-- --:--", zeiten(woche, FELDER));
        // Picking 12:30 as the third start fills its end with 12:40, ten minutes (one byte step)
        // later.
        waehle(woche, FELDER[4], 12, 30);
        assertEquals("12:30 12:40", zeiten(woche, FELDER[4], FELDER[5]));
        waehle(woche, FELDER[5], 13, 0);
        // 07:00 falls inside 06:00-09:00, so the collision toast shows, and the fourth start stays
        // empty, as the next row shows.
        waehle(woche, FELDER[6], 7, 0);
        assertEquals(app.getString(R.string.heizzeit_kollission), ShadowToast.getTextOfLatestToast());
        // Deleting the first end leaves 06:00 without an end.
        loesche(woche, FELDER[1]);
        assertEquals("06:00 --:-- 17:00 22:00 12:30 13:00 --:-- --:--", zeiten(woche, FELDER));

        // A start without its end makes the send stop at a toast. The activity keeps running, and
        // zwei's Monday still holds the default bytes, so nothing was written.
        sende(woche, R.id.uebertrage_bluetooth_heizprofil_woche_button);
        assertEquals(app.getString(R.string.toast_invalide_uhrzeiten), ShadowToast.getTextOfLatestToast());
        assertFalse(start.isFinishing());
        assertArrayEquals(AB_WERK, zwei.wert(UUID.COMET_SWITCH_POINT_MONDAY));

        waehle(woche, FELDER[1], 10, 0);
        assertEquals("06:00 10:00 17:00 22:00 12:30 13:00 --:-- --:--", zeiten(woche, FELDER));
        sende(woche, R.id.uebertrage_bluetooth_heizprofil_woche_button);
        schliesst(raum);
        // 06:00-10:00 is 36,60, 17:00-22:00 is 102,132 and 12:30-13:00 is 75,78. The intervals go
        // out in page order, not sorted by time.
        byte[] gesendet = tag(36, 60, 102, 132, 75, 78, 255, 255);
        // Week mode writes the one edited day to all seven days of both thermostats.
        for (String tag : TAGE) {
            assertArrayEquals(gesendet, eins.wert(tag));
            assertArrayEquals(gesendet, zwei.wert(tag));
        }
        // Sending in week mode stores profile id 1, replacing the 2 set at the start.
        assertEquals(1, db.gibAktivesheizprofil("Bad", "OG"));
    }

    @Test
    public void wochentagWochenendeSchreibtFreitagUndSonntagUndOeffnetBeimNaechstenBesuch() throws Exception {
        // Friday's 05:00-08:00 feeds the weekday fields. Sunday's 16:00-22:00 and 08:00-12:00
        // (96,132,48,72) feed the weekend fields, shown in ascending order.
        eins.setzeWert(UUID.COMET_SWITCH_POINT_FRIDAY, tag(30, 48, 255, 255, 255, 255, 255, 255));
        eins.setzeWert(UUID.COMET_SWITCH_POINT_SUNDAY, tag(96, 132, 48, 72, 255, 255, 255, 255));
        ActivityController<BluetoothStartActivity> raum = Umgebung.oeffneVerbundenenRaum("Bad", "OG", eins, zwei);
        BluetoothStartActivity start = raum.get();
        // No profile id is stored yet, so the tab opens in week mode.
        assertTrue(tippe(start, R.id.heizprofil_ble_bottom_navigation) instanceof BluetoothHeizprofilFragment);

        Fragment beide = tippe(start, R.id.wochenende_button);
        assertEquals("05:00 08:00 --:-- --:-- --:-- --:-- --:-- --:--", zeiten(beide, FELDER));
        assertEquals("08:00 12:00 16:00 22:00 --:-- --:-- --:-- --:--", zeiten(beide, WOCHENENDE));
        // A start picked for the second weekday slot gets its end ten minutes later, 16:10.
        waehle(beide, FELDER[2], 16, 0);
        assertEquals("16:00 16:10", zeiten(beide, FELDER[2], FELDER[3]));
        waehle(beide, FELDER[3], 22, 30);
        // Deleting both fields of the second weekend interval leaves only 08:00-12:00, whose end
        // then moves to 11:00.
        loesche(beide, WOCHENENDE[2]);
        loesche(beide, WOCHENENDE[3]);
        waehle(beide, WOCHENENDE[1], 11, 0);
        // The same button is tapped twice in a row, so the close has to wait for the second send
        // as well.
        sende(beide, R.id.senden_wochentag_wochenende);
        sende(beide, R.id.senden_wochentag_wochenende);
        schliesstNachZweitemSenden(raum);
        for (int i = 0; i < 7; i++) {
            // Monday to Friday (i below 5) get 30,48 and 96,135, that is 05:00-08:00 and
            // 16:00-22:30. Saturday and Sunday get 48,66, which is 08:00-11:00.
            byte[] erwartet = i < 5 ? tag(30, 48, 96, 135, 255, 255, 255, 255) : tag(48, 66, 255, 255, 255, 255, 255, 255);
            assertArrayEquals(erwartet, eins.wert(TAGE[i]));
            assertArrayEquals(erwartet, zwei.wert(TAGE[i]));
        }
        // Id 2 records weekday/weekend as the active mode.
        assertEquals(2, db.gibAktivesheizprofil("Bad", "OG"));

        // The next visit: a new activity binds a new service, as Android creates one per binding.
        Telefon.richteEin(app);
        // With id 2 stored, the reopened room lands in weekday/weekend mode and shows the times
        // just written to the thermostats.
        Fragment wieder = tippe(Umgebung.oeffneVerbundenenRaum("Bad", "OG", eins, zwei).get(), R.id.heizprofil_ble_bottom_navigation);
        assertTrue(wieder instanceof BluetoothWochentagWochenendeFragment);
        assertEquals("05:00 08:00 16:00 22:30 --:-- --:-- --:-- --:--", zeiten(wieder, FELDER));
        assertEquals("08:00 11:00 --:-- --:-- --:-- --:-- --:-- --:--", zeiten(wieder, WOCHENENDE));
    }

    @Test
    public void individuellZeigtJedenTagAufSeinerSeiteUndSchreibtIhnAufSeinenTag() throws Exception {
        // Day i gets 36+6i to 54+6i ten-minute steps, which is 06:00+i to 09:00+i hours. For
        // example, Friday (i=4) gets 60,78, which is 10:00-13:00.
        for (int i = 0; i < 7; i++) {
            eins.setzeWert(TAGE[i], tag(36 + 6 * i, 54 + 6 * i, 255, 255, 255, 255, 255, 255));
        }
        ActivityController<BluetoothStartActivity> raum = Umgebung.oeffneVerbundenenRaum("Bad", "OG", eins, zwei);
        BluetoothStartActivity start = raum.get();
        tippe(start, R.id.heizprofil_ble_bottom_navigation);
        Fragment individuell = tippe(start, R.id.indi_button);
        // The tabs sit in the layout's first child, so clicking child i of that strip selects page
        // i.
        TabLayout tabs = individuell.getView().findViewById(R.id.bluetooth_tablayout_id);
        String[] namen = {"MO Montag", "DI Dienstag", "MI Mittwoch", "DO Donnerstag", "FR Freitag", "SA Samstag", "SO Sonntag"};
        // Each pass selects tab i, idles so the pager's current item follows, and then reads that
        // day's page.
        for (int i = 0; i < 7; i++) {
            ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
            idle();
            Fragment seite = tagesseite(individuell);
            // The tab label and the page heading are checked together as one string.
            assertEquals(namen[i], tabs.getTabAt(i).getText() + " " + zeiten(seite, R.id.ueberschrift_bluetooth_heizprofil_text_view));
            assertEquals(String.format("%02d:00 %02d:00 --:--", 6 + i, 9 + i), zeiten(seite, FELDER[0], FELDER[1], FELDER[2]));
            // Friday gets 18:00 as a third start, with an automatic end of 18:10. Sunday loses its
            // first end and gets 16:00 in its place.
            if (i == 4) {
                waehle(seite, FELDER[2], 18, 0);
            } else if (i == 6) {
                loesche(seite, FELDER[1]);
                waehle(seite, FELDER[1], 16, 0);
            }
        }
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(4).performClick();
        // Back on Friday, the page still shows the edit made on an earlier visit.
        idle();
        assertEquals("10:00 13:00 18:00 18:10 --:--", zeiten(tagesseite(individuell), FELDER[0], FELDER[1], FELDER[2], FELDER[3], FELDER[4]));

        // a quick second tap, before the send dialog covers the button
        sende(individuell, R.id.sende_bluetooth_individuell_button);
        // Second tap.
        sende(individuell, R.id.sende_bluetooth_individuell_button);
        schliesstNachZweitemSenden(raum);
        for (int i = 0; i < 7; i++) {
            // Every day keeps its seeded start. Sunday's end becomes 96 (16:00), Friday's third
            // interval is 108,109 (18:00-18:10), and every other slot stays 255.
            byte[] erwartet = tag(36 + 6 * i, i == 6 ? 96 : 54 + 6 * i, i == 4 ? 108 : 255, i == 4 ? 109 : 255, 255, 255, 255, 255);
            assertArrayEquals(erwartet, eins.wert(TAGE[i]));
            assertArrayEquals(erwartet, zwei.wert(TAGE[i]));
        }
        // Id 3 records individual mode as the active one.
        assertEquals(3, db.gibAktivesheizprofil("Bad", "OG"));
    }

    /**
     * Narrows each int to a byte, so 255 can be written as a literal and stored as byte -1.
     */
    private static byte[] tag(int... werte) {
        byte[] bytes = new byte[werte.length];
        for (int i = 0; i < werte.length; i++) {
            bytes[i] = (byte) werte[i];
        }
        return bytes;
    }

    /**
     * Runs every message already queued on the main looper, so posted clicks, fragment
     * transactions and dialogs take effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the heating tab or a mode button and waits until the read profile shows. */
    private static Fragment tippe(BluetoothStartActivity start, int id) throws InterruptedException {
        // The heating tab is chosen through the bottom navigation. Every other id is a mode button
        // that is clicked.
        if (id == R.id.heizprofil_ble_bottom_navigation) {
            ((BottomNavigationView) start.findViewById(R.id.bluetooth_bottom_navigation_view)).setSelectedItemId(id);
        } else {
            start.findViewById(id).performClick();
        }
        idle();
        // The fragment now in frameLayoutBluetooth is the mode just opened.
        Fragment modus = start.getFragmentManager().findFragmentById(R.id.frameLayoutBluetooth);
        // The profile appears after the fragment does, so this waits until the first start field
        // leaves "--:--". In individual mode the field is looked up on the current day page.
        Umgebung.warteBis(() -> !zeiten(modus instanceof BluetoothIndividuellFragment ? tagesseite(modus) : modus, FELDER[0]).equals("--:--"));
        return modus;
    }

    /** The day page the individual mode shows. */
    private static Fragment tagesseite(Fragment individuell) {
        // Returns the adapter's item for the pager's current position, the page on screen.
        ViewPager pager = individuell.getView().findViewById(R.id.bluetooth_viewPager_id);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /**
     * Joins the texts of the given fields with single spaces. Each id must name a TextView inside
     * the fragment's view.
     */
    private static String zeiten(Fragment fragment, int... felder) {
        StringBuilder text = new StringBuilder();
        for (int feld : felder) {
            text.append(text.length() == 0 ? "" : " ").append(((TextView) fragment.getView().findViewById(feld)).getText());
        }
        return text.toString();
    }

    /** Taps the time field and picks the time in the picker that opens, as its OK reports it. */
    private static void waehle(Fragment fragment, int feld, int stunde, int minute) {
        // The click opens a TimePickerDialog under the tag "tag". The fragment's own
        // OnTimeSetListener is then called with the hour, the minute and 0 seconds, so the
        // fragment must implement that listener.
        fragment.getView().findViewById(feld).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) fragment.getFragmentManager().findFragmentByTag("tag");
        ((TimePickerDialog.OnTimeSetListener) fragment).onTimeSet(picker, stunde, minute, 0);
        // Dismissing and then idling closes the picker before the next step.
        picker.dismiss();
        idle();
    }

    /** A finger held on the time until the delete dialog shows and lifted (no time picker opens), then OK. */
    private static void loesche(Fragment fragment, int feld) {
        // The long press must not leave a picker behind, which the missing "tag" fragment proves.
        Umgebung.halteGedrueckt(fragment.getView().findViewById(feld));
        assertNull(fragment.getFragmentManager().findFragmentByTag("tag"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's OK take effect on the fields.
        idle();
    }

    /**
     * Clicks the button without waiting for any writes; callers wait in schliesst.
     */
    private static void sende(Fragment fragment, int knopf) {
        fragment.getView().findViewById(knopf).performClick();
        idle();
    }

    /** The first send ends the screen; the second, a moment behind, finishes its writes too. */
    private void schliesstNachZweitemSenden(ActivityController<BluetoothStartActivity> raum) throws InterruptedException {
        // Once the activity is finishing, 500 ms more lets the second send's writes land before
        // the activity is destroyed.
        Umgebung.warteBis(raum.get()::isFinishing);
        Thread.sleep(500);
        schliesst(raum);
    }

    /** Waits for the writes to end the screen, which the system then destroys; the toast follows. */
    private void schliesst(ActivityController<BluetoothStartActivity> raum) throws InterruptedException {
        // Pause, stop and destroy run the lifecycle the finishing activity would get. Idling
        // afterwards lets the success toast appear so it can be checked.
        Umgebung.warteBis(raum.get()::isFinishing);
        raum.pause().stop().destroy();
        idle();
        assertEquals(app.getString(R.string.heizprofil_erfolgreich_uebertragen), ShadowToast.getTextOfLatestToast());
    }
}
