package com.taltania.mote200.datenbank;

import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.taltania.mote200.hilfsklassen.Konstanten;
import com.taltania.mote200.sammlungen.BluetoothGeraeteBeschreibung;
import com.taltania.mote200.sammlungen.RaumNameBeschreibung;

import java.util.ArrayList;

/**
 * Stores one device table per room in its own database file. The address is the primary key within
 * a room, and table names follow the pattern "roomname:description".
 */
public class DatenbankBluetoothGeraeteVerwaltung extends SQLiteOpenHelper {

    /**
     * datenbankversion
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * name dr datenbank
     */
    private static final String DATABASE_NAME = "bluetoothGeraeteTaltania.db";

    /**
     * kontext
     */
    private Context context;

    /**
     * konstruktor
     * @param context kontext
     */
    public DatenbankBluetoothGeraeteVerwaltung(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * methode dient der erzeugung einer tabelle
     *
     * @param raumname raumname
     * @return true wenn tabelle angelegt werden konnte false wen tabelle mit gleichen namen schon existiert
     */
    public boolean erzeugeNeuenRaum(String raumname) {

        // Stays false when the room already exists. As in the settings database, the true assigned
        // in finally does not change a return value that is already fixed.
        boolean returnValue = false;

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // nur wenn kein raum mit gleichen namen existiert dann anlegen
            ArrayList<String> raeume = gibAlleRaeume();
            // sqlite unterscheidet bei tabellennamen keine gross- und kleinschreibung von A bis Z
            for (int i = 0; raeume != null && i < raeume.size(); i++) {
                if (gleicherTabellenname(raeume.get(i), raumname)) {
                    return returnValue;
                }
            }

            // tabelle anlegen
            db.execSQL("CREATE TABLE " + aufbereitungRaumname(raumname) + " (" + Spalten.BLUETOOTH_ADRESSE + " STRING PRIMARY KEY," +
                    Spalten.BLUETOOTH_NAME + " STRING," +
                    Spalten.BLUETOOTH_ANGEZEIGTER_NAME + " STRING," +
                    Spalten.BLUETOOTH_ALTER_PIN + " INTEGER," +
                    Spalten.BLUETOOTH_NEUER_PIN + " INTEGER)");
        } finally {
            returnValue = true;
            db.close();
        }

        return returnValue;
    }

    /**
     * methode dient der lieferung aller raumnamen
     *
     * @return alle raumnamen vorhanden
     */
    public ArrayList<String> gibAlleRaeume() {
        ArrayList<String> raeume = null;

        Cursor cursor = gibAlleTabellen();
        try {
            // The first sqlite_master row is skipped as a non-room table. With no room table at
            // all, the method returns null.
            if (cursor != null && cursor.getCount() > 1) {
                // erste tabelle ist keine raumtabelle
                cursor.moveToNext();

                raeume = new ArrayList<>();
                while (cursor.moveToNext()) {
                    raeume.add(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }

        return raeume;
    }

    /**
     * methode deint der lieferung aller bisher mit raumnamen gespeicherten bluetooth geräte
     *
     * @return alle räume mit bluetooth gerätebeschreibung, falls keine vorhanden null
     */
    public ArrayList<RaumNameBeschreibung> gibAlleRäumeMitBeschreibungBluetooth() {

        ArrayList<String> raumNamen = gibAlleRaeume();
        ArrayList<RaumNameBeschreibung> raeume = new ArrayList<>();

        // A null list of names is passed on as null, not as an empty list.
        if (raumNamen == null) {
            return null;
        }

        for (int i = 0; i < raumNamen.size(); i++) {

            // Table names are split at the first ":" into name and description. For example,
            // "Bad:OG" gives ("Bad", "OG") and "a:b:c" gives ("a", "b:c"), so name and description
            // joined with ":" name the table again. "Bad" gives ("Bad", "unbekannt").
            String details[] = raumNamen.get(i).split(":", 2);
            if (details.length != 2) {

               details = new String[]{details.length > 0 ? details[0] : "", Konstanten.UNBEKANNT};
            }
            raeume.add(new RaumNameBeschreibung(details[0], details[1]));
        }
        return raeume;
    }

    /**
     * methode dient der lieferung aller bisher anglegten tabellen
     *
     * @return alle bisher angelegten tabellen
     */
    public Cursor gibAlleTabellen() {
        synchronized (this) {

            SQLiteDatabase db = this.getReadableDatabase();

            // Returns an open cursor that the caller must close. The database itself stays open.
            Cursor cursor = db.rawQuery("select name from sqlite_master  where type='table'", null);

            return cursor;
        }
    }

    /**
     * methode dient der bereitstellung eine s ort konigruieten raumname für sqlite
     *
     * @param raumname raumname
     * @return evtl angepasster raumname
     */
    public String aufbereitungRaumname(String raumname) {
        // anführungszeichen im namen verdoppeln, damit der bezeichner geschlossen bleibt
        return '"' + (raumname == null ? null : raumname.replace("\"", "\"\"")) + '"';
    }

    /**
     * maskiert hochkommas für die verwendung in einem sql bezeichner in hochkommas
     *
     * @param wert zu maskierender wert
     * @return maskierter wert
     */
    private static String maskiereHochkomma(String wert) {
        return wert == null ? null : wert.replace("'", "''");
    }

    /**
     * Compares two table names as sqlite does: only the letters A to Z match in either case, so
     * "Bad" and "BAD" are one table, "Büro" and "BÜRO" two.
     */
    static boolean gleicherTabellenname(String a, String b) {
        if (a.length() != b.length()) {
            return false;
        }
        for (int i = 0; i < a.length(); i++) {
            char x = a.charAt(i), y = b.charAt(i);
            if (x != y && (x > 127 || y > 127 || Character.toLowerCase(x) != Character.toLowerCase(y))) {
                return false;
            }
        }
        return true;
    }

    /**
     * methode dient der löschung einer tabelle
     *
     * @param raumname raumname
     */
    public void dropTable(String raumname) {

        SQLiteDatabase db = this.getWritableDatabase();

        try {

            db.execSQL("DROP TABLE IF EXISTS " + aufbereitungRaumname(raumname));
        } finally {

            db.close();
        }
    }

    /**
     * methode dient der umbenennung eines raumnames
     *
     * @param alterRaumname alter raumname
     * @param neuerRaumname neuer raumname
     * @return true wenn ndie umbenennung durchgeführt wurde false wenn raum bereits mit gleichen namen existiert
     */
    public boolean raumUmbenennen(String alterRaumname, String neuerRaumname) {

        boolean returnValue = false;

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = gibAlleTabellen();

            try {
                if (cursor != null && cursor.getCount() > 1) {
                    cursor.moveToNext();

                    while (cursor.moveToNext()) {

                        String raumname = cursor.getString(0);

                        if (gleicherTabellenname(raumname, neuerRaumname)) {
                            return returnValue;
                        }
                    }
                }

                // The new name is checked against all room tables before this runs. If it already
                // exists, false is returned and no rename is made.
                db.execSQL(String.format("ALTER TABLE '%s' RENAME TO '%s'", maskiereHochkomma(alterRaumname), maskiereHochkomma(neuerRaumname)));
            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }

            returnValue = true;
        } finally {

            db.close();
        }

        return returnValue;
    }

    /**
     * methode dient der einfügung der beschreibungen in die bluetooth datenbank
     *
     * @param raumname           raumname
     * @param bluetoothDevice    bluetooth gerät
     * @param alterPin           bisheriger pin
     * @param zuverwendenderPin  aktueller pin
     */
    public void insert(String raumname, BluetoothDevice bluetoothDevice, int alterPin, int zuverwendenderPin) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {

            ContentValues values = new ContentValues();
            // The reported device name is stored as both the original name and the displayed name.
            // Only angezeigtenNamenUmbenennen makes them differ later.
            values.put(Spalten.BLUETOOTH_ADRESSE, bluetoothDevice.getAddress());
            values.put(Spalten.BLUETOOTH_NAME, bluetoothDevice.getName());
            values.put(Spalten.BLUETOOTH_ANGEZEIGTER_NAME, bluetoothDevice.getName());
            values.put(Spalten.BLUETOOTH_ALTER_PIN, alterPin);
            values.put(Spalten.BLUETOOTH_NEUER_PIN, zuverwendenderPin);
            // Inserting an address that already exists in this room breaks the primary key.
            // SQLiteDatabase.insert then returns -1 and throws no exception.
            db.insert(aufbereitungRaumname(raumname), Spalten.BLUETOOTH_ADRESSE, values);
        } finally {

            db.close();
        }
    }

    /**
     * methode dient der bereitstellung aller bisher gespeicherten bluetooth geräte eines raumes
     *
     * @param raumname raumname
     * @return gespeicherte geräte des raumes
     */
    public ArrayList<BluetoothGeraeteBeschreibung> gibAlleGespeichertenGeraete(String raumname) {

        ArrayList<BluetoothGeraeteBeschreibung> geraete;

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Always returns a list, which is empty when the room has no devices.
            geraete = new ArrayList<BluetoothGeraeteBeschreibung>();
            
            Cursor cursor = db.query(aufbereitungRaumname(raumname), new String[]{Spalten.BLUETOOTH_ADRESSE, Spalten.BLUETOOTH_NAME, Spalten.BLUETOOTH_ANGEZEIGTER_NAME}, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    geraete.add(new BluetoothGeraeteBeschreibung(cursor.getString(cursor.getColumnIndex(Spalten.BLUETOOTH_ADRESSE)), cursor.getString(cursor.getColumnIndex(Spalten.BLUETOOTH_NAME)), cursor.getString(cursor.getColumnIndex(Spalten.BLUETOOTH_ANGEZEIGTER_NAME))));
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }

        return geraete;
    }


    /**
     * methode dient der ermittlung des raumes, dem ein bluetooth gerät zugeordnet ist
     *
     * @param bluetoothAdresse bluetooth adresse des gerätes
     * @return raumname und beschreibung, getrennt durch ":", oder null
     */
    public String gibRaumNameDesBluetoothGeraetes(String bluetoothAdresse) {

        // alle räume mit gerätebeshcreibung
        ArrayList<RaumNameBeschreibung> raeume = gibAlleRäumeMitBeschreibungBluetooth();
        // Each room name is rebuilt as "name:description" to query its table. The first room
        // holding the address wins, and null means no room holds it.
        if (raeume == null || raeume.size() == 0) {
            return null;
        }

        for (int i = 0; i < raeume.size(); i++) {
            RaumNameBeschreibung raumNameBeschreibung = raeume.get(i);

            ArrayList<BluetoothGeraeteBeschreibung> geraete = gibAlleGespeichertenGeraete(raumNameBeschreibung.gibRaumName() + ":" + raumNameBeschreibung.gibRaumBeschreibung());
            if (geraete.size() == 0) {
                continue;
            }
            else {
                for (int j = 0; j < geraete.size(); j++) {
                    BluetoothGeraeteBeschreibung geraeteBeschreibung = geraete.get(j);

                    // TextUtils.equals makes this an exact, case-sensitive match on the address.
                    if (TextUtils.equals(geraeteBeschreibung.bluetoothAdresse, bluetoothAdresse)) {
                        return raumNameBeschreibung.gibRaumName() + ":" + raumNameBeschreibung.gibRaumBeschreibung();
                    }
                }
            }
        }

        return null;
    }

    /**
     * methode dient der löschung eines gerätes aus einer tabelle
     *
     * @param raumname         raumname
     * @param bluetoothAdresse bluetooth adresse des gerätes
     */
    public void loescheEintragAusTabelle(String raumname, String bluetoothAdresse) {

        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db.delete(aufbereitungRaumname(raumname), Spalten.BLUETOOTH_ADRESSE + "=?", new String[]{bluetoothAdresse});
        } finally {

            db.close();
        }
    }

    /**
     * methode dient der änderung des angezeigten gerätenamens
     *
     * @param raumname                  raumname
     * @param originalGeraetName        originaler gerätename
     * @param angezeigterNameUmbenennen neuer bluetooth gerätename
     * @param testeBluetoothVerbindung  bluetooth adresse des gerätes
     * @return anzahl der geänderten einträge
     */
    public int angezeigtenNamenUmbenennen(String raumname, String originalGeraetName, String angezeigterNameUmbenennen, String testeBluetoothVerbindung) {

        // Stays -1 only if update throws. Otherwise it holds the number of rows changed, which is
        // 0 when no address matches.
        int result = -1;

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(Spalten.BLUETOOTH_NAME, originalGeraetName);
            values.put(Spalten.BLUETOOTH_ANGEZEIGTER_NAME, angezeigterNameUmbenennen);

            // The address is matched with LIKE, which ignores ASCII case and treats % and _ in the
            // argument as wildcards.
            String selection = Spalten.BLUETOOTH_ADRESSE + " LIKE ?";
            Log.i("Datenbank", "yy angezeigterNameUmbenennen() " + selection);
            result = db.update(aufbereitungRaumname(raumname), values, selection, new String[]{testeBluetoothVerbindung});
        } finally {
            db.close();
        }

        return result;
    }

    /**
     * methode dient der änderung der pins aller geräte eines raumes
     *
     * @param raumname raumname
     * @param pin      pin
     */
    public void updateAllePins(String raumname, int pin) {

        Log.i("DatenbankVerwaltung","yy updateAllPins start");

        SQLiteDatabase db = this.getWritableDatabase();
        try {

            ContentValues values = new ContentValues();
            values.put(Spalten.BLUETOOTH_NEUER_PIN, pin);

            // A null where clause updates every device of the room. Only the pin to use is
            // changed; the old pin stays until setzeAltenPinAufNeuenPin runs.
            db.update(aufbereitungRaumname(raumname), values, null, null);
        } finally {
            db.close();
        }

        Log.i("DatenbankVerwaltung","yy updateAllPins finish");
    }

    /**
     * methode dient dem setzen des neuen pins als akruell verwendeter pin
     *
     * @param raumname          raumname
     * @param bluetoothAdresse  bluetoothadresse des geräts
     * @param pin               aktuell verwendeter pin
     */
    public void setzeAltenPinAufNeuenPin(String raumname, String bluetoothAdresse,int pin) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {

            ContentValues values = new ContentValues();
            // Copies the given pin into the old-pin column, marking it as the pin now active on
            // this one device.
            values.put(Spalten.BLUETOOTH_ALTER_PIN, pin);
            String where = Spalten.BLUETOOTH_ADRESSE + " LIKE ?";
            db.update(aufbereitungRaumname(raumname), values, where, new String[]{bluetoothAdresse});
        } finally {
            db.close();
        }
    }

    /**
     * methode dient der lieferung des pins eines gerätes
     *
     * @param raumname         raumname
     * @param bluetoothAdresse bluetooth adresse
     * @return bluetooth pin eines bluetooth gerätes
     */
    public int gibPinEinesGeraetes(String raumname, String bluetoothAdresse) {

        // Returns 0 when the address is not found. Otherwise the pin to use of the first exact
        // match is returned.
        int result = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        try {

            Cursor cursor = db.query(aufbereitungRaumname(raumname), new String[]{Spalten.BLUETOOTH_ADRESSE, Spalten.BLUETOOTH_NAME, Spalten.BLUETOOTH_ANGEZEIGTER_NAME, Spalten.BLUETOOTH_ALTER_PIN, Spalten.BLUETOOTH_NEUER_PIN},
                    null,
                    null,
                    null,
                    null,
                    null);
            try {
                while (cursor.moveToNext()) {

                    String tmpBluetoothAdresse = cursor.getString(cursor.getColumnIndex(Spalten.BLUETOOTH_ADRESSE));
                    if (tmpBluetoothAdresse.equals(bluetoothAdresse)) {

                        Log.i("Datenbank", "yy gibPin()");

                        result = cursor.getInt(cursor.getColumnIndex(Spalten.BLUETOOTH_NEUER_PIN));

                        break;
                    }
                }
            } finally {
                cursor.close();
            }

        } finally {
            db.close();
        }

        return result;
    }

    /**
     * methode dient der lieferung aller einem bluetooth gerät zugewiesenen pins
     *
     * @param raumname raumname
     * @param bluetoothDevice bluetooth gerät
     *
     * @return alter pin des gerätes - neuer pin des gerätes, null wenn das gerät nicht gefunden wurde
     */
    public Integer[] gibPinneEinesgeraetes(String raumname, BluetoothDevice bluetoothDevice) {

        // Element 0 is the old pin and element 1 is the pin to use. The result is null when the
        // device address is not in the room.
        Integer[] pins = null;

        SQLiteDatabase db = this.getReadableDatabase();
        try {

            Cursor cursor = db.query(aufbereitungRaumname(raumname), new String[]{Spalten.BLUETOOTH_ADRESSE, Spalten.BLUETOOTH_NAME, Spalten.BLUETOOTH_ANGEZEIGTER_NAME, Spalten.BLUETOOTH_ALTER_PIN, Spalten.BLUETOOTH_NEUER_PIN},
                    null,
                    null,
                    null,
                    null,
                    null);
            try {
                while (cursor.moveToNext()) {

                    String tmpBluetoothAdresse = cursor.getString(cursor.getColumnIndex(Spalten.BLUETOOTH_ADRESSE));
                    if (tmpBluetoothAdresse.equals(bluetoothDevice.getAddress())) {

                        pins = new Integer[2];

                        pins[0] = cursor.getInt(cursor.getColumnIndex(Spalten.BLUETOOTH_ALTER_PIN));

                        Log.i("Datenbank","yy gibPinneEinesRaumes: alterPin: " + pins[0] );

                        pins[1] = cursor.getInt(cursor.getColumnIndex(Spalten.BLUETOOTH_NEUER_PIN));

                        Log.i("Datenbank","yy gibPinneEinesRaumes: neuerPin: " + pins[1] );

                        break;
                    }
                }
            } finally {
                cursor.close();
            }

        } finally {
            db.close();
        }

        return pins;
    }

    /**
     * konstanten zur definition der spaltenbezeichnungen
     */
    private abstract class Spalten implements BaseColumns {

        private static final String BLUETOOTH_ADRESSE = "bluetoothAdresse";

        private static final String BLUETOOTH_ALTER_PIN = "alterPin";

        private static final String BLUETOOTH_NEUER_PIN = "zuVerwendenderPin";

        private static final String BLUETOOTH_NAME = "originalerGeraetename";

        private static final String BLUETOOTH_ANGEZEIGTER_NAME = "angezeigterName";
    }
}
