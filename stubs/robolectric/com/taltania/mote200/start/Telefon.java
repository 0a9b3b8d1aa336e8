/*
 * What a phone gives the app and Robolectric does not (part of the start, not of the app): the
 * Bluetooth LE feature, an enabled adapter, the location permission a user grants, and
 * BleAdapterService bound as the manifest declares it.
 */
package com.taltania.mote200.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.taltania.mote200.bluetooth.BleAdapterService;

import org.robolectric.Robolectric;

public class Telefon {

    public static void richteEin(Application app) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent intent = new Intent(app, BleAdapterService.class);
        BleAdapterService service = Robolectric.setupService(BleAdapterService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleAdapterService.class), service.onBind(intent));
    }
}
