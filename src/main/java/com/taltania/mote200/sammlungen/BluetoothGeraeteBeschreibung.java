/*
 * Holds one Bluetooth device's address, original name and displayed name as public mutable
 * strings; note that the constructor takes the address first, unlike the field order.
 */
package com.taltania.mote200.sammlungen;

public class BluetoothGeraeteBeschreibung {
    public String originalerName, angezeigterName, bluetoothAdresse;

    // Konstruktor zum erzeugen einer neuen Beschreibung eines Bluetooth Gerätes
    public BluetoothGeraeteBeschreibung(String bluetoothAdresse, String originalerName, String angezeigterName){
        this.originalerName = originalerName;
        this.angezeigterName = angezeigterName;
        this.bluetoothAdresse = bluetoothAdresse;
    }
}
