/*
 * Lets the user change a connected device's key lock and its open-window detection (three
 * sensitivity levels, six durations) and sends every change to all devices. On creation it takes
 * the Bluetooth service, the room manager and the BluetoothProfilVerwaltung singleton from the
 * host BluetoothStartActivity and starts a thread that requests the flags and temperature records
 * from the first device. updateUI copies the stored values into the switch, the two index fields
 * and their labels, and button clicks move the indexes within the array bounds. Each change is
 * written into the singleton's records and pushed through schreibeDatenAnAlle.
 */
package com.taltania.mote200.activities.fragmentProfil;

import android.app.Fragment;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.taltania.mote200.R;
import com.taltania.mote200.activities.BluetoothStartActivity;
import com.taltania.mote200.bluetooth.BleAdapterService;
import com.taltania.mote200.bluetooth.UUID;
import com.taltania.mote200.hilfsklassen.MyTimer;
import com.taltania.mote200.profildaten.BluetoothProfilVerwaltung;
import com.taltania.mote200.sammlungen.RaumVerwaltung;

public class BluetoothEinstellungenFragment extends Fragment implements View.OnClickListener {

    private BluetoothStartActivity activity;
    private Switch tastensperre;
    private TextView fensterOffenErkennungSensibilitaetEinstellungTextView;
    private ImageButton senkeSensibilitaetImageButton;
    private ImageButton erhoeheSensibilitaetImageButton;
    private TextView fensterOffenErkennungDauerEinstellungTextView;
    private ImageButton senkeFensterOffenDauerImageButton;
    private ImageButton erhoeheFensterOffenDauerImageButton;

    private RaumVerwaltung raumVerwaltung;
    private BleAdapterService service;
    /**
     * Three labels, filled from string resources in onCreateView; index 0, 1 and 2 stand for the
     * sensitivity bytes 12, 8 and 4.
     */
    private String[] fensterOffenSensibilitaetArray = new String[3];
    /**
     * Durations for index 0..5; index i stands for (i + 1) * 10, so index 3 is 40.
     */
    private String[] fensterOffenDauerArray = new String[]{"10", "20", "30", "40", "50", "60"};
    /**
     * Current positions in the two arrays; both start at 0 and only change through updateUI or the
     * buttons, which keep them inside the array bounds.
     */
    private int zeigerSensibilitaet = 0;
    private int zeigerDauer = 0;
    private BluetoothProfilVerwaltung verwaltung;

    /**
     * Built with the fragment and started once in onCreate; a Java thread cannot be started twice.
     * It reads from the first entry of zuVerbindendeGeraete, so that list must hold at least one
     * device or get(0) throws on this thread. MyTimer.start(30L) runs between the flags read and
     * the temperature read.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            service.readData(UUID.COMET_FLAGS, raumVerwaltung.zuVerbindendeGeraete.get(0).gatt);
            MyTimer.start(30L);
            service.readData(UUID.COMET_TEMPERATURE, raumVerwaltung.zuVerbindendeGeraete.get(0).gatt);
        }
    });

    public BluetoothEinstellungenFragment() {
    }

    public static BluetoothEinstellungenFragment newInstance() {
        return new BluetoothEinstellungenFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be a BluetoothStartActivity, otherwise a
        // ClassCastException is thrown here; service and raumVerwaltung must be set before
        // thread.start() because the thread reads them.
        activity = (BluetoothStartActivity) getActivity();
        service = activity.gibAdapterService();
        verwaltung = BluetoothProfilVerwaltung.getInstance();
        raumVerwaltung = activity.gibRaumVerwaltung();

        thread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bluetooth_einstellungen, container, false);

        // The labels are loaded here, so the array holds nulls until the view exists and updateUI
        // must not run earlier.
        fensterOffenSensibilitaetArray[0] = getResources().getString(R.string.fenster_offen_senibilitaet_niedrig);
        fensterOffenSensibilitaetArray[1] = getResources().getString(R.string.fenster_offen_senibilitaet_mittel);
        fensterOffenSensibilitaetArray[2] = getResources().getString(R.string.fenster_offen_senibilitaet_hoch);

        fensterOffenErkennungSensibilitaetEinstellungTextView = rootView.findViewById(R.id.fenster_offen_erkennung_sensibilitaet_einstellung_text_view);

        senkeSensibilitaetImageButton = rootView.findViewById(R.id.senke_sensibilitaet_image_button);
        senkeSensibilitaetImageButton.setOnClickListener(this);
        erhoeheSensibilitaetImageButton = rootView.findViewById(R.id.erhoehe_sensibilitaet_image_button);
        erhoeheSensibilitaetImageButton.setOnClickListener(this);

        fensterOffenErkennungDauerEinstellungTextView = rootView.findViewById(R.id.fenster_offen_erkennung_dauer_einstellung_text_view);

        senkeFensterOffenDauerImageButton = rootView.findViewById(R.id.senke_fenster_offen_dauer_image_button);
        senkeFensterOffenDauerImageButton.setOnClickListener(this);
        erhoeheFensterOffenDauerImageButton = rootView.findViewById(R.id.erhoehe_fenster_offen_dauer_image_button);
        erhoeheFensterOffenDauerImageButton.setOnClickListener(this);

        tastensperre = rootView.findViewById(R.id.tastensperre_switch);
        // Each toggle changes the flag in the singleton, recolours the track and writes the whole
        // flags record to all devices.
        tastensperre.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                verwaltung.flags.tastenSperre = isChecked;
                setzeTastensperreFarbe(isChecked);

                activity.schreibeDatenAnAlle(UUID.COMET_FLAGS, verwaltung.flags.getBytes(), 0);
            }
        });
        // Tints the switch for its initial state, because the listener only runs when the checked
        // state changes.
        setzeSwitchEigenschaften();

        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The four cases share one pattern: move the index one step if it is not at its array end,
        // show the new label, send both settings, then update the button states. For example,
        // zeigerDauer 2 and a tap on the raise button gives index 3, label "40" and a duration of
        // 40 in the temperature record.
        switch (id) {
            case R.id.senke_sensibilitaet_image_button:
                if (zeigerSensibilitaet != 0) {
                    zeigerSensibilitaet--;
                    fensterOffenErkennungSensibilitaetEinstellungTextView.setText(fensterOffenSensibilitaetArray[zeigerSensibilitaet]);

                    setzeNeueDaten();

                    aktualisiereUI();
                }

                break;

            case R.id.erhoehe_sensibilitaet_image_button:
                if (zeigerSensibilitaet != fensterOffenSensibilitaetArray.length - 1) {
                    zeigerSensibilitaet++;
                    fensterOffenErkennungSensibilitaetEinstellungTextView.setText(fensterOffenSensibilitaetArray[zeigerSensibilitaet]);

                    setzeNeueDaten();

                    aktualisiereUI();
                }

                break;

            case R.id.senke_fenster_offen_dauer_image_button:
                if (zeigerDauer != 0) {
                    zeigerDauer--;
                    fensterOffenErkennungDauerEinstellungTextView.setText(fensterOffenDauerArray[zeigerDauer]);

                    setzeNeueDaten();

                    aktualisiereUI();
                }

                break;

            case R.id.erhoehe_fenster_offen_dauer_image_button:
                if (zeigerDauer != fensterOffenDauerArray.length - 1) {
                    zeigerDauer++;
                    fensterOffenErkennungDauerEinstellungTextView.setText(fensterOffenDauerArray[zeigerDauer]);

                    setzeNeueDaten();

                    aktualisiereUI();
                }

                break;

            default:
                break;
        }
    }

    private void setzeTastensperreFarbe(boolean isChecked) {
        if (isChecked) {
            tastensperre.getTrackDrawable().setColorFilter(getResources().getColor(R.color.genius_ble_blau), PorterDuff.Mode.MULTIPLY);
        } else {
            tastensperre.getTrackDrawable().setColorFilter(getResources().getColor(R.color.schriftfarbe_weiss), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * The thumb is always tinted blue, and the track is then tinted for the current checked state,
     * matching setzeTastensperreFarbe.
     */
    private void setzeSwitchEigenschaften() {
        tastensperre.getTrackDrawable().setColorFilter(getResources().getColor(R.color.schriftfarbe_weiss), PorterDuff.Mode.MULTIPLY);
        tastensperre.getThumbDrawable().setColorFilter(getResources().getColor(R.color.genius_ble_blau), PorterDuff.Mode.MULTIPLY);

        if (tastensperre.isChecked()) {
            tastensperre.getTrackDrawable().setColorFilter(getResources().getColor(R.color.genius_ble_blau), PorterDuff.Mode.MULTIPLY);
        } else {
            tastensperre.getTrackDrawable().setColorFilter(getResources().getColor(R.color.schriftfarbe_weiss), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Public entry that copies the singleton's values into the controls. setChecked fires the
     * switch listener when the state changes, and that listener writes the flags back to all
     * devices.
     */
    public void updateUI() {

        verwaltung = BluetoothProfilVerwaltung.getInstance();


        Log.i("Einstellungen", "yy updateUI: tastensperreFlag: " + verwaltung.flags.tastenSperre);
        tastensperre.setChecked(verwaltung.flags.tastenSperre);

        // Reverses setzeNeueDaten: 12 gives index 0, 8 gives 1, 4 gives 2; any other byte leaves
        // the previous index, so the label shows the last known choice.
        switch (verwaltung.temperatur.fensetOffenSensibilitaet) {
            case 12:
                zeigerSensibilitaet = 0;
                break;

            case 8:
                zeigerSensibilitaet = 1;
                break;
            case 4:
                zeigerSensibilitaet = 2;
                break;

            default:
                break;
        }
        fensterOffenErkennungSensibilitaetEinstellungTextView.setText(fensterOffenSensibilitaetArray[zeigerSensibilitaet]);

        // Turns the duration back into an index, for example 30 gives 2. A value below 10 or above
        // 60 shows the nearest end of the array, 10 or 60.
        zeigerDauer = Math.max(0, Math.min(fensterOffenDauerArray.length - 1, (verwaltung.temperatur.fensterOffenDauer / 10) - 1));
        fensterOffenErkennungDauerEinstellungTextView.setText(fensterOffenDauerArray[zeigerDauer]);

        aktualisiereUI();
    }

    /**
     * Works out for each control whether its index sits at the lower end, the upper end or in
     * between, testing the upper end first. Example: a duration index of 5 counts as the maximum
     * and disables the raise button.
     */
    private void aktualisiereUI() {
        if (zeigerSensibilitaet == fensterOffenSensibilitaetArray.length - 1) {
            setzeColorFilder(1, false, true);
        } else if (zeigerSensibilitaet == 0) {
            setzeColorFilder(1, true, false);
        } else {
            setzeColorFilder(1, false, false);
        }

        if (zeigerDauer == fensterOffenDauerArray.length - 1) {
            setzeColorFilder(2, false, true);
        } else if (zeigerDauer == 0) {
            setzeColorFilder(2, true, false);
        } else {
            setzeColorFilder(2, false, false);
        }
    }

    /**
     * Area 1 is sensitivity and area 2 is duration. At an end, only that end's button is greyed
     * with the border colour and made unclickable, and the other button keeps its previous state.
     * Between the ends, both buttons become white and clickable. isMin and isMax both true matches
     * no branch.
     */
    private void setzeColorFilder(int bereichCode, boolean isMin, boolean isMax) {
        //setzt das Color-Filter
        if (bereichCode == 1) {
            if (isMin && !isMax) {
                senkeSensibilitaetImageButton.setColorFilter(activity.getResources().getColor(R.color.rahmen));
                senkeSensibilitaetImageButton.setClickable(false);
            } else if (!isMin && isMax) {
                erhoeheSensibilitaetImageButton.setColorFilter(activity.getResources().getColor(R.color.rahmen));
                erhoeheSensibilitaetImageButton.setClickable(false);
            } else if (!isMin && !isMax) {
                senkeSensibilitaetImageButton.setColorFilter(activity.getResources().getColor(R.color.schriftfarbe_weiss));
                senkeSensibilitaetImageButton.setClickable(true);
                erhoeheSensibilitaetImageButton.setColorFilter(activity.getResources().getColor(R.color.schriftfarbe_weiss));
                erhoeheSensibilitaetImageButton.setClickable(true);
            }
        } else if (bereichCode == 2) {
            if (isMin && !isMax) {
                senkeFensterOffenDauerImageButton.setColorFilter(activity.getResources().getColor(R.color.rahmen));
                senkeFensterOffenDauerImageButton.setClickable(false);
            } else if (!isMin && isMax) {
                erhoeheFensterOffenDauerImageButton.setColorFilter(activity.getResources().getColor(R.color.rahmen));
                erhoeheFensterOffenDauerImageButton.setClickable(false);
            } else if (!isMin && !isMax) {
                senkeFensterOffenDauerImageButton.setColorFilter(activity.getResources().getColor(R.color.schriftfarbe_weiss));
                senkeFensterOffenDauerImageButton.setClickable(true);
                erhoeheFensterOffenDauerImageButton.setColorFilter(activity.getResources().getColor(R.color.schriftfarbe_weiss));
                erhoeheFensterOffenDauerImageButton.setClickable(true);
            }
        }
    }

    /**
     * Converts both indexes into the record fields. Sensitivity index 0, 1 and 2 gives 0x0c, 0x08
     * and 0x04, and duration index 0..5 gives 10..60. The whole temperature record is then written
     * to all devices, so both values are sent even when only one changed.
     */
    private void setzeNeueDaten() {
        if (zeigerSensibilitaet == 0) {
            verwaltung.temperatur.fensetOffenSensibilitaet = 0x0c;

        } else if (zeigerSensibilitaet == 1) {
            verwaltung.temperatur.fensetOffenSensibilitaet = 0x08;

        } else if (zeigerSensibilitaet == 2) {
            verwaltung.temperatur.fensetOffenSensibilitaet = 0x04;
        }

        verwaltung.temperatur.fensterOffenDauer = (zeigerDauer + 1) * 10;

        activity.schreibeDatenAnAlle(UUID.COMET_TEMPERATURE, verwaltung.temperatur.getBytes(), 0);
    }
}
