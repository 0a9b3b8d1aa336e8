package com.taltania.mote200.activities;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltania.mote200.R;
import com.taltania.mote200.adapter.SucheGeraeteAdapter;
import com.taltania.mote200.bluetooth.BleScanner;
import com.taltania.mote200.bluetooth.ScanResultInterface;
import com.taltania.mote200.datenbank.ZugriffBluetoothDatenbank;
import com.taltania.mote200.hilfsklassen.DialogAnimation;
import com.taltania.mote200.hilfsklassen.Konstanten;

/**
 * Diese Activity scannt nach Bluetoothgeräten.
 * Falls Bluetoothgeräte gefunden wurden werden diese in einer Liste angezeigt.
 * Erneut nach Ble-Geräten suchen ist über ein Swipe für die Listenansicht möglich.
 */
public class SucheBluetoothgeraeteActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, ScanResultInterface, SwipeRefreshLayout.OnRefreshListener {
    private String raumName;
    private String raumbeschreibung;
    private SucheGeraeteAdapter adapter;
    private ListView gefundeneGeraete;
    private BleScanner scanner;
    private boolean bleScanning = false;
    private ZugriffBluetoothDatenbank datenbank;
    private TextView status;
    /*Handler für das Ausblenden des Dialogs*/
    private Handler handler = new Handler();
    /*Dauer des Scanns*/
    private static final long SCAN_TIMEOUT = 10000;
    /*Dialog, der während der Suche angezeigt wird*/
    private DialogAnimation animation;
    /**
     * The animation dialog is hidden by the runnable after SCAN_TIMEOUT; the list is replaced by
     * the status text only if no device was found by then.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /*Blendet den Dialog aus und zeigt den Status, falls nichts gefunden wurde*/
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            animation.dismiss();
            if (adapter.getCount() == 0) {
                gefundeneGeraete.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
            }
        }
    };

    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
        }
    });

    /**
     * raumName and raumbeschreibung stay null when the extras are missing; they are joined with
     * ":" to form the room key used in the database.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suche_bluetoothgeraete);
        /*Prüfe ob etwas übergeben wurde*/
        Intent intent = getIntent();
        if (intent != null) {
            raumName = intent.getStringExtra(Konstanten.RAUM_NAME_INTENT);
            raumbeschreibung = intent.getStringExtra(Konstanten.RAUM_BESCHREIBUNG_INTENT);
        }
        /*Verbindet zur Datenbank*/
        datenbank = ZugriffBluetoothDatenbank.gibInstanze(this);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        /*Instanze für das Einrichten des Dialogs*/
        animation = new DialogAnimation(this);
        /*Toolbar aufsetzen*/
        Toolbar toolbar = findViewById(R.id.included_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.schriftfarbe_weiss));
        toolbar.setTitle(raumName);
        toolbar.setSubtitle(getResources().getString(R.string.suche_nach_geraeten));
        toolbar.setNavigationIcon(R.mipmap.back_pfeil);
        toolbar.setLogo(R.drawable.toolbar_rechteck_blau);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new SucheGeraeteAdapter(this);
        gefundeneGeraete = findViewById(R.id.suche_ble_list_view);
        status = findViewById(R.id.ble_scan_status_text_view);
        gefundeneGeraete.setAdapter(adapter);
        gefundeneGeraete.setOnItemClickListener(SucheBluetoothgeraeteActivity.this);
        /*Button zum beenden*/
        Button fertigButton = findViewById(R.id.fertig_bearbeitet_button);
        fertigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scanner = new BleScanner(this);
    }

    /**
     * A new search starts on every resume, which also covers coming back from another screen. As
     * on a swipe, the list is made visible again in case an earlier empty result hid it.
     */
    @Override
    public void onResume() {
        super.onResume();
        gefundeneGeraete.setVisibility(View.VISIBLE);
        status.setVisibility(View.GONE);
        /*Suche nach Bluetoothgeräten*/
        starteSucheNachBluetoothgeraeten();
    }

    /**
     * Leaving the screen ends the search and its dialog; onResume starts a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
        animation.dismiss();
        if (scanner.isScanning()) {
            scanner.stopScanning();
        }
    }

    /**
     * The pull indicator is hidden at once because the animation dialog shows that a search is
     * running, and the list is made visible again in case an earlier empty result hid it.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        gefundeneGeraete.setVisibility(View.VISIBLE);
        status.setVisibility(View.GONE);
        starteSucheNachBluetoothgeraeten();
    }

    /**
     * Das gefundene Geräte wird einem Raum zugewiesen
     *
     * @param parent   AdapterView
     * @param view     gecklickte items
     * @param position Position in der Liste
     * @param id       id
     *                 <p>
     *                 Nimmt das Geraet welches angeklickt wurde von der Liste der gefundenen Geräte und
     *                 speichere es, falls noch nicht 5 Geräte diesem Raum zugewiesen wurden.
     *                 <p>
     *                 Nach Hinzufügen des Bluetoothgeräts wird das Gerät aus der Liste der gefundenen entfernt.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A running scan is stopped before a device is assigned.
        if (bleScanning) {
            setScanState(false);
            scanner.stopScanning();
        }
        // A room holds at most 5 devices; the key has the form "raumName:raumbeschreibung".
        if (datenbank.gibAnzahlGspeicherterGeraeteEinesRaumes(raumName + ":" + raumbeschreibung) < 5) {
            BluetoothDevice device = adapter.getDevice(position);
            /*Weise Gerät dem Raum zu*/
            datenbank.wieseBluetoothDeviceEinemRaumZu(raumName + ":" + raumbeschreibung, device);
            // The assigned device is removed from the results so it cannot be picked twice.
            adapter.loescheItem(device);
            adapter.notifyDataSetChanged();
            Toast.makeText(SucheBluetoothgeraeteActivity.this, this.getResources().getString(R.string.geraet_einem_raum_hinzufuegen), Toast.LENGTH_LONG).show();
        } else
            Toast.makeText(SucheBluetoothgeraeteActivity.this, this.getResources().getString(R.string.maximale_geraeteanzahl_eines_raumes), Toast.LENGTH_LONG).show();
    }

    @Override
    public void foundDevice(final BluetoothDevice device, byte[] scanRecord, int rssi) {
        // Devices that are already assigned to any room are never listed.
        if (!datenbank.befindetSichBluetoothGeraetBereitsInEinemRaum(device)) {
            adapter.addDevice(device);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void scanningStarted() {
        setScanState(true);
    }

    @Override
    public void scanningStopped() {
        setScanState(false);
    }

    /**
     * Das Scannen nach Geräten wird gestartet.
     * Beim ersten Aufrufen dieser Methode wird die Scanning gestartet, und nach der Zeit, die in SCAN_TIMEOUT festgelegt ist, der Scanning gestoppt.
     * Läuft bereits ein Scan, wird er gestoppt.
     */
    private void starteSucheNachBluetoothgeraeten() {
        // Every call posts the hide runnable again, so a refresh during a scan leaves more than
        // one runnable queued. If a scan is already running, this call stops it rather than
        // starting a new one.
        animation.showDialog(getResources().getString(R.string.suche_nach_ble_geraeten));
        /*Bestimme die Zeit für die der Dialog angezeigt wird*/
        handler.postDelayed(runnable, SCAN_TIMEOUT);
        if (!scanner.isScanning()) {
            // The list is cleared before each new scan, so results from earlier scans do not pile
            // up.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
            });
            scanner.startScanning(this, SCAN_TIMEOUT);
        } else
            scanner.stopScanning();

    }

    private void setScanState(boolean bleScanning) {
        this.bleScanning = bleScanning;
    }
}
