/*
 * Lets the user edit three temperature set points (soll, komfort, spar) and a temperature offset,
 * all held in the `temperatur` object of the `BluetoothProfilVerwaltung` singleton. On creation a
 * background thread asks the first connected device to read the `COMET_TEMPERATURE`
 * characteristic. `updateUI` then copies the stored values into the views. The seek arc edits
 * whichever set point `temperaturID` selects, and the offset buttons step through `offsetArray`.
 * Edits only change the shared record. The whole record is sent to every device through
 * `schreibeDatenAnAlle` when a drag on the arc ends and when the fragment pauses.
 */
package com.taltania.mote200.activities.fragmentProfil;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltania.mote200.R;
import com.taltania.mote200.activities.BluetoothStartActivity;
import com.taltania.mote200.bluetooth.BleAdapterService;
import com.taltania.mote200.bluetooth.UUID;
import com.taltania.mote200.hilfsklassen.Konverter;
import com.taltania.mote200.profildaten.BluetoothProfilVerwaltung;
import com.taltania.mote200.sammlungen.RaumVerwaltung;
import com.triggertrap.seekarc.SeekArc;

public class BluetoothTemperaturEinstellungenFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast in `onCreate`; it supplies the BLE service, the room manager and the
     * write-to-all call used on pause and after each drag.
     */
    private BluetoothStartActivity activity;
    private BleAdapterService adapterService;
    private RaumVerwaltung raumVerwaltung;
    /**
     * Shared profile singleton, fetched in `onResume` and again in `updateUI`; every handler reads
     * or writes `verwaltung.temperatur`, so these handlers need one of those two calls to have run
     * first.
     */
    private BluetoothProfilVerwaltung verwaltung;

    private TextView hauptAnzeigeEinheitTextView;
    private TextView haupttemperaturTextView;
    private TextView komfortTemperaturAnzeigeTextView;
    private TextView sparTemperaturEinheitAnzeigeTextView;
    private TextView spartTemperaturAnzeigeTextView;
    private TextView sollTemperaturAnzeigeTextView;
    private TextView komfortTemperaturEinheitTextView;
    private TextView sollTemperaturEinheitTextView;

    private SeekArc seekArc;

    /**
     * Selects the set point the arc edits and the main display shows: 1 soll, 2 komfort, 3 spar;
     * `onClick` switches it.
     */
    private int temperaturID = 1;

    private TextView infoTextAnzeigeSollTemperatur;
    private TextView infoTextAnzeigeKomfortTemperatur;
    private TextView infoTextAnzeigeSparTemperatur;

    private TextView offsteEinstellenTextView;
    private ImageButton senkeOffsetImageButton;
    private ImageButton erhoeheOffsetImageButton;
    /**
     * Display labels for the offset, 21 entries from -5.0 to 5.0 in 0.5 steps; index 10 is "0.0"
     * and `setzeOffsetDaten` turns index i into the raw value i - 10.
     */
    private String[] offsetArray = {"-5.0", "-4.5", "-4.0", "-3.5", "-3.0", "-2.5", "-2.0", "-1.5", "-1.0", "-0.5", "0.0", "0.5", "1.0", "1.5", "2.0", "2.5", "3.0", "3.5", "4.0", "4.5", "5.0"};

    /**
     * Index into `offsetArray`; the click guards keep it within 0..20, and `updateUI` clamps the
     * value it derives from the stored offset to the same range.
     */
    private int zeigerOffset = 11;

    /**
     * Takes no arguments; all state comes from the host activity and the profile singleton.
     */
    public static BluetoothTemperaturEinstellungenFragment newInstance() {
        BluetoothTemperaturEinstellungenFragment temperaturFragment = new BluetoothTemperaturEinstellungenFragment();
        return temperaturFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails unless the hosting activity is a `BluetoothStartActivity`; service and
        // room manager are taken from it once here and reused by the read thread.
        activity = (BluetoothStartActivity) getActivity();
        adapterService = activity.getAdapterService();
        raumVerwaltung = activity.gibRaumVerwaltung();
        // A Thread can be started only once, so each fragment instance issues this read exactly
        // once, from its own `empfangeDaten` field.
        empfangeDaten.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // First assignment of `verwaltung` for `onPause` and the arc and offset handlers, unless
        // `updateUI` has already run.
        verwaltung = BluetoothProfilVerwaltung.getInstance();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends the complete temperature record on leaving the foreground. Offset button presses
        // are only staged in the record, so this call, or the next finished arc drag, is what
        // delivers them.
        activity.schreibeDatenAnAlle(UUID.COMET_TEMPERATURE, verwaltung.temperatur.getBytes(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bluetooth_temperatur_einstellungen, container, false);

        // temperatur wo wird damit gekennzeichnet
        haupttemperaturTextView = view.findViewById(R.id.haupttemperatur_text_view);
        hauptAnzeigeEinheitTextView = view.findViewById(R.id.haupt_anzeige_einheit);

        // All three selector rows share this fragment's `onClick`, which tells them apart by view
        // id.
        LinearLayout komfortLayout = view.findViewById(R.id.komfort_linear_layout);
        komfortLayout.setOnClickListener(this);
        komfortTemperaturAnzeigeTextView = view.findViewById(R.id.komfort_temperatur_anzeige_text_view);
        komfortTemperaturEinheitTextView = view.findViewById(R.id.komfort_temperatur_einheit_text_view);

        LinearLayout sparLayout = view.findViewById(R.id.spar_linear_layout);
        sparLayout.setOnClickListener(this);
        spartTemperaturAnzeigeTextView = view.findViewById(R.id.spar_temperatur_anzeige_text_view);
        sparTemperaturEinheitAnzeigeTextView = view.findViewById(R.id.spar_temperatur_einheit_text_view);

        LinearLayout sollLayout = view.findViewById(R.id.soll_linear_layout);
        sollLayout.setOnClickListener(this);
        sollTemperaturAnzeigeTextView = view.findViewById(R.id.soll_temperatur_anzeige_text_view);
        sollTemperaturEinheitTextView = view.findViewById(R.id.soll_temperatur_einheit_text_view);

        // Offset
        senkeOffsetImageButton = view.findViewById(R.id.senke_offset_image_button);
        // Decrement: the guard stops at index 0. It then moves the index, shows the new label,
        // stages the raw byte, and greys out a button if an end is reached.
        senkeOffsetImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complements the disabled click state set by `setzeColorFilder`, so index 0 is
                // never stepped below even if a click still arrives.
                if (zeigerOffset != 0) {
                    Log.i("Bluetoothtemp", "yy onClick: " + zeigerOffset);
                    zeigerOffset--;
                    offsteEinstellenTextView.setText(offsetArray[zeigerOffset]);
                    setzeOffsetDaten();
                    akrualisiereOffsetUi();
                }
            }
        });
        erhoeheOffsetImageButton = view.findViewById(R.id.erhoehe_offset_image_button);
        erhoeheOffsetImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper guard at index 20, the last entry of `offsetArray`.
                if (zeigerOffset < offsetArray.length - 1) {
                    zeigerOffset++;
                    offsteEinstellenTextView.setText(offsetArray[zeigerOffset]);
                    setzeOffsetDaten();
                    akrualisiereOffsetUi();
                }
            }
        });
        // Assigned after the listeners are set, which works because the listeners only use it when
        // a click happens after `onCreateView` returns.
        offsteEinstellenTextView = view.findViewById(R.id.offset_einstellen_text_view);

        // seekArc
        seekArc = view.findViewById(R.id.temperatur_einstellung_seek_arc);
        seekArc.setArcColor(activity.getResources().getColor(R.color.schriftfarbe_weiss));
        seekArc.setProgressColor(activity.getResources().getColor(R.color.genius_ble_blau));
        // Arc callbacks: progress changes update the profile and views live, while the device
        // write waits for the end of the touch.
        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // `fromUser` is ignored, so any progress callback, programmatic or from a drag,
                // writes into the selected set point.
                aktualisiereTemperatur(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                Log.i("Temperatur", "yy onStopTrackingTouch");
                // Writes once per finished drag instead of on every progress step.
                activity.schreibeDatenAnAlle(UUID.COMET_TEMPERATURE, verwaltung.temperatur.getBytes(), 0);
            }
        });

        // auswahlfelder färben wenn ausgewählt
        infoTextAnzeigeSollTemperatur = view.findViewById(R.id.info_anzeige_soll_temp_text_view);
        infoTextAnzeigeKomfortTemperatur = view.findViewById(R.id.info_anzeige_komfor_temp_text_view);
        infoTextAnzeigeSparTemperatur = view.findViewById(R.id.info_anzeige_spart_temp_text_view);

        return view;
    }

    /**
     * Refreshes every view from the singleton. For each set point the converted value decides
     * between "min", "max" or the number with its unit shown. The offset index is rebuilt from the
     * stored byte, then the current selection and arc position are applied again.
     */
    public void updateUI() {
        verwaltung = BluetoothProfilVerwaltung.getInstance();

        // Soll Temperatur
        // Anzeige wo die Temperatur steht
        double sollTemp = Konverter.anzeigeTemperatur(verwaltung.temperatur.sollTemperatur);
        // Converted values at or below 8 show "min" and at or above 28 show "max", with the unit
        // hidden; the soll value also drives the main display.
        if (sollTemp <= 8) {
            sollTemperaturAnzeigeTextView.setText("min");
            sollTemperaturEinheitTextView.setVisibility(View.GONE);
            haupttemperaturTextView.setText("min");
            hauptAnzeigeEinheitTextView.setVisibility(View.GONE);
        } else if (sollTemp >= 28) {
            sollTemperaturAnzeigeTextView.setText("max");
            sollTemperaturEinheitTextView.setVisibility(View.GONE);
            haupttemperaturTextView.setText("max");
            hauptAnzeigeEinheitTextView.setVisibility(View.GONE);
        } else {
            sollTemperaturAnzeigeTextView.setText(String.valueOf(sollTemp));
            sollTemperaturEinheitTextView.setVisibility(View.VISIBLE);
            haupttemperaturTextView.setText(String.valueOf(sollTemp));
            hauptAnzeigeEinheitTextView.setVisibility(View.VISIBLE);
        }

        // Komfort
        // Anzeige wo der Wert des Buttons angezeigt wird
        double komfortTemp = Konverter.anzeigeTemperatur(verwaltung.temperatur.komfortTemperatur);
        // Same three-way split as for soll, but only the komfort row is updated, not the main
        // display.
        if (komfortTemp <= 8) {
            komfortTemperaturAnzeigeTextView.setText("min");
            komfortTemperaturEinheitTextView.setVisibility(View.GONE);
        } else if (komfortTemp >= 28) {
            komfortTemperaturAnzeigeTextView.setText("max");
            komfortTemperaturEinheitTextView.setVisibility(View.GONE);
        } else {
            komfortTemperaturAnzeigeTextView.setText(String.valueOf(komfortTemp));
            komfortTemperaturEinheitTextView.setVisibility(View.VISIBLE);
        }

        // Spar
        double sparTemp = Konverter.anzeigeTemperatur(verwaltung.temperatur.sparTemperatur);
        // Same split for the spar row.
        if (sparTemp <= 8) {
            spartTemperaturAnzeigeTextView.setText("min");
            sparTemperaturEinheitAnzeigeTextView.setVisibility(View.GONE);
        } else if (sparTemp >= 28) {
            spartTemperaturAnzeigeTextView.setText("max");
            sparTemperaturEinheitAnzeigeTextView.setVisibility(View.GONE);
        } else {
            spartTemperaturAnzeigeTextView.setText(String.valueOf(sparTemp));
            sparTemperaturEinheitAnzeigeTextView.setVisibility(View.VISIBLE);
        }

        // Offset; setzeOffsetDaten keeps negative offsets as uint8 (0xf6 for -10), so values above
        // 128 are read back as negative, as Temperatur.toObject does.
        zeigerOffset = (verwaltung.temperatur.offset > 128 ? verwaltung.temperatur.offset - 256 : verwaltung.temperatur.offset) + 10;
        // Clamping keeps the index valid for `offsetArray` if the device reports a byte outside
        // -10..10.
        if (zeigerOffset > offsetArray.length - 1) {
            zeigerOffset = offsetArray.length - 1;
        }
        if (zeigerOffset < 0) {
            zeigerOffset = 0;
        }
        offsteEinstellenTextView.setText(offsetArray[zeigerOffset]);
        akrualisiereOffsetUi();

        // Re-highlights the selected set point and copies its freshly set text into the main
        // display.
        wechselTemperaturEinstellungen();
        // SeekArc
        setProgress();

    }

    /**
     * Issues the read on the first device in the room manager's list only; this fragment consumes
     * no result from the call and shows the data when `updateUI` is called.
     */
    Thread empfangeDaten = new Thread(new Runnable() {
        @Override
        public void run() {
            adapterService.readData(UUID.COMET_TEMPERATURE, raumVerwaltung.zuVerbindendeGeraete.get(0).gatt);
        }
    });

    @Override
    public void onClick(View v) {
        // Each row only changes `temperaturID` and reapplies the selection; no value is written
        // here.
        switch (v.getId()) {
            case R.id.komfort_linear_layout:
                temperaturID = 2; // Komfort
                wechselTemperaturEinstellungen();
                break;
            case R.id.soll_linear_layout:
                temperaturID = 1; // Soll
                wechselTemperaturEinstellungen();
                break;
            case R.id.spar_linear_layout:
                temperaturID = 3; // Spar
                wechselTemperaturEinstellungen();
                break;
        }
    }

    /**
     * Maps the selected set point's raw value onto the arc as progress = raw + 1 - 16, the inverse
     * of the mapping in `aktualisiereTemperatur`.
     */
    public void setProgress() {

        switch (temperaturID) {
            case 1:
                // Example: raw 15 gives progress 0, raw 36 gives 21, raw 57 gives 42.
                seekArc.setProgress(verwaltung.temperatur.sollTemperatur + 1 - 16);
                break;
            case 2:
                seekArc.setProgress(verwaltung.temperatur.komfortTemperatur + 1 - 16);
                break;
            case 3:
                seekArc.setProgress(verwaltung.temperatur.sparTemperatur + 1 - 16);
                break;
        }
    }

    /**
     * Stores the arc position into the set point chosen by `temperaturID` and updates both its row
     * and the main display. Progress 0 and 42 are shown as "min" and "max" with the unit hidden;
     * other positions show the converted value.
     */
    private void aktualisiereTemperatur(int progress) {
        // Example: progress 21 gives raw 21 - 1 + 16 = 36, which is stored as is, and
        // `Konverter.anzeigeTemperatur(36)` is what the views show.
        int temp = progress - 1 + 16;
        double celsiusTemp = Konverter.anzeigeTemperatur(temp);

        if (temperaturID == 1) { // sollTemperatur
            // Progress 0 maps to raw 15, the value `wechselTemperaturEinstellungen` checks to hide
            // the unit.
            if (progress == 0) { // minimum
                verwaltung.temperatur.sollTemperatur = 15;
                haupttemperaturTextView.setText("min");
                hauptAnzeigeEinheitTextView.setVisibility(View.GONE);
                sollTemperaturAnzeigeTextView.setText("min");
                sollTemperaturEinheitTextView.setVisibility(View.GONE);
            } else if (progress == 42) { // maximum
                verwaltung.temperatur.sollTemperatur = 57;
                haupttemperaturTextView.setText("max");
                hauptAnzeigeEinheitTextView.setVisibility(View.GONE);
                sollTemperaturAnzeigeTextView.setText("max");
                sollTemperaturEinheitTextView.setVisibility(View.GONE);
            } else {
                verwaltung.temperatur.sollTemperatur = temp;
                haupttemperaturTextView.setText(String.valueOf(celsiusTemp));
                hauptAnzeigeEinheitTextView.setVisibility(View.VISIBLE);
                sollTemperaturAnzeigeTextView.setText(String.valueOf(celsiusTemp));
                sollTemperaturEinheitTextView.setVisibility(View.VISIBLE);
            }

        } else if (temperaturID == 2) { // komfort Temperatur
            if (progress == 0) { // minimum
                verwaltung.temperatur.komfortTemperatur = 15;
                haupttemperaturTextView.setText("min");
                hauptAnzeigeEinheitTextView.setVisibility(View.GONE);
                komfortTemperaturAnzeigeTextView.setText("min");
                komfortTemperaturEinheitTextView.setVisibility(View.GONE);
            } else if (progress == 42) { // maximum
                verwaltung.temperatur.komfortTemperatur = 57;
                haupttemperaturTextView.setText("max");
                hauptAnzeigeEinheitTextView.setVisibility(View.GONE);
                komfortTemperaturAnzeigeTextView.setText("max");
                komfortTemperaturEinheitTextView.setVisibility(View.GONE);
            } else {
                verwaltung.temperatur.komfortTemperatur = temp;
                haupttemperaturTextView.setText(String.valueOf(celsiusTemp));
                hauptAnzeigeEinheitTextView.setVisibility(View.VISIBLE);
                komfortTemperaturAnzeigeTextView.setText(String.valueOf(celsiusTemp));
                komfortTemperaturEinheitTextView.setVisibility(View.VISIBLE);
            }

        } else if (temperaturID == 3) { // spartTemperatur
            if (progress == 0) { // minimum
                verwaltung.temperatur.sparTemperatur = 15;
                haupttemperaturTextView.setText("min");
                hauptAnzeigeEinheitTextView.setVisibility(View.GONE);
                spartTemperaturAnzeigeTextView.setText("min");
                sparTemperaturEinheitAnzeigeTextView.setVisibility(View.GONE);
            } else if (progress == 42) { // maximum
                verwaltung.temperatur.sparTemperatur = 57;
                haupttemperaturTextView.setText("max");
                hauptAnzeigeEinheitTextView.setVisibility(View.GONE);
                spartTemperaturAnzeigeTextView.setText("max");
                sparTemperaturEinheitAnzeigeTextView.setVisibility(View.GONE);
            } else {
                verwaltung.temperatur.sparTemperatur = temp;
                haupttemperaturTextView.setText(String.valueOf(celsiusTemp));
                hauptAnzeigeEinheitTextView.setVisibility(View.VISIBLE);
                spartTemperaturAnzeigeTextView.setText(String.valueOf(celsiusTemp));
                sparTemperaturEinheitAnzeigeTextView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Applies the current `temperaturID`: recolours the three labels, mirrors the selected row's
     * text into the main display, shows or hides the unit, and moves the arc to the stored value.
     */
    private void wechselTemperaturEinstellungen() {

        if (temperaturID == 1) { // Soll Temperatur
            infoTextAnzeigeSollTemperatur.setTextColor(activity.getResources().getColor(R.color.genius_ble_blau));
            infoTextAnzeigeKomfortTemperatur.setTextColor(activity.getResources().getColor(R.color.schriftfarbe_weiss));
            infoTextAnzeigeSparTemperatur.setTextColor(activity.getResources().getColor(R.color.schriftfarbe_weiss));
            // Copies the row's text rather than recomputing it, so the rows must already be filled
            // by `updateUI` or `aktualisiereTemperatur`.
            haupttemperaturTextView.setText(sollTemperaturAnzeigeTextView.getText());
            // Raw 15 and 57 are the values stored for the arc ends, so the unit is hidden for
            // them.
            if (verwaltung.temperatur.sollTemperatur == 15 || verwaltung.temperatur.sollTemperatur == 57) {
                hauptAnzeigeEinheitTextView.setVisibility(View.GONE);
            } else {
                hauptAnzeigeEinheitTextView.setVisibility(View.VISIBLE);
            }
            setProgress();
        } else if (temperaturID == 2) {  // Komfort Temperatur
            infoTextAnzeigeKomfortTemperatur.setTextColor(activity.getResources().getColor(R.color.genius_ble_blau));
            infoTextAnzeigeSollTemperatur.setTextColor(activity.getResources().getColor(R.color.schriftfarbe_weiss));
            infoTextAnzeigeSparTemperatur.setTextColor(activity.getResources().getColor(R.color.schriftfarbe_weiss));
            haupttemperaturTextView.setText(komfortTemperaturAnzeigeTextView.getText());
            if (verwaltung.temperatur.komfortTemperatur == 15 || verwaltung.temperatur.komfortTemperatur == 57) {
                hauptAnzeigeEinheitTextView.setVisibility(View.GONE);
            } else {
                hauptAnzeigeEinheitTextView.setVisibility(View.VISIBLE);
            }
            setProgress();
        } else if (temperaturID == 3) { // Spar Temperatur
            infoTextAnzeigeKomfortTemperatur.setTextColor(activity.getResources().getColor(R.color.schriftfarbe_weiss));
            infoTextAnzeigeSollTemperatur.setTextColor(activity.getResources().getColor(R.color.schriftfarbe_weiss));
            infoTextAnzeigeSparTemperatur.setTextColor(activity.getResources().getColor(R.color.genius_ble_blau));
            haupttemperaturTextView.setText(spartTemperaturAnzeigeTextView.getText());
            if (verwaltung.temperatur.sparTemperatur == 15 || verwaltung.temperatur.sparTemperatur == 57) {
                hauptAnzeigeEinheitTextView.setVisibility(View.GONE);
            } else {
                hauptAnzeigeEinheitTextView.setVisibility(View.VISIBLE);
            }
            setProgress();
        }
    }

    /**
     * `isMinimum` alone greys out and disables the decrement button, and `isMaximum` alone does
     * the same for increment. Any other combination restores both buttons to white and clickable,
     * which is what re-enables a button after stepping back from an end.
     */
    private void setzeColorFilder(boolean isMinimum, boolean isMaximum) {
        if (isMinimum && !isMaximum) {
            senkeOffsetImageButton.setColorFilter(activity.getResources().getColor(R.color.rahmen));
            senkeOffsetImageButton.setClickable(false);
        } else if (!isMinimum && isMaximum) {
            erhoeheOffsetImageButton.setColorFilter(activity.getResources().getColor(R.color.rahmen));
            erhoeheOffsetImageButton.setClickable(false);
        } else {
            senkeOffsetImageButton.setColorFilter(activity.getResources().getColor(R.color.schriftfarbe_weiss));
            senkeOffsetImageButton.setClickable(true);
            erhoeheOffsetImageButton.setColorFilter(activity.getResources().getColor(R.color.schriftfarbe_weiss));
            erhoeheOffsetImageButton.setClickable(true);
        }
    }

    /**
     * Translates the index position into the button state: 0 disables decrement, 20 disables
     * increment, anything between enables both.
     */
    private void akrualisiereOffsetUi() {
        if (zeigerOffset == 0) {
            setzeColorFilder(true, false);
        } else if (zeigerOffset == offsetArray.length - 1) {
            setzeColorFilder(false, true);
        } else {
            setzeColorFilder(false, false);
        }
    }

    // negative Offsets werden als uint8 (Zweierkomplement) abgelegt
    private void setzeOffsetDaten() {
        // Index i stores i - 10 as an unsigned byte. For example, index 0 stores 0xf6 (-10), index
        // 9 stores 0xff (-1), and index 20 stores 0x0a (+10). Each index step is one raw unit,
        // shown as 0.5 in `offsetArray`.
        switch (zeigerOffset) {
            case 0:
                verwaltung.temperatur.offset = 0xf6;
                break;
            case 1:
                verwaltung.temperatur.offset = 0xf7;
                break;
            case 2:
                verwaltung.temperatur.offset = 0xf8;
                break;
            case 3:
                verwaltung.temperatur.offset = 0xf9;
                break;
            case 4:
                verwaltung.temperatur.offset = 0xfa;
                break;
            case 5:
                verwaltung.temperatur.offset = 0xfb;
                break;
            case 6:
                verwaltung.temperatur.offset = 0xfc;
                break;
            case 7:
                verwaltung.temperatur.offset = 0xfd;
                break;
            case 8:
                verwaltung.temperatur.offset = 0xfe;
                break;
            case 9:
                verwaltung.temperatur.offset = 0xff;
                break;
            // Index 10 is the zero offset, matching the "0.0" label.
            case 10:
                verwaltung.temperatur.offset = 0x00;
                break;
            case 11:
                verwaltung.temperatur.offset = 0x01;
                break;
            case 12:
                verwaltung.temperatur.offset = 0x02;
                break;
            case 13:
                verwaltung.temperatur.offset = 0x03;
                break;
            case 14:
                verwaltung.temperatur.offset = 0x04;
                break;
            case 15:
                verwaltung.temperatur.offset = 0x05;
                break;
            case 16:
                verwaltung.temperatur.offset = 0x06;
                break;
            case 17:
                verwaltung.temperatur.offset = 0x07;
                break;
            case 18:
                verwaltung.temperatur.offset = 0x08;
                break;
            case 19:
                verwaltung.temperatur.offset = 0x09;
                break;
            case 20:
                verwaltung.temperatur.offset = 0x0a;
                break;
        }
    }

}
