/*
 * Singleton that holds one room's devices, loaded from the database by room name, plus a separate
 * list of devices being connected. Callbacks find entries by address with linear scans and update
 * their GATT, battery or connection state. zuVerbindendeGeraeteAufraeumen closes and drops connect
 * entries whose device is marked disconnected. Switching rooms goes through aktualisiereRaumname,
 * which reloads both lists.
 */
package com.taltania.mote200.sammlungen;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.text.TextUtils;

import com.taltania.mote200.datenbank.ZugriffBluetoothDatenbank;

import java.util.ArrayList;

public class RaumVerwaltung {
    private static RaumVerwaltung instance;

    public ArrayList<DeviceDetailsBean> deviceDetailsBeans;
    private ZugriffBluetoothDatenbank datenbank;
    public ArrayList<DeviceDetailsBean> zuVerbindendeGeraete;
    private String raumName;

    private RaumVerwaltung(Context context, String raumname) {
        this.raumName = raumname;
        this.datenbank = ZugriffBluetoothDatenbank.gibInstanze(context);
        
        this.deviceDetailsBeans = datenbank.gibGespeicherteGeraeteEigenschaften(this.raumName);
        this.zuVerbindendeGeraete = new ArrayList<>();
    }

    public static RaumVerwaltung getInstance(Context context, String raumname) {
        // Only the first call's context and room name are used; later calls return the existing
        // instance unchanged and are not synchronized.
        if (instance == null) {
            instance = new RaumVerwaltung(context, raumname);
        }
        
        return instance;
    }

    public void weiseGattEinemGeraetZu(String geraeteadresse, BluetoothGatt gatt) {
        if(gatt != null && geraeteadresse != null) {
            for (int z = 0; z < zuVerbindendeGeraete.size(); z++) {
                // Searches only zuVerbindendeGeraete, and every entry with a matching address gets
                // the GATT.
                if (TextUtils.equals(zuVerbindendeGeraete.get(z).adresse, geraeteadresse)) {
                    zuVerbindendeGeraete.get(z).gatt = gatt;
                }
            }
        }
    }

    public void aktualisiereDisconnectStatus(String geraetadresse) {
        for (int i = 0; i < deviceDetailsBeans.size(); i++) {
            if (TextUtils.equals(deviceDetailsBeans.get(i).adresse, geraetadresse)) {
                deviceDetailsBeans.get(i).connected = false;
                // -1 marks a disconnect, distinct from the initial 0.
                deviceDetailsBeans.get(i).successSetPin = -1;
            }
        }
    }

    public void weiseBatterieEinemGeraetZu(String geraeteadresse, int wert){
        // Any int is accepted, negatives included; only a null address skips the update.
        if(geraeteadresse != null && !String.valueOf(wert).isEmpty()) {
            for (int j = 0; j < deviceDetailsBeans.size(); j++) {
                // Unlike the TextUtils lookups, an entry whose address is null throws
                // NullPointerException here.
                if (deviceDetailsBeans.get(j).adresse.equals(geraeteadresse)) {
                    deviceDetailsBeans.get(j).batterie = wert;
                }
            }
        }
    }

    public void allesAufAnfang(){
        this.deviceDetailsBeans = new ArrayList<>();
        // GATT objects still held in the old connect list are not closed before it is replaced.
        this.deviceDetailsBeans = datenbank.gibGespeicherteGeraeteEigenschaften(this.raumName);
        this.zuVerbindendeGeraete = new ArrayList<>();
    }

    public void restart(){
        // Reloads only the device list; zuVerbindendeGeraete and its GATTs are kept.
        this.deviceDetailsBeans = datenbank.gibGespeicherteGeraeteEigenschaften(this.raumName);
    }

    public void aktualisiereRaumname(String raumname, String raumBeschreibung){
        // The database key becomes name and description joined by a colon, e.g. "Kueche" and
        // "Erdgeschoss" give "Kueche:Erdgeschoss".
        this.raumName = raumname +":" + raumBeschreibung;
        this.allesAufAnfang();
    }

    public void zuVerbindendeGeraeteAufraeumen(){
        for (int z = 0; z < deviceDetailsBeans.size(); z++) {
            for (int i = 0; i < zuVerbindendeGeraete.size(); i++) {
                // Removes each connect entry whose address matches a device currently marked not
                // connected.
                if (!deviceDetailsBeans.get(z).connected && deviceDetailsBeans.get(z).adresse.equals(zuVerbindendeGeraete.get(i).adresse)) {
                    if (zuVerbindendeGeraete.get(i).gatt != null) {
                        // close() releases the GATT connection's resources before the reference is
                        // dropped.
                        zuVerbindendeGeraete.get(i).gatt.close();
                        zuVerbindendeGeraete.get(i).gatt = null;
                    }
                    zuVerbindendeGeraete.remove(i);
                    // the next entry moved to i, so it is checked next
                    i--;
                }
            }
        }
    }
}
