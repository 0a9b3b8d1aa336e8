package com.taltania.mote200.datenbank;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Stores one settings table per room in its own database file. Each table is named after the room
 * and is expected to hold a single row with the room's Bluetooth pin and active heating profile
 * id. No tables are created in onCreate, so room tables come only from erzeugeNeuenRaum.
 */
public class DatenbankBluetoothEinstellungenVerwaltung extends SQLiteOpenHelper {

    /**
     * Datenbankversion
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * kontext
     */
    private Context context;

    /**
     * name der datenbank
     */
    private static final String DATABASE_NAME = "bluetoothEinstellungenTaltania.db";

    /**
     * konstruktor
     *
     * @param context kontext
     */
    public DatenbankBluetoothEinstellungenVerwaltung(Context context) {
        // The helper is built without a cursor factory, at version 1. onCreate and onUpgrade do
        // nothing, so raising the version changes no table.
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
     * methode dient der erzeugung eine raumes mit entsprechenden bluetooth tabellen
     *
     * @param raumname neuer raumname
     * @return true wenn raum erzeugt werden konnte false wenn raum mit gleichen namen schon existiert
     */
    public boolean erzeugeNeuenRaum(String raumname) {

        // Stays false on the duplicate path. The finally block assigns true only after the early
        // return value is already fixed, so the caller still gets false.
        boolean returnValue = false;

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // nur wenn kein raum mit gleichen namen existiert dann anlegen
            ArrayList<String> raeume = gibAlleRaeume();
            // sqlite unterscheidet bei tabellennamen keine gross- und kleinschreibung von A bis Z
            for (int i = 0; raeume != null && i < raeume.size(); i++) {
                if (DatenbankBluetoothGeraeteVerwaltung.gleicherTabellenname(raeume.get(i), raumname)) {
                    return returnValue;
                }
            }

            // tabelle anlegen
            db.execSQL("CREATE TABLE " + aufbereitungRaumname(raumname) + " (" + Spalten._ID + " INTEGER PRIMARY KEY," +
                    Spalten.BLUETOOTH_PIN + " INTEGER," +
                    Spalten.BLUETOOTH_HEIZPROFIL_ID + " INTEGER)");
        } finally {
            // Reached on every path, but it changes the result only when the try block finishes
            // normally. A failing CREATE TABLE throws before the return, so no value is returned
            // then.
            returnValue = true;
            db.close();
        }

        return returnValue;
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
        // Doubles each apostrophe so the name can sit inside '...' in raumUmbenennen. Example:
        // O'Brien becomes O''Brien. Null passes through unchanged.
        return wert == null ? null : wert.replace("'", "''");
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
            // A count of 1 or less means only the first, non-room table exists. In that case the
            // method returns null rather than an empty list, and callers must handle null.
            if (cursor != null && cursor.getCount() > 1) {
                // erste tabelle ist keine raumtabelle
                cursor.moveToNext();

                raeume = new ArrayList<>();
                while (cursor.moveToNext()) {
                    raeume.add(cursor.getString(0));
                }
            }
        } finally {

            // The cursor from gibAlleTabellen is only closed here. The readable database it came
            // from is left open.
            cursor.close();
        }

        return raeume;
    }

    /**
     * methode dient der lieferung aller bisher anglegten tabellen
     *
     * @return alle bisher angelegten tabellen
     */
    public Cursor gibAlleTabellen() {
        // Returns an open cursor the caller must close. Every table in the file is listed, and the
        // first row is treated as a non-room table by the callers.
        synchronized (this) {

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("select name from sqlite_master  where type='table'", null);

            return cursor;
        }
    }

    /**
     * methode dient der einfügung der beschreibungen in die bluetooth datenbank
     *
     * @param raumname     raumname
     * @param pin          bluetooth pin
     * @param heizprofilId id des heizprofiles
     */
    public void insert(String raumname, int pin, int heizprofilId) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {

            ContentValues values = new ContentValues();
            values.put(Spalten.BLUETOOTH_PIN, pin);
            values.put(Spalten.BLUETOOTH_HEIZPROFIL_ID, heizprofilId);
            // Passing the pin column as nullColumnHack lets an insert with empty values still
            // produce a row. _ID is assigned by SQLite, so the first row in an empty table gets id
            // 1.
            db.insert(aufbereitungRaumname(raumname), Spalten.BLUETOOTH_PIN, values);
        } finally {

            db.close();
        }
    }

    /**
     * methode dient der lieferung des pins eines raumes
     *
     * @param raumname raumname
     * @return pin des raumes
     */
    public int gibPinDesRaumes(String raumname) {

        // Returns 0 when the table holds no row.
        int pin = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.query(aufbereitungRaumname(raumname), new String[]{Spalten.BLUETOOTH_PIN, Spalten.BLUETOOTH_HEIZPROFIL_ID}, null, null, null, null, null);
            try {
                // annahme: maximal ein eintrag
                while (cursor.moveToNext()) {
                    // If there are several rows, the last one read wins.
                    pin = cursor.getInt(cursor.getColumnIndex(Spalten.BLUETOOTH_PIN));
                }
            } finally {
                cursor.close();
            }

        } finally {
            db.close();
        }

        return pin;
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

                        if (DatenbankBluetoothGeraeteVerwaltung.gleicherTabellenname(raumname, neuerRaumname)) {
                            return returnValue;
                        }
                    }
                }

                // The room is renamed only after every table except the first has been compared
                // against the new name as sqlite compares table names, A to Z in either case. The
                // names are quoted as string literals here, not through aufbereitungRaumname, so
                // apostrophes are doubled instead of double quotes.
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
     * methode dient der änderung der bluetooth pin nummer
     *
     * @param raumname raumname
     * @param pin      neue bluetooth oin nummer
     */
    public void updatePin(String raumname, int pin) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            ContentValues values = new ContentValues();
            values.put(Spalten.BLUETOOTH_PIN, pin);
            // Changes only the row whose _ID matches '1', which is the row written first by
            // insert. If that row is missing, nothing is changed and no error is raised.
            db.update(aufbereitungRaumname(raumname), values, Spalten._ID + " LIKE ?", new String[]{String.valueOf(1)});
        } finally {
            db.close();
        }
    }

    /**
     * methode dient der lieferung des aktuell aktiven heizprofil
     * @param raumname raumname
     * @return id des aktiven heizprofiles
     */
    public int gibAktivesHeizprofil(String raumname) {
        // Returns 0 when the table holds no row. If there are several rows, the last one read
        // wins.
        int heizprofilId = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.query(aufbereitungRaumname(raumname), new String[]{Spalten.BLUETOOTH_PIN, Spalten.BLUETOOTH_HEIZPROFIL_ID}, null, null, null, null, null);
            try {
                // annahme: maximal ein eintrag
                while (cursor.moveToNext()) {
                    heizprofilId = cursor.getInt(cursor.getColumnIndex(Spalten.BLUETOOTH_HEIZPROFIL_ID));
                }
            } finally {
                cursor.close();
            }

        } finally {
            db.close();
        }

        return heizprofilId;
    }

    /**
     * methode dient dem setzen eines neuen heizprofiles
     * @param raumname           raumname
     * @param neueHeizprofilId id des aktuell aktiven neuen heizprofiles
     */
    public void setzeNeuesHeizprofil(String raumname, int neueHeizprofilId) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {

            ContentValues values = new ContentValues();
            values.put(Spalten.BLUETOOTH_HEIZPROFIL_ID, neueHeizprofilId);
            // Like updatePin, this targets only the row with _ID 1.
            db.update(aufbereitungRaumname(raumname), values, Spalten._ID + " LIKE ?", new String[]{String.valueOf(1)});
        } finally {
            db.close();
        }
    }

    /**
     * konstanten zur definition der spaltenbezeichnungen
     */
    private abstract class Spalten implements BaseColumns {

        private static final String BLUETOOTH_PIN = "bluetoothPin";

        private static final String BLUETOOTH_HEIZPROFIL_ID = "bluetoothHeizprofilId";
    }
}
