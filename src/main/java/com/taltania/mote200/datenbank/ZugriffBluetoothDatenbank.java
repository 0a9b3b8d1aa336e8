package com.taltania.mote200.datenbank;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.taltania.mote200.sammlungen.BluetoothGeraeteBeschreibung;
import com.taltania.mote200.sammlungen.DeviceDetailsBean;
import com.taltania.mote200.sammlungen.RaumNameBeschreibung;

import java.util.ArrayList;

/**
 * Single access point that keeps the settings database and the device database in step. Room names
 * are passed through to both databases unchanged.
 */
public class ZugriffBluetoothDatenbank {

    private DatenbankBluetoothGeraeteVerwaltung datenbankBluetoothGeraeteVerwaltung;

    private DatenbankBluetoothEinstellungenVerwaltung datenbankBluetoothEinstellungenVerwaltung;

    private static ZugriffBluetoothDatenbank instanz;

    private Context context;

    private ZugriffBluetoothDatenbank(Context context) {

        this.context = context;

        datenbankBluetoothEinstellungenVerwaltung = new DatenbankBluetoothEinstellungenVerwaltung(context);
        datenbankBluetoothGeraeteVerwaltung = new DatenbankBluetoothGeraeteVerwaltung(context);
    }

    /**
     * Lazy singleton. The context from the first call is kept, and later contexts are ignored.
     */
    public static ZugriffBluetoothDatenbank gibInstanze(Context context) {

        if (instanz == null) {

            instanz = new ZugriffBluetoothDatenbank(context);
        }

        return instanz;
    }

    /**
     * methode dient der lieferung aller bisher mit raumnamen gespeicherten bluetooth geräte
     * @return alle räume mit bluetooth gerätebeschreibung, falls keine vorhanden null
     */
    public ArrayList<RaumNameBeschreibung> gibAlleRaeumeMitBeschreibungBluetooth() {
        return datenbankBluetoothGeraeteVerwaltung.gibAlleRäumeMitBeschreibungBluetooth();
    }

    /**
     * methode dient der erzeugung einer raumtabelle im bluetooth tabellensystem
     * @param raumname raumnname
     * @param pin      aktuelle bluetooth pin
     */
    public void erzeugeNeuenRaumInDatenbanken(String raumname, int pin) {

        // The settings row with heating profile 1 is inserted only into a newly created table, so
        // a room that already exists keeps its pin and profile.
        datenbankBluetoothGeraeteVerwaltung.erzeugeNeuenRaum(raumname);

        if (datenbankBluetoothEinstellungenVerwaltung.erzeugeNeuenRaum(raumname)) {
            datenbankBluetoothEinstellungenVerwaltung.insert(raumname, pin, 1);
        }
    }

    /**
     * methode dient der lieferung des pins eines raum
     * @param raumname raum
     * @return pin des raumes
     */
    public int gibPinDesRaumes(String raumname) {

        return datenbankBluetoothEinstellungenVerwaltung.gibPinDesRaumes(raumname);
    }

    /**
     * methode dient der löschung einer raumtabelle
     * @param raumname raumname
     */
    public void loescheRaumAusDatenbank(String raumname) {

        datenbankBluetoothGeraeteVerwaltung.dropTable(raumname);
        datenbankBluetoothEinstellungenVerwaltung.dropTable(raumname);
    }

    /**
     * methode dient der umbenennung eines bisherigen raumnamens
     * @param alterRaumnarme bisheriger raumname
     * @param neuerRaumname  neuer raumname
     * @param pinneue        neue pin
     */
    public void raumUmbenennen(String alterRaumnarme, String neuerRaumname, int pinneue) {

        // Read before the rename, because the old table name no longer exists afterwards.
        int pinAlt = datenbankBluetoothEinstellungenVerwaltung.gibPinDesRaumes(alterRaumnarme);

        // umbennennung der tabellen mit gleichen inhalt
        datenbankBluetoothGeraeteVerwaltung.raumUmbenennen(alterRaumnarme, neuerRaumname);
        boolean umbenannt = datenbankBluetoothEinstellungenVerwaltung.raumUmbenennen(alterRaumnarme, neuerRaumname);

        // pin tausch
        if (pinAlt != pinneue && (umbenannt || DatenbankBluetoothGeraeteVerwaltung.gleicherTabellenname(alterRaumnarme, neuerRaumname))) {
            // The pins are touched only when the pin actually changed, and only in this room: when
            // the new name belongs to another room, no rename happened and that room keeps its
            // pins. The settings row and every device's pin to use are both set to the new value,
            // under the new name.
            datenbankBluetoothEinstellungenVerwaltung.updatePin(neuerRaumname, pinneue);

            // alle pins ersetzen da bei device tabelle womöglich noch anderer pin gespeichert
            datenbankBluetoothGeraeteVerwaltung.updateAllePins(neuerRaumname, pinneue);
        }
    }

    /**
     * methode dient der einfügung eines bluetooth geräts mit bekannten bluetooth pin in eine raumspezifische bluetooth tabelle
     * @param raumname  raumname
     * @param bluetoothDevice bluetooth gerät
     */
    public void wieseBluetoothDeviceEinemRaumZu(String raumname, BluetoothDevice bluetoothDevice) {

        // A new device starts with old pin 0 and the room's current pin as the pin to use. If the
        // room has no settings row, that pin is 0.
        datenbankBluetoothGeraeteVerwaltung.insert(raumname, bluetoothDevice, 0, datenbankBluetoothEinstellungenVerwaltung.gibPinDesRaumes(raumname));
    }

    /**
     * methode dient der ermittlung der gespeicherten geräte eines raumes
     * @param raumname raumname
     * @return anzahl der bisher zum raum zugeordneten ble geräte
     */
    public int gibAnzahlGspeicherterGeraeteEinesRaumes(String raumname) {

        return datenbankBluetoothGeraeteVerwaltung.gibAlleGespeichertenGeraete(raumname).size();
    }

    /**
     * methode dient der feststellung ob das aktuell geguinte geraet nolch keinem raum zugeordnet wurde
     *
     * @param bluetoothGeraet bluetoothgeraet
     * @return true wenn geraett bereits einem raum zugeordnet wurde false wenn nicht
     */
    public boolean befindetSichBluetoothGeraetBereitsInEinemRaum(BluetoothDevice bluetoothGeraet) {

        // Both a null and an empty room name count as not assigned.
        return !TextUtils.isEmpty(datenbankBluetoothGeraeteVerwaltung.gibRaumNameDesBluetoothGeraetes(bluetoothGeraet.getAddress()));
    }

    /**
     * methode dient der lieferung ales gespeichertenn geräte eigenschaften eines raumes
     * @param raumname raumname
     *
     * @return bluetooth device beschreibungen
     */
    public ArrayList<DeviceDetailsBean> gibGespeicherteGeraeteEigenschaften(String raumname) {

        ArrayList<BluetoothGeraeteBeschreibung> geraete = datenbankBluetoothGeraeteVerwaltung.gibAlleGespeichertenGeraete(raumname);

        ArrayList<DeviceDetailsBean> geraeteBeschreibungen = new ArrayList<>();
        if (geraete != null) {

            for (int i = 0; i< geraete.size(); i++) {

                // BluetoothGeraeteBeschreibung
                BluetoothGeraeteBeschreibung geraeteUrsprungDaten = geraete.get(i);
                DeviceDetailsBean geraeteZielDaten = new DeviceDetailsBean(geraeteUrsprungDaten.bluetoothAdresse, geraeteUrsprungDaten.originalerName, geraeteUrsprungDaten.angezeigterName);
                geraeteBeschreibungen.add(geraeteZielDaten);
            }
        }

        return geraeteBeschreibungen;
    }

    /**
     * methode dient der feststellung ob bereits alle erlaubten drei thermostate einem raum zugeordnet sind
     *
     * @param raumname raumname
     * @return true wen maximale anzahl an thermostate erreicht wurde
     */
    public boolean istMaximaleAnzahlAnGeraetenEinesRaumesErreicht(String raumname) {

        ArrayList<BluetoothGeraeteBeschreibung> geraete = datenbankBluetoothGeraeteVerwaltung.gibAlleGespeichertenGeraete(raumname);
        // True only at exactly three devices.
        if (geraete.size() == 3) {
            return true;
        }

        return false;
    }

    /**
     * methode dient der umbenennung eines bereits bestehenden geräte eintrages
     *
     * @param raumname raumname
     * @param originalerName alter gerätename
     * @param angezeigterName neuer angezeigterName
     * @param bluetoothAdresse bluetooth adresse des gerätes
     */
    public void benenneBluetoothGeraetUm(String raumname, String originalerName, String angezeigterName, String bluetoothAdresse) {

        datenbankBluetoothGeraeteVerwaltung.angezeigtenNamenUmbenennen(raumname,originalerName, angezeigterName, bluetoothAdresse);
    }

    /**
     * methode dieernt dem löschen eines eintapges in der bluetooth datenbank
     *
     * @param raumname        raumname
     * @param bluetoothAdresse bluetooth adresse des gerätes welches geöscht werden soll
     */
    public void loescheEintagAusDatenbank(String raumname, String bluetoothAdresse) {

        datenbankBluetoothGeraeteVerwaltung.loescheEintragAusTabelle(raumname, bluetoothAdresse);
    }

    /**
     * methode dient dre ermittlung aktuell gewähltes heizprofil
     * @param raumname        raum
     * @param raumBeschreibung raumbeschreibung
     * @return id des aktiven heizprofiles
     */
    public int gibAktivesheizprofil(String raumname, String raumBeschreibung) {

        // Composes the "name:description" table name here. By contrast, setzeNeueHeizprofilId
        // expects the already composed name.
        return datenbankBluetoothEinstellungenVerwaltung.gibAktivesHeizprofil(raumname + ":" + raumBeschreibung);
    }

    public void setzeNeueHeizprofilId(String raumname, int neueHeizprofilId) {
        datenbankBluetoothEinstellungenVerwaltung.setzeNeuesHeizprofil(raumname, neueHeizprofilId);
    }

    /**
     * methode dient der lieferung der pins eines geräts
     *
     * @param raumname raum
     * @param bluetoothDevice bluetooth gerät
     * @return alter und neuer pin
     */
    public Integer[] gibPinEinesGeraetes(String raumname, BluetoothDevice bluetoothDevice) {
        return datenbankBluetoothGeraeteVerwaltung.gibPinneEinesgeraetes(raumname, bluetoothDevice);
    }

    /**
     * methode dient der lieferung des aktuell verwendteten pins
     *
     * @param raumname        raumname
     * @param bluetoothAdresse zu testende bluetooth adresse
     * @return pin eines bluetooth gerätes
     */
    public int ginNeuenPinEinesRaumes(String raumname, String bluetoothAdresse) {
        return datenbankBluetoothGeraeteVerwaltung.gibPinEinesGeraetes(raumname, bluetoothAdresse);
    }

    /**
     * methode dient dem setzen des neuen pins als akruell verwendeter pin
     *
     * @param raumname                 raumname
     * @param bluetoothAdresse         bluetoothadresse des geräts
     * @param pin                      aktuell verwendeter pin
     *
     */
    public void setzeAltenPinAufNeuenPin(String raumname, String bluetoothAdresse,int pin) {
        datenbankBluetoothGeraeteVerwaltung.setzeAltenPinAufNeuenPin(raumname, bluetoothAdresse, pin);
    }
}
