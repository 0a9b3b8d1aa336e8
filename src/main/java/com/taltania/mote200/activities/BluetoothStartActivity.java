/*
 * Runs the device screen for one room: it scans for Bluetooth LE devices, links found devices to
 * the room's stored devices, and walks them through connecting, service discovery, pin writing,
 * clock writing and a battery read before the other tabs are enabled. The room comes from the
 * intent extras as name and description. They are joined into the key "name:beschreibung", which
 * is used for the database, RaumVerwaltung and the bound BleAdapterService. Progress is driven by
 * gattUpdateReceiver, which reacts to broadcast actions. It reads shared state: the
 * zuVerbindendeGeraete list in RaumVerwaltung, the connect index steuerungVerbindungsaufbau, and
 * fragmentID, which decides which fragment receives incoming data. Fragments send data back
 * through schreibeDatenAnAlle, which writes to every connected device and may finish the activity.
 */
package com.taltania.mote200.activities;

import android.app.FragmentTransaction;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltania.mote200.R;
import com.taltania.mote200.activities.fragmentProfil.BluetoothEinstellungenFragment;
import com.taltania.mote200.activities.fragmentProfil.BluetoothHeizprofilFragment;
import com.taltania.mote200.activities.fragmentProfil.BluetoothIndividuellFragment;
import com.taltania.mote200.activities.fragmentProfil.BluetoothTemperaturEinstellungenFragment;
import com.taltania.mote200.activities.fragmentProfil.BluetoothUrlaubFragment;
import com.taltania.mote200.activities.fragmentProfil.BluetoothWochentagWochenendeFragment;
import com.taltania.mote200.activities.fragmentProfil.BluetoothgeraeteVerwaltungFragment;
import com.taltania.mote200.bluetooth.BleAdapterService;
import com.taltania.mote200.bluetooth.BleScanner;
import com.taltania.mote200.bluetooth.ScanResultInterface;
import com.taltania.mote200.bluetooth.UUID;
import com.taltania.mote200.datenbank.ZugriffBluetoothDatenbank;
import com.taltania.mote200.hilfsklassen.BottomNavigationViewHelper;
import com.taltania.mote200.hilfsklassen.DialogAnimation;
import com.taltania.mote200.hilfsklassen.Konstanten;
import com.taltania.mote200.hilfsklassen.Konverter;
import com.taltania.mote200.hilfsklassen.MyTimer;
import com.taltania.mote200.profildaten.BluetoothProfilVerwaltung;
import com.taltania.mote200.profildaten.RTC;
import com.taltania.mote200.sammlungen.RaumVerwaltung;

import java.util.ArrayList;

/**
 * Serves both as its own bottom navigation listener and as the ScanResultInterface passed to
 * BleScanner, so scanningStarted, foundDevice and scanningStopped all run on this instance.
 */
public class BluetoothStartActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ScanResultInterface {
    private BottomNavigationView bottomNavigationView;
    private ZugriffBluetoothDatenbank datenbank;
    private LinearLayout buttonToolbar;
    private Toolbar toolbar;
    private String raumName;
    private String raumBeschreibung;
    /**
     * Index of the visible tab: 0 devices, 1 temperature, 2 heating profile, 3 holiday, 4
     * settings. The receiver uses it to route ACTION_DATA_AVAILABLE to the matching fragment.
     */
    private int fragmentID = 0;
    /**
     * Scan duration in milliseconds, passed to BleScanner.startScanning.
     */
    private static final int SCANNING_TIMEOUT = 10000;
    /**
     * Selects the heating profile fragment: 1, 2 or 3. It is loaded from the database in onCreate
     * and changed by the three profile buttons. Any other value matches no case, so the heating
     * tab then shows no profile fragment.
     */
    private int aktivesHeizprofil = 0;
    /**
     * Set as a side effect of vergleichePinEinesGeraetes to the first element of the stored pin
     * pair. The pin loop writes it to the device, so it always holds the value of the device
     * compared last.
     */
    private int pinAlt = 0;
    private BleScanner scanner;
    private BleAdapterService adapterService;
    private DialogAnimation animation;
    /**
     * Replaced by a new list in scanningStarted. foundDevice relies on that callback having run
     * first, because the field starts as null.
     */
    private ArrayList<BluetoothDevice> gefundeneGeraeteArrayList;
    private RaumVerwaltung raumVerwaltung;
    private BluetoothProfilVerwaltung profilVerwaltung;
    /**
     * Position in zuVerbindendeGeraete of the device being connected. Each ACTION_GATT_CONNECTED
     * advances it by one. onResume and aufraumen reset it to 0.
     */
    private int steuerungVerbindungsaufbau = 0;
    /**
     * Set only when the add-device activity is started. It keeps onStop from finishing this
     * screen, so coming back goes through onRestart.
     */
    private boolean neuesGeraetHinzufuegen = false;
    /**
     * Set by aufraumen before it stops the scanner. When set, scanningStopped skips connecting and
     * takes the no-device path, which still shows its toast unless recreate is set.
     */
    private boolean manuellerScannerAbbruch = false;
    /**
     * Set in onRestart just before recreate(). It stops scanningStopped on this instance from
     * showing the no-device toast.
     */
    private boolean recreate = false;
    /**
     * pinGeschrieben counts devices that received a pin write in schreibeDatenAnAlle. pinError
     * counts PIN_INVALIDE broadcasts. erfolgreich set to 1 makes onDestroy show the success toast.
     * onResume resets the two counters for each new connection round. Volatile, because the pin
     * thread counts while the receiver reads on the main thread.
     */
    private volatile int pinGeschrieben = 0, pinError = 0, erfolgreich = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_start);

        /*
         * lädt alle Daten des Raums
         */
        datenbank = ZugriffBluetoothDatenbank.gibInstanze(this);
        profilVerwaltung = BluetoothProfilVerwaltung.getInstance();
        buttonToolbar = findViewById(R.id.bluetooth_button_toolbar);
        // The profile button bar appears only on the heating profile tab.
        buttonToolbar.setVisibility(View.GONE);
        Intent intent = getIntent();
        raumName = intent.getStringExtra(Konstanten.RAUM_NAME_INTENT);
        raumBeschreibung = intent.getStringExtra(Konstanten.RAUM_BESCHREIBUNG_INTENT);
        // Example: raumName "Bad" and raumBeschreibung "OG" give the key "Bad:OG". The same format
        // is built again wherever the database or the service needs the room.
        raumVerwaltung = RaumVerwaltung.getInstance(this,raumName + ":" + raumBeschreibung);
        raumVerwaltung.aktualisiereRaumname(raumName,raumBeschreibung);

        /*
         * initialisiert die Toolbar
         */
        toolbar = findViewById(R.id.bluetooth_start_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.schriftfarbe_weiss));
        toolbar.setTitle(raumName);
        toolbar.setNavigationIcon(R.mipmap.back_pfeil);
        toolbar.setLogo(R.drawable.toolbar_rechteck_blau);
        setSupportActionBar(toolbar);
        /*
         * setzt Click Listener auf die Back_Pfeil auf der Toolbar
         */
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the scan, closes the adapter service and dismisses the dialog before
                // leaving, the same as the back key.
                aufraumen();
                finish();
            }
        });

        /*
         * setzt OnItem Listener auf die BottomNav Bar
         */
        bottomNavigationView = findViewById(R.id.bluetooth_bottom_navigation_view);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        /*
        * Ausstatten der BottomNavigationView mit Daten
        */
        bottomNavigationView.setItemIconTintList(gibStateList());
        // One state list colours both icons and labels, so disabled tabs turn grey in both.
        bottomNavigationView.setItemTextColor(gibStateList());
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);

        Intent gattServiceIntent = new Intent(this, BleAdapterService.class);
        // Binding is asynchronous. adapterService becomes the bound service only once
        // onServiceConnected runs.
        bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);

        scanner = new BleScanner(this);
        // Until onServiceConnected replaces it, adapterService refers to this directly constructed
        // instance.
        adapterService = new BleAdapterService();
        animation = new DialogAnimation(this);
        /*
        * ladt das Heizprofil
        */
        aktivesHeizprofil = datenbank.gibAktivesheizprofil(raumName, raumBeschreibung);
        initialisiereButtonViews(aktivesHeizprofil);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears a stop flag left by an earlier onPause, so a new scan can go on to connecting,
        // starting again at the first device.
        manuellerScannerAbbruch = false;
        steuerungVerbindungsaufbau = 0;
        pinGeschrieben = 0;
        pinError = 0;
        // The device list fragment is always shown first, and fragmentID 0 makes the first data
        // reads update the battery display.
        initialisiereStartFragment();
        //Blockiert die BottomNavigationView damit keine fehler entstehen
        aktiviereDeaktiviereBottomNavigationBar(true);
        // Registered here and unregistered in onPause, so broadcasts sent while paused are not
        // received.
        registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
        // With no stored devices nothing is scanned; only the empty-room message is shown.
        if (raumVerwaltung.deviceDetailsBeans.size() == 0) {
            TextView keinGeraetView = findViewById(R.id.kein_geraet_text_view);
            keinGeraetView.setVisibility(View.VISIBLE);
        }else {
            TextView keinGeraetView = findViewById(R.id.kein_geraet_text_view);
            keinGeraetView.setVisibility(View.GONE);
            starteSucheNachGeraeten();
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Resets the room data, then rebuilds the activity. The new instance's onResume scans
        // again and picks up a newly added device.
        raumVerwaltung.restart();
        recreate = true;
        recreate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // aufraumen also runs here, so every pause stops the scan and closes the adapter service.
        unregisterReceiver(gattUpdateReceiver);
        aufraumen();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen in any other way ends it. Only the add-device flow returns here,
        // through onRestart.
        if (!neuesGeraetHinzufuegen) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes each device's GATT before aufraumen closes the service, then unbinds and resets
        // both singletons.
        disconnect();
        aufraumen();
        unbindService(serviceConnection);
        raumVerwaltung.allesAufAnfang();
        profilVerwaltung.aufraumen();
        adapterService = null;
        // schreibeDatenAnAlle sets erfolgreich and calls finish, so the success toast is shown
        // here while the activity is torn down.
        if(erfolgreich == 1) {
            erfolgreich();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add item is inflated only while the room is below its device limit. When it is
        // absent, ausblendenToolbarAddButton catches the resulting NullPointerException.
        if (!datenbank.istMaximaleAnzahlAnGeraetenEinesRaumesErreicht(raumName + ":" + raumBeschreibung)) {
            getMenuInflater().inflate(R.menu.add_device_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_device_menu_item) {
            // Stops scanning and closes the service before switching to the search screen.
            // neuesGeraetHinzufuegen keeps onStop from finishing this activity.
            aufraumen();
            Intent in = new Intent(this, SucheBluetoothgeraeteActivity.class);
            in.putExtra(Konstanten.RAUM_NAME_INTENT, raumName);
            in.putExtra(Konstanten.RAUM_BESCHREIBUNG_INTENT, raumBeschreibung);
            neuesGeraetHinzufuegen = true;
            startActivity(in);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        switch (item.getItemId()) {
            case R.id.bluetooth_geraete_menu:
                // Returning to the device tab shows the add item again, subject to the same device
                // limit check.
                ausblendenToolbarAddButton(false);
                fragmentID = 0;
                buttonToolbar.setVisibility(View.GONE);
                // Passes false as the third argument, where initialisiereStartFragment passes
                // true.
                fragmentTransaction.replace(R.id.frameLayoutBluetooth, BluetoothgeraeteVerwaltungFragment.newInstance(raumName, raumBeschreibung, false), Konstanten.FRAGMENT_TAG_GERAETEVERWALTUNG).commit();
                setSubtitel(R.string.bluetooth_geraete);
                break;
            case R.id.temperatur_ble_bottom_navigation:
                fragmentID = 1;
                ausblendenToolbarAddButton(true);
                buttonToolbar.setVisibility(View.GONE);
                fragmentTransaction.replace(R.id.frameLayoutBluetooth, BluetoothTemperaturEinstellungenFragment.newInstance(), Konstanten.FRAGMENT_TAG_TEMPERATUR).commit();
                setSubtitel(R.string.temperatur_submenu);
                break;
            case R.id.heizprofil_ble_bottom_navigation:
                ausblendenToolbarAddButton(true);
                fragmentID = 2;
                buttonToolbar.setVisibility(View.VISIBLE);
                setSubtitel(R.string.heizprofil);
                // Uses the profile currently held in the field, which the buttons may have changed
                // without saving it. For a value outside 1 to 3 the transaction is never
                // committed.
                switch (aktivesHeizprofil) {
                    case 1:
                        fragmentTransaction.replace(R.id.frameLayoutBluetooth, BluetoothHeizprofilFragment.newInstance(), Konstanten.FRAGMENT_TAG_WOCHENPROFIL).commit();
                        break;
                    case 2:
                        fragmentTransaction.replace(R.id.frameLayoutBluetooth, BluetoothWochentagWochenendeFragment.newInstance(), Konstanten.FRAGMENT_TAG_WOCHENTAG_WOCHENENDE).commit();
                        break;
                    case 3:
                        fragmentTransaction.replace(R.id.frameLayoutBluetooth, BluetoothIndividuellFragment.newInstance(), Konstanten.FRAGMENT_TAG_INDIVIDUELL).commit();
                        break;
                }
                break;
            case R.id.urlaub_ble_bottom_navigation:
                ausblendenToolbarAddButton(true);
                fragmentID = 3;
                buttonToolbar.setVisibility(View.GONE);
                fragmentTransaction.replace(R.id.frameLayoutBluetooth, BluetoothUrlaubFragment.newInstance(), Konstanten.FRAGMENT_TAG_URLAUB).commit();
                setSubtitel(R.string.urlaub);
                // Reads from the first connected device only, so zuVerbindendeGeraete must not be
                // empty. The tab is enabled only by batteriestandAnzeigen, after data has been
                // read. The answer arrives as ACTION_DATA_AVAILABLE with fragmentID 3 and updates
                // the holiday fragment.
                adapterService.readData(UUID.COMET_HOLIDAY_1,raumVerwaltung.zuVerbindendeGeraete.get(0).gatt);
                break;
            case R.id.einstellungen_ble_bottom_navigation:
                ausblendenToolbarAddButton(true);
                fragmentID = 4;
                buttonToolbar.setVisibility(View.GONE);
                fragmentTransaction.replace(R.id.frameLayoutBluetooth, BluetoothEinstellungenFragment.newInstance(), Konstanten.FRAGMENT_TAG_EINSTELLUNGEN).commit();
                setSubtitel(R.string.einstellungen);
                break;
        }
        return true;
    }

    /**
     * gefundene Geraete werden in ein Array gespeichert wird aufgerufen, sobald der Bluetootscanner ein Geraet findet
     * @param device gefundenes Gerat
     */
    @Override
    public void foundDevice(BluetoothDevice device, byte[] scanRecord, int rssi) {
        Log.i("BluetoothStart", "yy foundDevice() " + device.getAddress());
        // BluetoothDevice equality compares addresses, so a device that advertises repeatedly is
        // stored once per scan.
        if (!gefundeneGeraeteArrayList.contains(device)) {
            gefundeneGeraeteArrayList.add(device);
        }
    }

    /**
     * wird aufgerufen, sobald der Bluetoothscanner started
     */
    @Override
    public void scanningStarted() {
        // Each scan starts with an empty result list. The dialog opened here stays up through
        // connecting until a battery read or an error dismisses it.
        gefundeneGeraeteArrayList = new ArrayList<>();
        animation.showDialog(getString(R.string.suche_nach_ble_geraeten));
    }

    /**
     * wird aufgerufen sobald der Scanner stoppt; wenn danach gefundene BleGeraete > 0 wird der Prozess fortgesetzt und
     * eine Verbindung zu den gefundenen Geraeten aufgebaut
     */
    @Override
    public void scanningStopped() {
        // Example: three stored devices and two found, one of them stored. deviceInitialisierung
        // adds that one to zuVerbindendeGeraete, which now has size 1, so connecting starts. If no
        // found address matches, the no-device path runs instead.
        if (!manuellerScannerAbbruch && gefundeneGeraeteArrayList.size() > 0) {
            animation.setzeMessage(getResources().getString(R.string.baue_bluetooth_verbindung_auf));
            Log.i("Start", "yy Suchebeendet: " + gefundeneGeraeteArrayList.size());
            deviceInitialisierung();
            if (raumVerwaltung.zuVerbindendeGeraete.size() > 0) {
                baueVerbindungZuGeraetenAuf();
            }else if (!recreate){
                // Reached when devices were found but none of them belongs to this room.
                keinGeraaetgefunden();
            }
        } else {
            if (!recreate){
                keinGeraaetgefunden();
            }
        }
    }

    private void keinGeraaetgefunden() {
        animation.dialogDismiss();
        // Besides the toast, the tabs stay disabled, leaving only the device tab usable.
        Toast.makeText(this, getString(R.string.kein_geraet_gefunden), Toast.LENGTH_SHORT).show();
        /*
        * blockiert die BottomNavigationView damit keine fehler entstehen
        */
        aktiviereDeaktiviereBottomNavigationBar(true);
    }

    /**
     * blendet den Hinzufuegen button in der Toolbar aus
     * @param ausgeblendet wird Uebergeben ob der Button aus- oder eingeblendet werden soll
     */
    private void ausblendenToolbarAddButton(boolean ausgeblendet) {
        // findItem returns null when the add item was never inflated because the room was full, or
        // when the menu is not built yet. Both cases end in the catch block.
        try {
            if (ausgeblendet) {
                toolbar.getMenu().findItem(R.id.add_device_menu_item).setVisible(false);
            } else {
                if (!datenbank.istMaximaleAnzahlAnGeraetenEinesRaumesErreicht(raumName + ":" + raumBeschreibung)) {
                    toolbar.getMenu().findItem(R.id.add_device_menu_item).setVisible(true);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.i("StartActivity", "yy ausblendenToolbarAddButton() NullPointerexception");
        }
    }

    /**
     * Public for the profile fragments. The dialog is dismissed again in schreibeDatenAnAlle after
     * writing with the ee10 uuid.
     */
    public void starteSendenDialog() {
        animation.showDialog(getString(R.string.sende_heizprofil));
    }

    /**
     * Shows the empty message and locks the tabs once no stored device is left, and locks the
     * tabs once no connected one is left. It never hides the message again.
     */
    public void keinGeraetMehrImRaumVorhanden() {
        if (raumVerwaltung.deviceDetailsBeans.size() == 0) {
            TextView keinGeraetView = findViewById(R.id.kein_geraet_text_view);
            keinGeraetView.setVisibility(View.VISIBLE);
            aktiviereDeaktiviereBottomNavigationBar(true);
        } else if (raumVerwaltung.zuVerbindendeGeraete.size() == 0) {
            aktiviereDeaktiviereBottomNavigationBar(true);
        }
    }

    /**
     * Returns the current field, which is null after onServiceDisconnected or onDestroy.
     */
    public BleAdapterService getAdapterService() {
        return adapterService;
    }

    /**
     * Connects a single device, the one at steuerungVerbindungsaufbau. The next one is connected
     * only after the receiver sees ACTION_GATT_CONNECTED, so connections run strictly one after
     * another.
     */
    private void baueVerbindungZuGeraetenAuf() {
        Log.i("Start", "yy baueVerbindungZuGeraetenAuf() zeiger: " + steuerungVerbindungsaufbau + " zuVerbindendeGeraete: " + raumVerwaltung.zuVerbindendeGeraete.size());
        if (raumVerwaltung.zuVerbindendeGeraete.size() != 0) {
            // The index is below the list size here: it starts at 0, and the receiver checks it
            // against the size before calling again.
            BluetoothDevice device = raumVerwaltung.zuVerbindendeGeraete.get(steuerungVerbindungsaufbau).device;
            BluetoothGatt gatt = raumVerwaltung.zuVerbindendeGeraete.get(steuerungVerbindungsaufbau).gatt;
            boolean verbunden = adapterService.connect(device, gatt);
            if (verbunden) {
                // The connected flag is set only when connect reports success.
                raumVerwaltung.zuVerbindendeGeraete.get(steuerungVerbindungsaufbau).connected = true;
            }
        }
    }

    /**
     * vergleicht die gefundenen Geraete mit den abgespeicherten. Dann werden die die uebereinstimmen in eine Arraylist gespeichert
     */
    private void deviceInitialisierung() {
        // Matches stored devices to scan results by address string and attaches the found
        // BluetoothDevice to the stored bean. Example: stored AA and BB, found BB and CC: only BB
        // is appended to zuVerbindendeGeraete. The list is emptied first, so a new scan of the same
        // screen does not list a device twice.
        raumVerwaltung.zuVerbindendeGeraete.clear();
        for (int i = 0; i < raumVerwaltung.deviceDetailsBeans.size(); i++) {
            for (int ii = 0; ii < gefundeneGeraeteArrayList.size(); ii++) {
                if (TextUtils.equals(raumVerwaltung.deviceDetailsBeans.get(i).adresse, gefundeneGeraeteArrayList.get(ii).getAddress())) {
                    raumVerwaltung.deviceDetailsBeans.get(i).device = gefundeneGeraeteArrayList.get(ii);
                    raumVerwaltung.zuVerbindendeGeraete.add(raumVerwaltung.deviceDetailsBeans.get(i));
                }
            }
        }
    }

    /**
     * startet einen Scan, der nach 10 Sekunden abgebrochen wird
     */
    private void starteSucheNachGeraeten() {
        // BleScanner reports back through scanningStarted, foundDevice and scanningStopped on this
        // activity.
        scanner.startScanning(this, SCANNING_TIMEOUT);
    }

    /**
     * schreibt daten an alle geraete auf auf angegebe uuid
     *
     * @param uuid  uuid an die die Daten gesendet werden
     * @param wert zu schreibener wert
     */
    public void schreibeDatenAnAlle(String uuid, byte[] wert, int heizprofilId) {
        // Called from the two worker threads and from fragments. For every connected device,
        // heizprofilId chooses how to write. Profile 0 writes wert to the given uuid, except that
        // the ee30 uuid starts the pin comparison. Profiles 1 to 3 use service routines specific
        // to each profile. After the loop, the uuid argument alone decides whether the profile id
        // is saved and the activity finishes.
        Log.i("Start", "yy schreibeDatenAnAlle() zuVerbidnendegeräte.size(): " + raumVerwaltung.zuVerbindendeGeraete.size());
        for (int i = 0; i < raumVerwaltung.zuVerbindendeGeraete.size(); i++) {
            Log.i("Start", "yy schreibeDatenAnAlle Schleifendurchlauf: " + i);
            switch (heizprofilId) {
                case 0:
                    // In the pin path, wert is ignored and each device gets pins from the
                    // database.
                    if (uuid.equals(UUID.COMET_PIN)) {

                        int ergebniss = vergleichePinEinesGeraetes(raumVerwaltung.zuVerbindendeGeraete.get(i).device);
                        Log.i("Start", "yy pinne wurden vergliechen ergebniss:" + ergebniss);
                        // The database has no pin pair for this device, so 0 is written and the
                        // device is not counted in pinGeschrieben.
                        if (ergebniss == -1) {
                            adapterService.writeData(uuid, Konverter.intToBytes(0), raumVerwaltung.zuVerbindendeGeraete.get(i).gatt);
                        } else if (ergebniss == 0) {
                            Log.i("Start", "yy setzeNeuenPin() pinne sind identisch");
                            pinGeschrieben++;
                            adapterService.writeData(uuid, Konverter.intToBytes(pinAlt), raumVerwaltung.zuVerbindendeGeraete.get(i).gatt);
                        } else {
                            Log.i("Start", "yy setzeNeuenPin()");
                            adapterService.writeData(uuid, Konverter.intToBytes(pinAlt), raumVerwaltung.zuVerbindendeGeraete.get(i).gatt);
                            MyTimer.start(50);
                            pinGeschrieben++;
                            Log.i("Start", "yy schreibeNeuenPin() neuerPin");
                            adapterService.writeData(uuid, Konverter.intToBytes(datenbank.ginNeuenPinEinesRaumes(raumName + ":" + raumBeschreibung, raumVerwaltung.zuVerbindendeGeraete.get(i).adresse)), raumVerwaltung.zuVerbindendeGeraete.get(i).gatt);
                            // Stores the room's pin as this device's old pin, so the stored pair
                            // reflects the pin change just written.
                            int pinneuerraum = datenbank.gibPinDesRaumes(raumName + ":" + raumBeschreibung);
                            Log.i("Start", "yy schreibeNeuenPin()");
                            datenbank.setzeAltenPinAufNeuenPin(raumName + ":" + raumBeschreibung, raumVerwaltung.zuVerbindendeGeraete.get(i).adresse, pinneuerraum);
                        }
                    } else {
                        // Any other uuid in profile 0 sends the same wert to every device, for
                        // example the RTC bytes from pinErfolgreichgeschrieben.
                        adapterService.writeData(uuid, wert, raumVerwaltung.zuVerbindendeGeraete.get(i).gatt);
                    }
                    break;
                case 1:
                    // Always writes to the ee10 uuid, whatever uuid was passed in.
                    adapterService.schreibeHeizprofilMontagBisSonntag(UUID.COMET_SWITCH_POINT_MONDAY, wert, raumVerwaltung.zuVerbindendeGeraete.get(i).gatt);
                    break;
                case 2:
                    // wert is not used for profiles 2 and 3; the service routine is given only the
                    // GATT.
                    adapterService.sendeDatenWochentagWochenende(raumVerwaltung.zuVerbindendeGeraete.get(i).gatt);
                    break;
                case 3:
                    adapterService.sendeIndividuelleaHeizprofil(raumVerwaltung.zuVerbindendeGeraete.get(i).gatt);
                    break;
            }
        }
        // Example: schreibeDatenAnAlle with uuid ee10, some bytes and profile 2 sends the
        // weekday/weekend data to each device, stores 2 as the room's profile, dismisses the
        // dialog and finishes, and onDestroy then shows the toast. Other uuids, such as ee30 or
        // ee01, return without finishing.
        if (uuid.equals(UUID.COMET_SWITCH_POINT_MONDAY)) {
            datenbank.setzeNeueHeizprofilId(raumName + ":" + raumBeschreibung, heizprofilId);
            animation.dialogDismiss();
            // The toast is deferred to onDestroy because finish follows at once.
            erfolgreich = 1;
            Log.i("Start", "yy sendeAnAlle() übertraguungsfehler: " + adapterService.gibUebertragungsvehler());
            finish();
        }else if(uuid.equals(UUID.COMET_HOLIDAY_1)){
            animation.dialogDismiss();
            erfolgreich = 1;
            finish();
        }
    }

    private void erfolgreich() {
        // Shows the same heating profile text for the holiday path too.
        Toast.makeText(this, R.string.heizprofil_erfolgreich_uebertragen, Toast.LENGTH_LONG).show();
    }

    /**
     * vergleicht die abgespeicherten pins mit neuen pin, der gesetzt werden soll
     *
     * @param device gerät dessen pin geändert werden soll
     * @return  0 = pins idetisch 1 = pin nicht idetisch, pin == null || pin.length != 2 = -1
     */
    public int vergleichePinEinesGeraetes(BluetoothDevice device) {
        Log.i("Start", "yy vergleichePinEinesGeraetes()");
        Integer[] pin = datenbank.gibPinEinesGeraetes(raumName + ":" + raumBeschreibung, device);
        if (pin != null && pin.length == 2) {
            int ergebniss = pin[0].compareTo(pin[1]);
            pinAlt = pin[0];
            Log.i("Start", "yy vergleichePinEinesGeraetes () vergleiche pinAlt mit pinNeu");
            if (ergebniss != 0) {
                Log.i("Start", "yy vergleichePinEinesGeraetes () pinne nicht identisch");
                return 1;
            }
            return 0;
        } else {
            Log.i("Start", "yy vergleichePinEinesGeraetes () = pin == null || pin.length != 2");
            return -1;
        }
    }

    private void keinGeraetVerbunden() {
        Toast.makeText(this, R.string.keine_geraete_gefunden, Toast.LENGTH_SHORT).show();
        animation.dialogDismiss();
        if (scanner.isScanning()) {
            scanner.stopScanning();
        }
    }

    /**
     * The dialog is dismissed in schreibeDatenAnAlle after writing with the ee20 uuid.
     */
    public void starteSendenDialogUrlaub() {
        animation.showDialog(getResources().getString(R.string.sende_urlaubsprofil));
    }

    /**
     * Public so fragments can call it, and reached from the back arrow, back key, add item,
     * onPause and onDestroy. The flag is set before stopScanning, so the scanningStopped that
     * follows does not start connecting.
     */
    public void aufraumen() {
        manuellerScannerAbbruch = true;
        if (scanner.isScanning()) {
            scanner.stopScanning();
        }
        if (adapterService != null) {
            // Closes the adapter service but leaves the devices' GATT objects to disconnect() in
            // onDestroy.
            adapterService.close();
        }

        if (animation.isSichtbar()) {
            animation.dialogDismiss();
        }
        // A later connect sequence starts again from the first device.
        steuerungVerbindungsaufbau = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled like the back arrow. All keys return false without calling
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            aufraumen();
            finish();
        }
        return false;
    }

    /**
     * Moves the connection sequence forward: CONNECTED connects the next device or starts
     * discovery, SERVICES_DISCOVERED starts the pin thread, PIN_INVALIDE and EXTRA_DATA lead to
     * schreibePin, and
     * DATA_AVAILABLE updates the fragment chosen by fragmentID.
     */
    private final BroadcastReceiver gattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("Start", "yy onReceive() intentAction: " + action);
            if (BleAdapterService.ACTION_GATT_CONNECTED.equals(action)) {
                Log.i("Start", "yy broadcastReceiver() connected");
                // Example with three devices: the first two CONNECTED broadcasts raise the index
                // to 1 and 2 and connect those devices. The third raises it to 3, which equals the
                // size, so discovery starts.
                steuerungVerbindungsaufbau++;
                if (steuerungVerbindungsaufbau < raumVerwaltung.zuVerbindendeGeraete.size()) {
                    baueVerbindungZuGeraetenAuf();
                } else {
                    // While connecting, the tabs are still disabled and the device fragment placed
                    // by initialisiereStartFragment is the visible one. A device that reconnects
                    // after a lost link may find another tab in its place.
                    BluetoothgeraeteVerwaltungFragment geraete = (BluetoothgeraeteVerwaltungFragment) getFragmentManager().findFragmentByTag(Konstanten.FRAGMENT_TAG_GERAETEVERWALTUNG);
                    if (geraete != null) {
                        geraete.update();
                    }
                    for (int i = 0; i < raumVerwaltung.zuVerbindendeGeraete.size(); i++) {
                        // Discovery is requested for every device in turn, with MyTimer.start(200)
                        // between requests, on the receiver's thread.
                        adapterService.startServiceDiscovery(raumVerwaltung.zuVerbindendeGeraete.get(i).gatt);
                        MyTimer.start(200);
                    }
                }
            } else if (BleAdapterService.ACTION_GATT_DISCONNECTED.equals(action)) {
                Log.i("Start", "yy broadcastReceiver() disconnected");
                // A disconnect of any single device ends the whole screen.
                verbindungAbgebrochen();
            } else if (BleAdapterService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                animation.setzeMessage(getString(R.string.batteriestand_ermitteln));
                // Writes the pins off the main thread through schreibeDatenAnAlle with the ee30
                // uuid, in a new thread each time, since a thread runs only once.
                new Thread(verbindunsaufbau).start();
            } else if (BleAdapterService.ACTION_DATA_AVAILABLE.equals(action)) {
                Log.i("Start", "yy broadcastReceiver() data available " + fragmentID + " aktivesHeizprofil:" + aktivesHeizprofil);
                switch (fragmentID) {
                    case 0:
                        // On the device tab any incoming data, including the reads started by
                        // pinErfolgreichgeschrieben, refreshes battery levels and enables the
                        // tabs.
                        batteriestandAnzeigen();
                        break;
                    case 1:
                        BluetoothTemperaturEinstellungenFragment temperaturEinstellungenFragment = (BluetoothTemperaturEinstellungenFragment) getFragmentManager().findFragmentByTag(Konstanten.FRAGMENT_TAG_TEMPERATUR);
                        temperaturEinstellungenFragment.updateUI();
                        break;
                    case 2:
                        switch (aktivesHeizprofil) {
                            case 1:
                                BluetoothHeizprofilFragment montagBisSonntagFragment = (BluetoothHeizprofilFragment) getFragmentManager().findFragmentByTag(Konstanten.FRAGMENT_TAG_WOCHENPROFIL);
                                if (montagBisSonntagFragment != null) {
                                    montagBisSonntagFragment.updateUI();
                                }
                                break;
                            case 2:
                                BluetoothWochentagWochenendeFragment wochentagWochenendeFragment = (BluetoothWochentagWochenendeFragment) getFragmentManager().findFragmentByTag(Konstanten.FRAGMENT_TAG_WOCHENTAG_WOCHENENDE);
                                wochentagWochenendeFragment.updateUI();
                                break;
                            case 3:
                                BluetoothIndividuellFragment intividuellFragment = (BluetoothIndividuellFragment) getFragmentManager().findFragmentByTag(Konstanten.FRAGMENT_TAG_INDIVIDUELL);
                                if (intividuellFragment != null) {
                                    intividuellFragment.updateFragment();
                                }
                                break;
                        }
                        break;
                    case 3:
                        BluetoothUrlaubFragment urlaubFragment = (BluetoothUrlaubFragment) getFragmentManager().findFragmentByTag(Konstanten.FRAGMENT_TAG_URLAUB);
                        urlaubFragment.updateUI();
                        break;
                    case 4:
                        BluetoothEinstellungenFragment einstellungenFragment = (BluetoothEinstellungenFragment) getFragmentManager().findFragmentByTag(Konstanten.FRAGMENT_TAG_EINSTELLUNGEN);
                        Log.i("Start", "yy BroadcastReceiver: update einstellungenFragment()");
                        einstellungenFragment.updateUI();
                        break;
                }

            } else if (BleAdapterService.PIN_INVALIDE.equals(action)) {
                // Every PIN_INVALIDE counts as a pin error, while EXTRA_DATA (PIN_RESET) reports
                // the written pins. schreibePin runs only once pin writes have been counted for
                // as many devices as zuVerbindendeGeraete holds.
                pinError++;
                if (pinGeschrieben == raumVerwaltung.zuVerbindendeGeraete.size()) {
                    schreibePin();
                }

            } else if (BleAdapterService.PIN_RESET.equals(action)) {
                if (pinGeschrieben == raumVerwaltung.zuVerbindendeGeraete.size()) {
                    schreibePin();
                }
            }
        }
    };

    /**
     * The first matching row wins. A checked item is blue even when disabled. A disabled unchecked
     * item matches the second row and is grey. Every other item is white.
     */
    public ColorStateList gibStateList() {
        int[][] farbliniste = new int[][]
                {
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_enabled},
                };

        int[] farben = new int[]{
                // Blau
                getResources().getColor(R.color.genius_ble_blau),
                // Grau
                getResources().getColor(R.color.rahmen),
                // weiß
                getResources().getColor(R.color.schriftfarbe_weiss),
                getResources().getColor(R.color.schriftfarbe_weiss)
        };

        return new ColorStateList(farbliniste, farben);
    }

    /**
     * onReceive only sees actions added here. Each action string must match the one onReceive
     * compares against.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleAdapterService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleAdapterService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleAdapterService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleAdapterService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(BleAdapterService.PIN_INVALIDE);
        intentFilter.addAction(BleAdapterService.PIN_RESET);
        return intentFilter;
    }

    private void verbindungAbgebrochen() {
        // The toast is shown and the activity finishes; onDestroy then closes all remaining
        // connections.
        Toast.makeText(this, R.string.disconnected, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Shows the device fragment with true as its third argument and sets fragmentID to 0, so the
     * first data reads go to batteriestandAnzeigen.
     */
    private void initialisiereStartFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        setSubtitel(R.string.bluetooth_geraete);
        fragmentTransaction.replace(R.id.frameLayoutBluetooth, BluetoothgeraeteVerwaltungFragment.newInstance(raumName, raumBeschreibung, true), Konstanten.FRAGMENT_TAG_GERAETEVERWALTUNG).commit();
        fragmentID = 0;
    }

    private void setSubtitel(final int id) {
        // Lets callers on any thread change the subtitle, because toolbar views may only be
        // touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toolbar.setSubtitle(id);
            }
        });
    }

    private void disconnect() {
        for (int i = 0; i < raumVerwaltung.zuVerbindendeGeraete.size(); i++) {
            if (raumVerwaltung.zuVerbindendeGeraete.get(i).gatt != null) {
                // Each GATT is set to null after closing, so a second call skips it.
                raumVerwaltung.zuVerbindendeGeraete.get(i).gatt.close();
                raumVerwaltung.zuVerbindendeGeraete.get(i).gatt = null;
            }
        }
    }

    /**
     * Highlights only the button for aktivesProfil. Each click replaces the fragment, updates
     * aktivesHeizprofil and calls this method again, which moves the highlight and sets the
     * listeners again. Nothing is saved to the database here; that happens only when data is sent
     * with the ee10 uuid.
     */
    private void initialisiereButtonViews(int aktivesProfil) {
        Button wochenButton = findViewById(R.id.woche_button);
        if (aktivesProfil == 1) {
            wochenButton.setBackground(getResources().getDrawable(R.drawable.abgerundete_ecken_ble));
        } else {
            wochenButton.setBackground(getResources().getDrawable(R.drawable.abgerundete_ecken));
        }

        wochenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frameLayoutBluetooth, BluetoothHeizprofilFragment.newInstance(), Konstanten.FRAGMENT_TAG_WOCHENPROFIL).commit();
                // Later heating tab visits and DATA_AVAILABLE routing use this choice.
                aktivesHeizprofil = 1;
                initialisiereButtonViews(aktivesHeizprofil);
            }
        });

        Button wochenendeButton = findViewById(R.id.wochenende_button);
        if (aktivesProfil == 2) {
            wochenendeButton.setBackground(getResources().getDrawable(R.drawable.abgerundete_ecken_ble));
        } else {
            wochenendeButton.setBackground(getResources().getDrawable(R.drawable.abgerundete_ecken));
        }

        wochenendeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frameLayoutBluetooth, BluetoothWochentagWochenendeFragment.newInstance(), Konstanten.FRAGMENT_TAG_WOCHENTAG_WOCHENENDE).commit();
                aktivesHeizprofil = 2;
                initialisiereButtonViews(aktivesHeizprofil);
            }
        });

        Button individuellButton = findViewById(R.id.indi_button);
        if (aktivesProfil == 3) {
            individuellButton.setBackground(getResources().getDrawable(R.drawable.abgerundete_ecken_ble));
        } else {
            individuellButton.setBackground(getResources().getDrawable(R.drawable.abgerundete_ecken));
        }

        individuellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frameLayoutBluetooth, BluetoothIndividuellFragment.newInstance(), Konstanten.FRAGMENT_TAG_INDIVIDUELL).commit();
                aktivesHeizprofil = 3;
                initialisiereButtonViews(aktivesHeizprofil);
            }
        });
    }

    /**
     * aktiviert und deaktiviert die BottomNavigationBar
     *
     * @param deaktivieren boolean wird uebergeben ob die BottomNavigationBar deaktiviert oder aktiviert werden soll
     */
    private void aktiviereDeaktiviereBottomNavigationBar(boolean deaktivieren) {
        // true disables and false enables the four tabs after the device tab, which is never
        // disabled here.
        if (deaktivieren) {
            bottomNavigationView.getMenu().findItem(R.id.temperatur_ble_bottom_navigation).setEnabled(false);
            bottomNavigationView.getMenu().findItem(R.id.heizprofil_ble_bottom_navigation).setEnabled(false);
            bottomNavigationView.getMenu().findItem(R.id.urlaub_ble_bottom_navigation).setEnabled(false);
            bottomNavigationView.getMenu().findItem(R.id.einstellungen_ble_bottom_navigation).setEnabled(false);

        } else {
            bottomNavigationView.getMenu().findItem(R.id.temperatur_ble_bottom_navigation).setEnabled(true);
            bottomNavigationView.getMenu().findItem(R.id.heizprofil_ble_bottom_navigation).setEnabled(true);
            bottomNavigationView.getMenu().findItem(R.id.urlaub_ble_bottom_navigation).setEnabled(true);
            bottomNavigationView.getMenu().findItem(R.id.einstellungen_ble_bottom_navigation).setEnabled(true);
        }
    }

    /*
    * zeigt den Batteriestand der Geraete an und gibt die BottomNavigationBar frei
    */
    private void batteriestandAnzeigen() {
        // Assumes the device fragment is attached under its tag, which holds while fragmentID is
        // 0.
        BluetoothgeraeteVerwaltungFragment geraete = (BluetoothgeraeteVerwaltungFragment) getFragmentManager().findFragmentByTag(Konstanten.FRAGMENT_TAG_GERAETEVERWALTUNG);
        geraete.updateBatteriestand();
        // This is the only place in the file that enables the tabs again.
        aktiviereDeaktiviereBottomNavigationBar(false);
        if (animation.isSichtbar()) {
            animation.dialogDismiss();
        }
    }

    private void keinPin() {
        // Reports to the device fragment that no pin could be written.
        BluetoothgeraeteVerwaltungFragment geraete = (BluetoothgeraeteVerwaltungFragment) getFragmentManager().findFragmentByTag(Konstanten.FRAGMENT_TAG_GERAETEVERWALTUNG);
        geraete.keinPin();
    }

    /*
    * gibt den Adapterservice an das Fragmeng weiter
    * @return Adapterservice
    *
    */
    public BleAdapterService gibAdapterService() {
        // Same as getAdapterService: the field may be null once the service disconnects or the
        // activity is destroyed.
        return adapterService;
    }

    /*
    * gibt die RaumVerwaltung an das Fragmeng weiter
    * @return die RaumVerwaltung
    *
    */
    public RaumVerwaltung gibRaumVerwaltung() {
        // Gives fragments the same RaumVerwaltung instance that holds zuVerbindendeGeraete.
        return raumVerwaltung;
    }

    /*
    * Service connection für den Bluetoothadapter
    */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Replaces the directly constructed instance from onCreate with the bound service.
            adapterService = ((BleAdapterService.LocalBinder) service).getService();
            // The service is set up with the same "name:beschreibung" room key.
            adapterService.initialize(raumName + ":" + raumBeschreibung);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Later calls through adapterService would then fail until the service is bound again.
            adapterService = null;
        }
    };

    private void schreibePin() {
        // Moves on to the clock write only when every device had its pin counted and no
        // PIN_INVALIDE arrived. Otherwise the fragment is told, the room data prunes the list, and the sequence
        // goes on with the devices that remain or, with none left, just closes the dialog.
        if (pinGeschrieben == raumVerwaltung.zuVerbindendeGeraete.size() && pinError == 0) {
            new Thread(pinErfolgreichgeschrieben).start();
        } else {
            keinPin();
            raumVerwaltung.zuVerbindendeGeraeteAufraeumen();
            if (raumVerwaltung.zuVerbindendeGeraete.size() > 0){
                new Thread(pinErfolgreichgeschrieben).start();
            }else {
                animation.dialogDismiss();
            }
        }
    }

    /**
     * Verbindungsaufbau
     */
    Thread verbindunsaufbau = new Thread(new Runnable() {
        @Override
        public void run() {
            schreibeDatenAnAlle(UUID.COMET_PIN, Konverter.intToBytes(0), 0);
        }
    });

    /**
     * schreibt RTC Zeit
     */
    Thread pinErfolgreichgeschrieben = new Thread(new Runnable() {
        @Override
        public void run() {
            Log.i("Start", "yy verbindungsaufbau Thread() pinErfolgreichgeschrieben: " + raumVerwaltung.zuVerbindendeGeraete.size());
            // Writes RTC.gibBytes() to the ee01 uuid on every device. Since this is not ee10 or
            // ee20, schreibeDatenAnAlle returns without finishing.
            schreibeDatenAnAlle(UUID.COMET_TIME, RTC.gibBytes(), 0);
            MyTimer.start(30);
            for (int i = 0; i < raumVerwaltung.zuVerbindendeGeraete.size(); i++) {
                // Each read comes back as ACTION_DATA_AVAILABLE. With fragmentID 0 it updates the
                // battery display and enables the tabs.
                adapterService.readData(UUID.COMET_BATTERY,raumVerwaltung.zuVerbindendeGeraete.get(i).gatt);
                MyTimer.start(30);
            }
        }
    });
}
