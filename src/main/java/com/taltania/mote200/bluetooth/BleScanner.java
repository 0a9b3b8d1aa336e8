package com.taltania.mote200.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

/**
 * Scans for BLE devices and reports only those named exactly "mote 200" to the
 * ScanResultInterface.
 */
public class BleScanner {

    private boolean scanning = false;
    private ScanResultInterface scanResultInterface;

    private BluetoothAdapter bluetoothAdapter;
    private Handler handler = new Handler();

    /**
     * @param context der Anwender aufgerufen wurde, muss immer übergeben werden.
     */
    public BleScanner(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // When Bluetooth is off or missing, the system dialog to enable it is opened; NEW_TASK is
        // needed because the context need not be an activity. A missing adapter still fails on the
        // first scan.
        if(bluetoothAdapter == null || !bluetoothAdapter.isEnabled()){
            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(enableBtIntent);
        }
    }

    /**
     * Startet den Scavorgang nach Bluetoothgeräten, wenn der Scavorgang bereits läuft, wird der gestart Befehl ignoriert.
     * @param _scanResultInterface Wird benötigt um die Ergebnise zurückmelden zu können.
     * @param stopAfterMillis      Die Zeitdauer bis das Bluetooth-Scannen auf jedenfall stoppt
     */
    public void startScanning(ScanResultInterface _scanResultInterface, long stopAfterMillis) {
        if (scanning) return;
        // The stop timer is removed by stopScanning, so a manual stop leaves no timer to stop a
        // later scan early.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                bluetoothAdapter.stopLeScan(gefundeneDevicesCallback);
                setScanning(false);
            }
        }, stopAfterMillis);

        this.scanResultInterface = _scanResultInterface;
        bluetoothAdapter.startLeScan(gefundeneDevicesCallback);
        setScanning(true);
    }

    /**
     * Stoppt den Bluetoothscanvorgang
     */
    public void stopScanning() {
        handler.removeCallbacksAndMessages(null);
        setScanning(false);
        bluetoothAdapter.stopLeScan(gefundeneDevicesCallback);
    }

    /**
     * Notifies the interface on every change; the interface must be set before the first call, or
     * this fails on null.
     */
    public void setScanning(boolean scanning) {
        this.scanning = scanning;
        if (!scanning) {
            scanResultInterface.scanningStopped();
        } else {
            scanResultInterface.scanningStarted();
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Wird vom Bluetoothmodul bei einem Gefundenen Gerät aufgerufen.
     */
    private BluetoothAdapter.LeScanCallback gefundeneDevicesCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // TextUtils.equals handles a null device name, which is common for devices without a
            // name in their advertisement.
            if (TextUtils.equals(device.getName(), "mote 200")) {
                scanResultInterface.foundDevice(device, scanRecord, rssi);
            }
        }
    };
}
