package com.taltania.mote200.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Callbacks from BleScanner; they arrive on the scan thread or the handler's thread.
 */
public interface ScanResultInterface {

    /**
     * Wird vom BleScanner ausgeführt, wenn ein Gerät gefunden wurde.
     *
     * @param device       ist das Gefundene Gerät
     * @param scanRecord   Daten der Scan-Antwort
     * @param rssi         Signalstärke
     */
    public void foundDevice(BluetoothDevice device, byte[] scanRecord, int rssi);

    /**
     * Wird aufgerufen, wenn BleScanner zu scannen angefangen hat.
     */
    public void scanningStarted();

    /**
     * Wird aufgerufen, wenn BleScanner zu scannen aufgehört hat.
     */
    public void scanningStopped();
}
