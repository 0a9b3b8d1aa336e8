/*
 * Exercises the gatt callback and the read and write helpers of BleAdapterService against
 * Robolectric's shadow connection to one thermostat in room "Bad:OG", which has pin 1234. The
 * tests call the callbacks by hand, feeding onCharacteristicWrite a rejection status and
 * onConnectionStateChange a disconnect. They then check the thermostat's stored values, the room's
 * device bean, the sent broadcasts, the toast, or whether the activity is finishing. Each direct
 * test calls initialize with the room key before using the service, and discoverServices before
 * fetching characteristics.
 */
package com.taltania.mote200.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.taltania.mote200.R;
import com.taltania.mote200.TelefonBasis;
import com.taltania.mote200.activities.BluetoothStartActivity;
import com.taltania.mote200.hilfsklassen.Konverter;
import com.taltania.mote200.sammlungen.DeviceDetailsBean;
import com.taltania.mote200.sammlungen.RaumVerwaltung;
import com.taltania.mote200.thermostat.Thermostat;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BleAdapterServiceTest extends TelefonBasis {

    private final Thermostat thermostat = new Thermostat("00:11:22:33:44:01");

    @Before
    public void raum() {
        db.erzeugeNeuenRaumInDatenbanken("Bad:OG", 1234);
        db.wieseBluetoothDeviceEinemRaumZu("Bad:OG", thermostat.device);
    }

    @Test
    public void abgelehnterPinWirdErstNullDannRaumPinUndDannAufgegeben() {
        // After initialize, RaumVerwaltung for the room holds a bean for this thermostat. It is
        // marked connected so the last rejection can be seen to clear it.
        BleAdapterService service = Robolectric.setupService(BleAdapterService.class);
        service.initialize("Bad:OG");
        DeviceDetailsBean bean = RaumVerwaltung.getInstance(app, "Bad:OG").deviceDetailsBeans.get(0);
        bean.connected = true;
        // A connection whose writes the stack does not take, so each rejection is seen alone.
        BluetoothGatt gatt = thermostat.device.connectGatt(app, false, service.gattCallback);
        gatt.discoverServices();
        shadowOf(gatt).setWriteCharacteristicResult(1);
        BluetoothGattCharacteristic pin = gatt.getService(java.util.UUID.fromString(UUID.SERVICE))
                .getCharacteristic(java.util.UUID.fromString(UUID.COMET_PIN));
        // Pin 77 is seeded so the effect of each rejection shows up as a new value.
        thermostat.setzeWert(UUID.COMET_PIN, Konverter.intToBytes(77));

        // After the first rejection the service writes pin 0.
        service.gattCallback.onCharacteristicWrite(gatt, pin, BluetoothGatt.GATT_WRITE_NOT_PERMITTED);
        assertArrayEquals(Konverter.intToBytes(0), thermostat.wert(UUID.COMET_PIN));

        // After the second rejection it writes the room pin 1234 and also records it as the
        // device's first pin entry in the database.
        service.gattCallback.onCharacteristicWrite(gatt, pin, BluetoothGatt.GATT_WRITE_NOT_PERMITTED);
        assertArrayEquals(Konverter.intToBytes(1234), thermostat.wert(UUID.COMET_PIN));
        assertEquals(Integer.valueOf(1234), db.gibPinEinesGeraetes("Bad:OG", thermostat.device)[0]);

        // After the third rejection it gives up: the bean is disconnected, successSetPin is -1,
        // and the last broadcast carries PIN_INVALIDE.
        service.gattCallback.onCharacteristicWrite(gatt, pin, BluetoothGatt.GATT_WRITE_NOT_PERMITTED);
        assertFalse(bean.connected);
        assertEquals(-1, bean.successSetPin);
        List<Intent> gesendet = shadowOf(app).getBroadcastIntents();
        assertEquals(BleAdapterService.PIN_INVALIDE, gesendet.get(gesendet.size() - 1).getAction());
    }

    @Test
    public void ersterAbbruchVerbindetNeuZweiterBeendetDenRaum() {
        // The extras name the room as "Bad" and "OG". setup runs the activity to resumed, and
        // idling lets its service bind, so getAdapterService returns it.
        Intent intent = new Intent(app, BluetoothStartActivity.class)
                .putExtra("raumName", "Bad").putExtra("raumBeschreibung", "OG");
        BluetoothStartActivity start = Robolectric.buildActivity(BluetoothStartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BleAdapterService service = start.getAdapterService();
        // A connection the thermostat no longer answers: reconnecting brings no callback.
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(thermostat.device);

        // After the first disconnect the service reconnects rather than closing the screen.
        service.gattCallback.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(start.isFinishing());

        // A second disconnect with no answer in between ends the room: the activity finishes and
        // shows the disconnected toast.
        service.gattCallback.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        assertEquals(app.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void abgelehntesLesenGibtNachEinigenVersuchenAuf() throws Exception {
        BleAdapterService service = Robolectric.setupService(BleAdapterService.class);
        service.initialize("Bad:OG");
        BluetoothGatt gatt = thermostat.device.connectGatt(app, false, service.gattCallback);
        gatt.discoverServices();
        // a characteristic the stack will not read
        String nurSchreiben = "47e9ee99-47e9-11e4-8939-164230d1df67";
        // The added characteristic has only write property and permission, so reads of it fail.
        gatt.getService(java.util.UUID.fromString(UUID.SERVICE)).addCharacteristic(new BluetoothGattCharacteristic(
                java.util.UUID.fromString(nurSchreiben), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // readData runs on its own thread so a read that never returns cannot hang the test. join
        // waits at most ten seconds, and the thread must have ended by then.
        Thread leser = new Thread(() -> service.readData(nurSchreiben, gatt));
        leser.start();
        leser.join(10000);
        assertFalse(leser.isAlive());
    }

    @Test
    public void tagesschreiberFallenBisSonntagOderBisFreitagDurch() {
        BleAdapterService service = Robolectric.setupService(BleAdapterService.class);
        service.initialize("Bad:OG");
        BluetoothGatt gatt = thermostat.device.connectGatt(app, false, service.gattCallback);
        gatt.discoverServices();
        // Three distinct day patterns, so each day shows which write reached it.
        byte[] woche = {1, 2, 3, 4, 5, 6, 7, 8};
        byte[] wochentag = {11, 12, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255};
        byte[] wochenende = {21, 22, 23, 24, (byte) 255, (byte) 255, (byte) 255, (byte) 255};

        // The week writer, started on Thursday, writes Thursday through Sunday. The weekday
        // writer, started on Tuesday, stops at Friday. The weekend writer, started on Sunday,
        // writes Sunday only. So Saturday keeps the week bytes, and Thursday and Friday are
        // overwritten with the weekday bytes.
        service.schreibeHeizprofilMontagBisSonntag(UUID.COMET_SWITCH_POINT_THURSDAY, woche, gatt);
        service.schreibeHeizprofilWochentagWochenende(UUID.COMET_SWITCH_POINT_TUESDAY, wochentag, gatt);
        service.schreibeHeizprofilWochentagWochenende(UUID.COMET_SWITCH_POINT_SUNDAY, wochenende, gatt);

        // Monday is never written and keeps the default intervals 06:00-09:00 and 17:00-22:00.
        byte[] ab = {36, 54, 102, (byte) 132, (byte) 255, (byte) 255, (byte) 255, (byte) 255};
        byte[][] erwartet = {ab, wochentag, wochentag, wochentag, wochentag, woche, wochenende};
        String[] tage = {UUID.COMET_SWITCH_POINT_MONDAY, UUID.COMET_SWITCH_POINT_TUESDAY, UUID.COMET_SWITCH_POINT_WEDNESDAY,
                UUID.COMET_SWITCH_POINT_THURSDAY, UUID.COMET_SWITCH_POINT_FRIDAY, UUID.COMET_SWITCH_POINT_SATURDAY,
                UUID.COMET_SWITCH_POINT_SUNDAY};
        for (int i = 0; i < 7; i++) {
            // The day id is the failure message, so a mismatch names its day.
            assertArrayEquals(tage[i], erwartet[i], thermostat.wert(tage[i]));
        }
    }
}
