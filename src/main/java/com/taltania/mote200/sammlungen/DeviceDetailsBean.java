/*
 * Per-device state that RaumVerwaltung looks up by address and changes: address and both names
 * from the constructor, plus device, GATT connection, connection flag, PIN result and battery
 * level.
 */
package com.taltania.mote200.sammlungen;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

public class DeviceDetailsBean {
    public String adresse;
    public String originalerName;
    public String angezeigterName;
    public BluetoothDevice device;
    public BluetoothGatt gatt;
    public boolean connected;
    public int successSetPin = 0;
    /**
     * Stays -1 until weiseBatterieEinemGeraetZu stores a reading.
     */
    public int batterie = -1;

    public DeviceDetailsBean(String address, String originaleBezeichnung, String angezeigteBezeichnung) {
        this.adresse = address;
        this.originalerName = originaleBezeichnung;
        this.angezeigterName = angezeigteBezeichnung;
    }
}
