/*
 * Stand-in for the "mote 200" radiator thermostat, a device these machines lack (not a rebuilt
 * thermostat). Built on Robolectric's Bluetooth shadows: a BLE device named "mote 200" at the
 * given address that answers the app's running LE scan, accepts the connection that
 * BleAdapterService makes (connectGatt, then connected), and offers the service and
 * characteristics of bluetooth/UUID.java, each readable and writable. It starts with the values a
 * thermostat keeps and keeps what the app writes, so a later read returns it. Several stand-ins
 * at different addresses can be in range at once.
 */
package com.taltania.mote200.thermostat;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.taltania.mote200.bluetooth.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

public class Thermostat {

    private static final int LESEN_SCHREIBEN = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
    private static final int ERLAUBT = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;

    public final BluetoothDevice device;
    private final BluetoothGattService service =
            new BluetoothGattService(java.util.UUID.fromString(UUID.SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);

    public Thermostat(String adresse) {
        device = ShadowBluetoothDevice.newInstance(adresse);
        shadowOf(device).setName("mote 200");
        // Minute, hour, day, month, two-digit year.
        charakteristik(UUID.COMET_TIME, 0, 12, 1, 1, 26);
        // Percent.
        charakteristik(UUID.COMET_BATTERY, 100);
        // Bit 7 of the first byte: key lock.
        charakteristik(UUID.COMET_FLAGS, 0, 0, 0);
        // Half degrees: room 21.0, target 21.0, eco 17.0, comfort 22.0; offset 0; window-open
        // sensitivity (12 low, 8 medium, 4 high) and duration in minutes.
        charakteristik(UUID.COMET_TEMPERATURE, 42, 42, 34, 44, 0, 8, 20);
        // Start hour, day, month, year (255 unset), end likewise, temperature in half degrees.
        charakteristik(UUID.COMET_HOLIDAY_1, 0, 1, 1, 255, 0, 1, 1, 255, 30);
        // PIN as four bytes, lowest first.
        charakteristik(UUID.COMET_PIN, 0, 0, 0, 0);
        // Four start/end pairs in 10-minute units, 255 unused: 6:00-9:00 and 17:00-22:00.
        for (String tag : new String[]{UUID.COMET_SWITCH_POINT_MONDAY, UUID.COMET_SWITCH_POINT_TUESDAY,
                UUID.COMET_SWITCH_POINT_WEDNESDAY, UUID.COMET_SWITCH_POINT_THURSDAY, UUID.COMET_SWITCH_POINT_FRIDAY,
                UUID.COMET_SWITCH_POINT_SATURDAY, UUID.COMET_SWITCH_POINT_SUNDAY}) {
            charakteristik(tag, 36, 54, 102, 132, 255, 255, 255, 255);
        }
        shadowOf(device).setGattConnectionInterceptor(this::nimmVerbindungAn);
    }

    private void charakteristik(String uuid, int... werte) {
        BluetoothGattCharacteristic charakteristik =
                new BluetoothGattCharacteristic(java.util.UUID.fromString(uuid), LESEN_SCHREIBEN, ERLAUBT);
        byte[] bytes = new byte[werte.length];
        for (int i = 0; i < werte.length; i++) {
            bytes[i] = (byte) werte[i];
        }
        charakteristik.setValue(bytes);
        service.addCharacteristic(charakteristik);
    }

    /** Every connection sees the same characteristics, so what one wrote the next one reads. */
    private void nimmVerbindungAn(BluetoothGatt gatt) {
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    /** Advertises once: every LE scan the app is running sees this thermostat. */
    public void antworteAufScan() {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, -60, new byte[0]);
        }
    }

    /** What the thermostat holds now for the characteristic. */
    public byte[] wert(String uuid) {
        return service.getCharacteristic(java.util.UUID.fromString(uuid)).getValue();
    }

    /** Sets what the thermostat holds, as its own buttons or battery would. */
    public void setzeWert(String uuid, byte... bytes) {
        service.getCharacteristic(java.util.UUID.fromString(uuid)).setValue(bytes);
    }
}
