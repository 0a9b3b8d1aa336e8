/*
 * Bound Android service that connects to a room's BLE devices, finds their GATT service, and reads
 * and writes its characteristics by UUID string. It reports progress to the app with broadcast
 * intents that use the action constants below. initialize must run first, because it sets the room
 * name, the room manager, the profile store, the database and the BluetoothAdapter that connect,
 * writeData and readData check. The GATT callback counts per-device events (discoveries, battery
 * reads, PIN writes) against the size of the room's device list and broadcasts once that count is
 * reached. Read values are decoded into the shared profile objects, and the send methods write day
 * profiles one characteristic at a time, calling MyTimer.start between writes.
 */
package com.taltania.mote200.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.taltania.mote200.datenbank.ZugriffBluetoothDatenbank;
import com.taltania.mote200.hilfsklassen.Konverter;
import com.taltania.mote200.hilfsklassen.MyTimer;
import com.taltania.mote200.profildaten.BluetoothProfilVerwaltung;
import com.taltania.mote200.sammlungen.RaumVerwaltung;

public class BleAdapterService extends Service {

    /**
     * Receivers register for these actions; broadcastUpdate sends only the action, with no extras,
     * so a receiver must fetch any data from the service or the room manager.
     */
    public final static String ACTION_GATT_CONNECTED = "org.eurotronic.genius.bluetooth.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "org.eurotronic.genius.bluetooth.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "org.eurotronic.genius.bluetooth.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "org.eurotronic.genius.bluetooth.ACTION_DATA_AVAILABLE";
    /**
     * PIN_INVALIDE reports a device whose PIN could not be written, PIN_RESET that the PINs were
     * written; each has its own action string, so a receiver can tell them apart.
     */
    public final static String PIN_INVALIDE = "org.eurotronic.genius.bluetooth.PIN_INVALIDE";
    public final static String PIN_RESET = "org.eurotronic.genius.bluetooth.EXTRA_DATA";

    /**
     * Counters for write and read retries, failed transfers and the per-room progress of
     * discovery, battery reads and PIN writes; none is reset per device, discovery and battery
     * start again after each round.
     */
    private int schreibversuch = 0;
    private int leseversuch = 0;
    private int uebertragungsfehler = 0;
    private int discovered = 0;
    private int batterieGelesen = 0;
    private int pinFehlschlag = 0;
    /**
     * Holds the value of the first rejected PIN write, so it can be written again once a fallback
     * write has succeeded.
     */
    private byte[] pinReset;
    private int pinGeschrieben = 0;
    /**
     * Counts disconnects since the last successful connect: the first one triggers a reconnect,
     * and each later one broadcasts ACTION_GATT_DISCONNECTED.
     */
    private int connectionError = 0;

    /**
     * Room key for the database calls that read the new PIN and store it as the old one.
     */
    private String raumName;
    private RaumVerwaltung raumVerwaltung;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private BluetoothGatt bluetoothGatt;
    private ZugriffBluetoothDatenbank bluetoothDatenbank;

    /**
     * Returned by onBind; a client in the same process casts it to LocalBinder and calls
     * getService to reach this instance directly.
     */
    private final IBinder iBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BleAdapterService getService() {
            return BleAdapterService.this;
        }
    }

    /**
     * One callback instance serves every device connected through connect; the gatt argument tells
     * which device an event belongs to.
     */
    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i("BleAdapter", "yy onConnectionStateChanged() connected: " + gatt.getDevice().getAddress());
                // Hands this connection to the room manager under the device address, so later
                // reads and writes can use the device's own gatt.
                raumVerwaltung.weiseGattEinemGeraetZu(gatt.getDevice().getAddress(), gatt);
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // Cleared so that a later drop gets its one reconnect attempt again.
                connectionError = 0;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionError += 1;
                Log.i("BleAdapter", "yy connectionError:" + connectionError);
                // Example: a connected device drops, so the counter becomes 1 and connect finds
                // the same address and calls gatt.connect(). If that attempt also drops, the
                // counter becomes 2 and ACTION_GATT_DISCONNECTED is sent.
                if (connectionError == 1){
                    connect(gatt.getDevice(),gatt);
                } else {
                    Log.i("BleAdapter", "yy onConnectionStateChanged() disconnected " + gatt.getDevice().getAddress());
                    broadcastUpdate(ACTION_GATT_DISCONNECTED);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Failed discoveries are not counted, so the broadcast waits until every device in the
            // list has succeeded.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                discovered++;
                Log.i("BleService", "yy onServiceDiscovered() " + gatt.getDevice().getAddress() + " status: " + status);
                // Broadcast only when the count equals the number of devices, e.g. 3 devices give
                // one broadcast after the third discovery. The count then starts again at 0 for a
                // later round.
                if (discovered == raumVerwaltung.zuVerbindendeGeraete.size()) {
                    broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
                    discovered = 0;
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] data;

                Log.i("BleService", "yy onCharacteristicRead() status:" + status + " uuid:" + characteristic.getUuid().toString());

                // Compares the lowercased UUID text; the first byte of the value is passed to the
                // room manager as the battery value for this address.
                if (characteristic.getUuid().toString().toLowerCase().equals(UUID.COMET_BATTERY.toLowerCase())) {
                    data = characteristic.getValue();
                    raumVerwaltung.weiseBatterieEinemGeraetZu(gatt.getDevice().getAddress(), data[0]);
                }
                // Every successful read, battery included, then goes through leseBluetoothDaten,
                // which switches on the same lowercased text.
                leseBluetoothDaten(characteristic.getUuid().toString().toLowerCase(), characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            Log.i("BleService", "yy onCharacteristicWrite() Status:" + status + " adresse: " + gatt.getDevice().getAddress());

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristic.getUuid().toString().toLowerCase().equals(UUID.COMET_PIN.toLowerCase())) {
                    // A success while pinFehlschlag is above 0 means a fallback write went
                    // through. The saved value in pinReset is then written again and the counter
                    // cleared, and only that write's success counts toward pinGeschrieben.
                    // Example: the PIN is rejected (1), 0 is written, that write succeeds,
                    // pinReset is rewritten, and that success counts.
                    if (pinFehlschlag > 0) {
                        MyTimer.start(100);
                        writeData(UUID.COMET_PIN, pinReset, gatt);
                        pinFehlschlag = 0;
                    } else {
                        pinGeschrieben += 1;
                        // Uses >=, so every PIN success after the last device broadcasts
                        // PIN_RESET again.
                        if (pinGeschrieben >= raumVerwaltung.zuVerbindendeGeraete.size()) {
                            broadcastUpdate(PIN_RESET);
                        }
                    }
                }
            } else if(status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
                if (characteristic.getUuid().toString().toLowerCase().equals(UUID.COMET_PIN.toLowerCase())) {
                    pinFehlschlag += 1;
                    // The first rejection writes 0 and the second writes the room's new PIN from
                    // the database, recording it as the old PIN. Each of these writes ends in this
                    // callback again.
                    if (pinFehlschlag == 1) {
                        pinReset = characteristic.getValue();
                        writeData(characteristic.getUuid().toString().toLowerCase(), Konverter.intToBytes(0), gatt);
                    } else if (pinFehlschlag == 2) {
                        writeData(characteristic.getUuid().toString().toLowerCase(), Konverter.intToBytes(bluetoothDatenbank.ginNeuenPinEinesRaumes(raumName, gatt.getDevice().getAddress())), gatt);
                        bluetoothDatenbank.setzeAltenPinAufNeuenPin(raumName, gatt.getDevice().getAddress(), bluetoothDatenbank.ginNeuenPinEinesRaumes(raumName, gatt.getDevice().getAddress()));
                    } else if (pinFehlschlag > 2) {
                        pinFehlschlag = 0;
                        pinKonnteNichtGeschriebenWerden(gatt.getDevice());
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }
    };

    /**
     * Returns false when there is no BluetoothManager or adapter. The room manager, profile store
     * and database are fetched before these checks, so they are set even when it returns false.
     * The manager is kept across calls, but the adapter is fetched again on each call.
     */
    public boolean initialize(String raumName) {
        this.raumName = raumName;
        raumVerwaltung = RaumVerwaltung.getInstance(this, raumName);
        profilVerwaltung = BluetoothProfilVerwaltung.getInstance();
        bluetoothDatenbank = ZugriffBluetoothDatenbank.gibInstanze(this);

        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        return true;
    }

    /**
     * Es wird anhand einer aufgebauten Bluetooth-Verbindung die Services ausgelesen.
     *
     * @param gatt für dessen Verbindung die Services ausgelesen werden sollen
     */
    public void startServiceDiscovery(BluetoothGatt gatt) {
        // A null gatt is ignored; the result arrives asynchronously in onServicesDiscovered.
        if (gatt == null) {
            return;
        }
        gatt.discoverServices();
    }

    /**
     * Es wird eine Verbindung zum Bluetoothmodul aufgebaut
     *
     * @param device  das zu verbindende Gerät
     * @param gatt    Zugriffstruktur über welche auf das Bluetoothmodul zugegriffen werden kann
     * @return Wahr wenn der Verbindungsaufbau gestartet werden konnte
     */
    public boolean connect(BluetoothDevice device, BluetoothGatt gatt) {
        Log.i("BleService", "yy connect()");
        // A null adapter means initialize has not succeeded.
        if (bluetoothAdapter == null || device == null) {
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if (gatt != null && gatt.getDevice().getAddress().equals(device.getAddress())) {
            Log.i("AdapterService", "yy connect versuch 2:" + gatt.getDevice().getAddress());
            return gatt.connect();
        }

        Log.i("BleService", "yy connect() 1");
        // Starts a new direct connection (autoConnect false). The returned gatt is not kept here;
        // it reaches the room manager through onConnectionStateChange.
        device.connectGatt(this, false, gattCallback);
        Log.i("BleService", "yy connect() 2");
        return true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closes on unbind before the framework's default handling.
        close();
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    public void close() {
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Looks up the SERVICE characteristic named by uuid on the given connection and returns
     * quietly without an adapter, a gatt or the service. The device's answer arrives in
     * onCharacteristicWrite.
     */
    public void writeData(String uuid, byte[] daten, BluetoothGatt gatt) {
        if (bluetoothAdapter == null || gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(java.util.UUID.fromString(UUID.SERVICE));
        if (service == null) {
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(java.util.UUID.fromString(uuid));
        characteristic.setValue(daten);

        if (!gatt.writeCharacteristic(characteristic)) {

            // Außer beim PIN wird ein fehlgeschlagener Schreibvorgang einmal wiederholt
            if (!uuid.toLowerCase().equals(UUID.COMET_PIN.toLowerCase())) {
                // Example: the first refusal sets the count to 1 and retries. If the nested write
                // is refused too, it raises the count to 2, records one transfer error and clears
                // the count itself.
                schreibversuch++;
                if (schreibversuch < 2) {
                    MyTimer.start(300);
                    writeData(uuid, daten, gatt);
                } else if (schreibversuch == 2) {
                    // Read and cleared by gibUebertragungsvehler.
                    uebertragungsfehler++;
                }
            }
            Log.i("BleService", "yy writaData() == false uuid: " + characteristic.getUuid());
        }
        // Cleared after every call, so each write starts with a fresh retry count.
        schreibversuch = 0;

        MyTimer.start(300);
    }

    /**
     * Uses the same service lookup as writeData; a successful read is delivered to
     * onCharacteristicRead.
     */
    public void readData(String uuid, BluetoothGatt gatt) {
        Log.i("BleAdapter", "yy readData(): " + uuid);
        if (bluetoothAdapter == null || gatt == null) {
            return;
        }
        BluetoothGattService service = gatt.getService(java.util.UUID.fromString(UUID.SERVICE));
        if (service == null) {
            return;
        }

        // A rejected read is retried every 500 ms, at most 5 tries in all. The counter is cleared
        // after each call, so every top-level read gets its own tries.
        if (!gatt.readCharacteristic(service.getCharacteristic(java.util.UUID.fromString(uuid)))) {
            Log.i("BleService", "yy readData() == false");
            leseversuch++;
            if (leseversuch < 5) {
                MyTimer.start(500);
                readData(uuid, gatt);
            }
        }
        leseversuch = 0;

        MyTimer.start(200);
    }

    /**
     * Shared profile store: reads decode into its objects, and the send methods take their bytes
     * from it.
     */
    private BluetoothProfilVerwaltung profilVerwaltung;

    /**
     * uuid is lowercased by the caller, and the lowercase constants are the case labels. Battery
     * broadcasts once every device has been read; holiday, temperature and Sunday broadcast at
     * once; flags and Monday to Saturday update without a broadcast, so a week read ending with
     * Sunday gives one broadcast. Other UUIDs, such as COMET_PIN or COMET_TIME, do nothing.
     */
    public void leseBluetoothDaten(String uuid, BluetoothGattCharacteristic characteristic) {
        switch (uuid) {
            case UUID.COMET_BATTERY:
                batterieGelesen++;
                if (batterieGelesen == raumVerwaltung.zuVerbindendeGeraete.size()) {
                    broadcastUpdate(ACTION_DATA_AVAILABLE);
                    batterieGelesen = 0;
                }
                break;
            case UUID.COMET_HOLIDAY_1:
                profilVerwaltung.urlaubsprofil.toObject(characteristic.getValue());
                broadcastUpdate(ACTION_DATA_AVAILABLE);
                break;
            case UUID.COMET_FLAGS:
                Log.i("BleService", "yy leseBluetoothDaten() flags");
                profilVerwaltung.flags.toObject(characteristic.getValue());
                break;
            case UUID.COMET_TEMPERATURE:
                profilVerwaltung.temperatur.toObject(characteristic.getValue());
                broadcastUpdate(ACTION_DATA_AVAILABLE);
                break;
            case UUID.COMET_SWITCH_POINT_MONDAY:
                Log.i("BleService", "yy leseBluetoothDaten() montag");
                profilVerwaltung.montag.toObject(characteristic.getValue());
                break;
            case UUID.COMET_SWITCH_POINT_TUESDAY:
                Log.i("BleService", "yy leseBluetoothDaten() dienstag");
                profilVerwaltung.dienstag.toObject(characteristic.getValue());
                break;
            case UUID.COMET_SWITCH_POINT_WEDNESDAY:
                Log.i("BleService", "yy leseBluetoothDaten() mittwoch");
                profilVerwaltung.mittwoch.toObject(characteristic.getValue());
                break;
            case UUID.COMET_SWITCH_POINT_THURSDAY:
                Log.i("BleService", "yy leseBluetoothDaten() donnerstag");
                profilVerwaltung.donnerstag.toObject(characteristic.getValue());
                break;
            case UUID.COMET_SWITCH_POINT_FRIDAY:
                Log.i("BleService", "yy leseBluetoothDaten() freitag");
                profilVerwaltung.freitag.toObject(characteristic.getValue());
                break;
            case UUID.COMET_SWITCH_POINT_SATURDAY:
                Log.i("BleService", "yy leseBluetoothDaten() samstag");
                profilVerwaltung.samstag.toObject(characteristic.getValue());
                break;
            case UUID.COMET_SWITCH_POINT_SUNDAY:
                Log.i("BleService", "yy leseBluetoothDaten() sonntag");
                profilVerwaltung.sonntag.toObject(characteristic.getValue());
                broadcastUpdate(ACTION_DATA_AVAILABLE);
                break;
        }
    }

    // Fall-through mit Absicht: schreibt vom gegebenen Tag bis zum Sonntag dieselben Daten
    public void schreibeHeizprofilMontagBisSonntag(String uuidStart, byte[] daten, BluetoothGatt gatt) {
        // Example: a Tuesday start writes Tuesday through Sunday, six writes of the same bytes; a
        // start that matches no day writes nothing.
        switch (uuidStart) {
            case UUID.COMET_SWITCH_POINT_MONDAY:
                writeData(UUID.COMET_SWITCH_POINT_MONDAY, daten, gatt);
                MyTimer.start(20);
            case UUID.COMET_SWITCH_POINT_TUESDAY:
                writeData(UUID.COMET_SWITCH_POINT_TUESDAY, daten, gatt);
                MyTimer.start(20);
            case UUID.COMET_SWITCH_POINT_WEDNESDAY:
                writeData(UUID.COMET_SWITCH_POINT_WEDNESDAY, daten, gatt);
                MyTimer.start(20);
            case UUID.COMET_SWITCH_POINT_THURSDAY:
                writeData(UUID.COMET_SWITCH_POINT_THURSDAY, daten, gatt);
                MyTimer.start(20);
            case UUID.COMET_SWITCH_POINT_FRIDAY:
                writeData(UUID.COMET_SWITCH_POINT_FRIDAY, daten, gatt);
                MyTimer.start(20);
            case UUID.COMET_SWITCH_POINT_SATURDAY:
                writeData(UUID.COMET_SWITCH_POINT_SATURDAY, daten, gatt);
                MyTimer.start(20);
            case UUID.COMET_SWITCH_POINT_SUNDAY:
                writeData(UUID.COMET_SWITCH_POINT_SUNDAY, daten, gatt);
                MyTimer.start(20);
        }
    }

    /**
     * Writes Friday's bytes to Monday through Friday and Sunday's bytes to Saturday and Sunday.
     */
    public void sendeDatenWochentagWochenende(BluetoothGatt gatt) {
        schreibeHeizprofilWochentagWochenende(UUID.COMET_SWITCH_POINT_MONDAY, profilVerwaltung.freitag.getBytes(), gatt);
        schreibeHeizprofilWochentagWochenende(UUID.COMET_SWITCH_POINT_SATURDAY, profilVerwaltung.sonntag.getBytes(), gatt);
    }

    /**
     * Writes each day's own bytes, in order from Monday to Sunday.
     */
    public void sendeIndividuelleaHeizprofil(BluetoothGatt gatt) {

        writeData(UUID.COMET_SWITCH_POINT_MONDAY, profilVerwaltung.montag.getBytes(), gatt);
        MyTimer.start(20);
        writeData(UUID.COMET_SWITCH_POINT_TUESDAY, profilVerwaltung.dienstag.getBytes(), gatt);
        MyTimer.start(20);
        writeData(UUID.COMET_SWITCH_POINT_WEDNESDAY, profilVerwaltung.mittwoch.getBytes(), gatt);
        MyTimer.start(20);
        writeData(UUID.COMET_SWITCH_POINT_THURSDAY, profilVerwaltung.donnerstag.getBytes(), gatt);
        MyTimer.start(20);
        writeData(UUID.COMET_SWITCH_POINT_FRIDAY, profilVerwaltung.freitag.getBytes(), gatt);
        MyTimer.start(20);
        writeData(UUID.COMET_SWITCH_POINT_SATURDAY, profilVerwaltung.samstag.getBytes(), gatt);
        MyTimer.start(20);
        writeData(UUID.COMET_SWITCH_POINT_SUNDAY, profilVerwaltung.sonntag.getBytes(), gatt);
        MyTimer.start(20);
    }

    //Fall-through mit Absicht, Code schreibt vom gegebenen Wochentag bis Freitag bzw. vom Samstag bis Sonntag die Daten
    public void schreibeHeizprofilWochentagWochenende(String uuidStart, byte[] daten, BluetoothGatt gatt) {
        // Example: a Thursday start writes Thursday and Friday, then stops at the break; a
        // Saturday start writes Saturday and Sunday; a Sunday start writes only Sunday.
        switch (uuidStart) {
            case UUID.COMET_SWITCH_POINT_MONDAY:
                writeData(UUID.COMET_SWITCH_POINT_MONDAY, daten, gatt);
                MyTimer.start(20);
            case UUID.COMET_SWITCH_POINT_TUESDAY:
                writeData(UUID.COMET_SWITCH_POINT_TUESDAY, daten, gatt);
                MyTimer.start(20);
            case UUID.COMET_SWITCH_POINT_WEDNESDAY:
                writeData(UUID.COMET_SWITCH_POINT_WEDNESDAY, daten, gatt);
                MyTimer.start(20);
            case UUID.COMET_SWITCH_POINT_THURSDAY:
                writeData(UUID.COMET_SWITCH_POINT_THURSDAY, daten, gatt);
                MyTimer.start(20);
            case UUID.COMET_SWITCH_POINT_FRIDAY:
                writeData(UUID.COMET_SWITCH_POINT_FRIDAY, daten, gatt);
                MyTimer.start(20);
                break;
            case UUID.COMET_SWITCH_POINT_SATURDAY:
                writeData(UUID.COMET_SWITCH_POINT_SATURDAY, daten, gatt);
                MyTimer.start(20);
            case UUID.COMET_SWITCH_POINT_SUNDAY:
                writeData(UUID.COMET_SWITCH_POINT_SUNDAY, daten, gatt);
                MyTimer.start(20);
                break;
        }
    }

    /**
     * Reached from the third PIN rejection; updates the disconnect status for this address in the
     * room manager, then broadcasts PIN_INVALIDE.
     */
    public void pinKonnteNichtGeschriebenWerden(BluetoothDevice device) {
        raumVerwaltung.aktualisiereDisconnectStatus(device.getAddress());
        broadcastUpdate(PIN_INVALIDE);
    }

    /**
     * Returns the number of writes that were refused twice since the last call and resets it.
     * Example: two such writes give 2, and an immediate second call gives 0.
     */
    public int gibUebertragungsvehler() {
        int get = uebertragungsfehler;
        uebertragungsfehler = 0;
        return get;
    }
}
