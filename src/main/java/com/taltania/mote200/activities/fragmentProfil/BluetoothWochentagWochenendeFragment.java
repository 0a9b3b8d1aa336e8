/*
 * Shows and edits two daily heating schedules on a BLE device, each with four start/end pairs. The
 * weekday schedule is held in profilVerwaltung.freitag and the weekend one in
 * profilVerwaltung.sonntag. On creation a background thread requests both switch-point
 * characteristics from the first listed device while a loading dialog is shown. updateUI then
 * loads the BluetoothProfilVerwaltung singleton, fills the sixteen text views and dismisses the
 * dialog. A tap stores the tapped slot number in heizzeit and opens a time picker whose onTimeSet
 * callback checks and stores that slot, a long press offers to clear it, and the send button
 * writes the profile out through the activity.
 */
package com.taltania.mote200.activities.fragmentProfil;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taltania.mote200.R;
import com.taltania.mote200.activities.BluetoothStartActivity;
import com.taltania.mote200.bluetooth.BleAdapterService;
import com.taltania.mote200.bluetooth.UUID;
import com.taltania.mote200.hilfsklassen.DialogAnimation;
import com.taltania.mote200.hilfsklassen.MyTimer;
import com.taltania.mote200.hilfsklassen.Schaltzeitenkollission;
import com.taltania.mote200.hilfsklassen.Schaltzeitrechner;
import com.taltania.mote200.profildaten.BluetoothProfilVerwaltung;
import com.taltania.mote200.sammlungen.RaumVerwaltung;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

/**
 * Slot numbers are shared by onClick, onLongClick, onTimeSet, setzeSchaltzeiten and
 * deaktiviereSchaltpunkt. Slots 1 to 8 are weekday and 9 to 16 are weekend. Within each day an odd
 * number is a start time and the next even number is its end time, so 9 and 10 are the first
 * weekend pair. A stored value of 255 marks an unused switch point and is shown as "--:--".
 */
public class BluetoothWochentagWochenendeFragment extends Fragment
        implements View.OnClickListener, View.OnLongClickListener, TimePickerDialog.OnTimeSetListener {


    /**
     * Taken from the activity in onCreate; the reading thread uses it for both characteristic
     * reads.
     */
    BleAdapterService service;
    /**
     * Only index 0 of zuVerbindendeGeraete is read from; an empty list makes get(0) throw inside
     * the reading thread.
     */
    RaumVerwaltung verwaltung;
    private BluetoothStartActivity activity;
    /**
     * Loading dialog shown in onCreate before the read starts and closed again by updateUI.
     */
    private DialogAnimation animation;

    /**
     * Assigned only in updateUI, so it is null until then, and every handler that reads freitag or
     * sonntag relies on updateUI having run first.
     */
    private BluetoothProfilVerwaltung profilVerwaltung;
    /**
     * Slot number of the last tapped view, read later by oeffneUhrzeit and setzeSchaltzeiten; the
     * initial 0 matches no case in setzeSchaltzeiten.
     */
    private int heizzeit = 0;
    /**
     * True for weekday slots; decides which day onTimeSet checks against and whether the slot
     * number is shifted down by 8.
     */
    private boolean wochentag = true;

    private TextView startEinsWochentagTextView, endeEinsWochentagTextView,
            startZweiWochentagTextView, endeZweiWochentagTextView,
            startDreiWochentagTextView, endeDreiWochentagTextView,
            startVierWochentagTextView, endeVierWochentagTextView;

    private TextView startEinsWochenendeTextView, endeEinsWochenendeTextView,
            startZweiWochenendeTextView, endeZweiWochenendeTextView,
            startDreiWochenendeTextView, endeDreiWochenendeTextView,
            startVierWochenendeTextView, endeVierWochenendeTextView;

    /**
     * View that receives the formatted time once onTimeSet accepts it; set together with heizzeit
     * in onClick.
     */
    private TextView tempTextView;

    /**
     * Started once, from onCreate; a Thread object cannot be started twice. It requests the FRIDAY
     * characteristic and then the SUNDAY one from the first device's gatt, with a
     * MyTimer.start(50) call before each read.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {

            MyTimer.start(50);
            service.readData(UUID.COMET_SWITCH_POINT_FRIDAY, verwaltung.zuVerbindendeGeraete.get(0).gatt);
            MyTimer.start(50);
            service.readData(UUID.COMET_SWITCH_POINT_SUNDAY, verwaltung.zuVerbindendeGeraete.get(0).gatt);

        }
    });

    /**
     * Never started itself. The send button wraps it in a new Thread on each press, and that
     * thread runs this Runnable's body, so sending can be repeated without an
     * IllegalThreadStateException. The MONDAY characteristic, the null payload and the value 2 are
     * passed to the activity as they stand.
     */
    Thread schreibeAnAlle = new Thread(new Runnable() {
        @Override
        public void run() {
            activity.schreibeDatenAnAlle(UUID.COMET_SWITCH_POINT_MONDAY,null,2);
        }
    });


    /**
     * Takes no arguments; everything the fragment needs comes from its hosting
     * BluetoothStartActivity in onCreate.
     */
    public static BluetoothWochentagWochenendeFragment newInstance() {
        return new BluetoothWochentagWochenendeFragment();
    }

    /**
     * getActivity() is cast to BluetoothStartActivity, so any other host activity throws a
     * ClassCastException. The loading dialog is shown before the read thread starts, so it is
     * already up when updateUI later checks whether to dismiss it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity = (BluetoothStartActivity) getActivity();
        service = activity.getAdapterService();
        animation = new DialogAnimation(activity);
        verwaltung = activity.gibRaumVerwaltung();


        animation.showDialog(getString(R.string.empfange_heizprofil));

        thread.start();


    }

    /**
     * Inflates the layout and wires all sixteen slot views to this fragment's own click and
     * long-click handlers; the send button gets a separate listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bluetooth_wochentag_wochenende, container, false);
        initialisiereWochentagTextViews(rootView);

        initialisiereWochenendeTextViews(rootView);
        Button sendenButton = rootView.findViewById(R.id.senden_wochentag_wochenende);
        sendenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A start time without an end in either schedule blocks the whole send. This check
                // reads profilVerwaltung, so it depends on updateUI having run.
                if (profilVerwaltung.freitag.startOhneEnde()||
                        profilVerwaltung.sonntag.startOhneEnde()) {

                    // Nothing is written in this branch; the schedules stay as edited.
                    Toast.makeText(activity, getString(R.string.invalide_heizzeiten),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The send dialog opens on the UI thread first, and the write then runs off it
                    // through a fresh Thread wrapping schreibeAnAlle.
                    activity.starteSendenDialog();
                    new Thread(schreibeAnAlle).start();
                }

            }
        });


        return rootView;
    }

    /**
     * Each view gets the same two listeners, and the handlers tell them apart by view id. The
     * fourth weekday end id uses the word order wochentag_vier, unlike its neighbours, and the
     * switch cases use that same id.
     */
    public void initialisiereWochentagTextViews(View rootView) {
        startEinsWochentagTextView = rootView.findViewById(R.id.heizintervall_startzeit_eins_wochentag_text_view);
        startEinsWochentagTextView.setOnClickListener(this);
        startEinsWochentagTextView.setOnLongClickListener(this);

        endeEinsWochentagTextView = rootView.findViewById(R.id.heizintervall_endzeit_eins_wochentag_text_view);
        endeEinsWochentagTextView.setOnClickListener(this);
        endeEinsWochentagTextView.setOnLongClickListener(this);

        startZweiWochentagTextView = rootView.findViewById(R.id.heizintervall_startzeit_zwei_wochentag_text_view);
        startZweiWochentagTextView.setOnClickListener(this);
        startZweiWochentagTextView.setOnLongClickListener(this);

        endeZweiWochentagTextView = rootView.findViewById(R.id.heizintervall_endzeit_zwei_wochentag_text_view);
        endeZweiWochentagTextView.setOnClickListener(this);
        endeZweiWochentagTextView.setOnLongClickListener(this);

        startDreiWochentagTextView = rootView.findViewById(R.id.heizintervall_startzeit_drei_wochentag_text_view);
        startDreiWochentagTextView.setOnClickListener(this);
        startDreiWochentagTextView.setOnLongClickListener(this);

        endeDreiWochentagTextView = rootView.findViewById(R.id.heizintervall_endzeit_drei_wochentag_text_view);
        endeDreiWochentagTextView.setOnClickListener(this);
        endeDreiWochentagTextView.setOnLongClickListener(this);

        startVierWochentagTextView = rootView.findViewById(R.id.heizintervall_startzeit_vier_wochentag_text_view);
        startVierWochentagTextView.setOnClickListener(this);
        startVierWochentagTextView.setOnLongClickListener(this);

        endeVierWochentagTextView = rootView.findViewById(R.id.heizintervall_endzeit_wochentag_vier_text_view);
        endeVierWochentagTextView.setOnClickListener(this);
        endeVierWochentagTextView.setOnLongClickListener(this);
    }

    /**
     * Same wiring as the weekday views, for the four weekend pairs.
     */
    public void initialisiereWochenendeTextViews(View rootView) {
        startEinsWochenendeTextView = rootView.findViewById(R.id.heizintervall_startzeit_wochenende_eins_text_view);
        startEinsWochenendeTextView.setOnClickListener(this);
        startEinsWochenendeTextView.setOnLongClickListener(this);

        endeEinsWochenendeTextView = rootView.findViewById(R.id.heizintervall_endzeit_wochenende_eins_text_view);
        endeEinsWochenendeTextView.setOnClickListener(this);
        endeEinsWochenendeTextView.setOnLongClickListener(this);

        startZweiWochenendeTextView = rootView.findViewById(R.id.heizintervall_startzeit_wochenende_zwei_text_view);
        startZweiWochenendeTextView.setOnClickListener(this);
        startZweiWochenendeTextView.setOnLongClickListener(this);

        endeZweiWochenendeTextView = rootView.findViewById(R.id.heizintervall_endzeit_wochenende_zwei_text_view);
        endeZweiWochenendeTextView.setOnClickListener(this);
        endeZweiWochenendeTextView.setOnLongClickListener(this);

        startDreiWochenendeTextView = rootView.findViewById(R.id.heizintervall_startzeit_wochenende_drei_text_view);
        startDreiWochenendeTextView.setOnClickListener(this);
        startDreiWochenendeTextView.setOnLongClickListener(this);

        endeDreiWochenendeTextView = rootView.findViewById(R.id.heizintervall_endzeit_wochenende_drei_text_view);
        endeDreiWochenendeTextView.setOnClickListener(this);
        endeDreiWochenendeTextView.setOnLongClickListener(this);

        startVierWochenendeTextView = rootView.findViewById(R.id.heizintervall_startzeit_wochenende_vier_text_view);
        startVierWochenendeTextView.setOnClickListener(this);
        startVierWochenendeTextView.setOnLongClickListener(this);

        endeVierWochenendeTextView = rootView.findViewById(R.id.heizintervall_endzeit_wochenende_vier_text_view);
        endeVierWochenendeTextView.setOnClickListener(this);
        endeVierWochenendeTextView.setOnLongClickListener(this);
    }

    /**
     * Cases follow id-name order, not slot order. Each case records the target view, the slot
     * number and the day before opening the picker, because onTimeSet receives only the picked
     * time. Example: tapping the second weekend start sets heizzeit to 11 and wochentag to false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heizintervall_endzeit_drei_wochentag_text_view:
                tempTextView = endeDreiWochentagTextView;
                heizzeit = 6;
                wochentag = true;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_endzeit_eins_wochentag_text_view:
                tempTextView = endeEinsWochentagTextView;
                heizzeit = 2;
                wochentag = true;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_endzeit_wochenende_drei_text_view:
                tempTextView = endeDreiWochenendeTextView;
                heizzeit = 14;
                wochentag = false;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_endzeit_wochenende_eins_text_view:
                tempTextView = endeEinsWochenendeTextView;
                heizzeit = 10;
                wochentag = false;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_endzeit_wochenende_vier_text_view:
                tempTextView = endeVierWochenendeTextView;
                heizzeit = 16;
                wochentag = false;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_endzeit_wochenende_zwei_text_view:
                tempTextView = endeZweiWochenendeTextView;
                heizzeit = 12;
                wochentag = false;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_endzeit_wochentag_vier_text_view:
                tempTextView = endeVierWochentagTextView;
                heizzeit = 8;
                wochentag = true;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_endzeit_zwei_wochentag_text_view:
                tempTextView = endeZweiWochentagTextView;
                heizzeit = 4;
                wochentag = true;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_startzeit_drei_wochentag_text_view:
                tempTextView = startDreiWochentagTextView;
                heizzeit = 5;
                wochentag = true;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_startzeit_eins_wochentag_text_view:
                tempTextView = startEinsWochentagTextView;
                heizzeit = 1;
                wochentag = true;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_startzeit_vier_wochentag_text_view:
                tempTextView = startVierWochentagTextView;
                heizzeit = 7;
                wochentag = true;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_startzeit_wochenende_drei_text_view:
                tempTextView = startDreiWochenendeTextView;
                heizzeit = 13;
                wochentag = false;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_startzeit_wochenende_eins_text_view:
                tempTextView = startEinsWochenendeTextView;
                heizzeit = 9;
                wochentag = false;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_startzeit_wochenende_vier_text_view:
                tempTextView = startVierWochenendeTextView;
                heizzeit = 15;
                wochentag = false;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_startzeit_wochenende_zwei_text_view:
                tempTextView = startZweiWochenendeTextView;
                heizzeit = 11;
                wochentag = false;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_startzeit_zwei_wochentag_text_view:
                tempTextView = startZweiWochentagTextView;
                heizzeit = 3;
                wochentag = true;
                oeffneUhrzeit();
                break;
        }
    }

    /**
     * Deletion is offered only for slots that currently show a time; a slot showing "--:--"
     * ignores the long press. The number passed to dialog is the slot number described at the
     * class.
     */
    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {
            case R.id.heizintervall_endzeit_drei_wochentag_text_view:
                if (!TextUtils.equals(endeDreiWochentagTextView.getText().toString(), "--:--")) {
                    dialog(6);
                }
                break;
            case R.id.heizintervall_endzeit_eins_wochentag_text_view:
                if (!TextUtils.equals(endeEinsWochentagTextView.getText().toString(), "--:--")) {
                    dialog(2);
                }
                break;
            case R.id.heizintervall_endzeit_wochenende_drei_text_view:
                if (!TextUtils.equals(endeDreiWochenendeTextView.getText().toString(), "--:--")) {
                    dialog(14);
                }
                break;
            case R.id.heizintervall_endzeit_wochenende_eins_text_view:
                if (!TextUtils.equals(endeEinsWochenendeTextView.getText().toString(), "--:--")) {
                    dialog(10);
                }
                break;
            case R.id.heizintervall_endzeit_wochenende_vier_text_view:
                if (!TextUtils.equals(endeVierWochenendeTextView.getText().toString(), "--:--")) {
                    dialog(16);
                }
                break;
            case R.id.heizintervall_endzeit_wochenende_zwei_text_view:
                if (!TextUtils.equals(endeZweiWochenendeTextView.getText().toString(), "--:--")) {
                    dialog(12);
                }
                break;
            case R.id.heizintervall_endzeit_wochentag_vier_text_view:
                if (!TextUtils.equals(endeVierWochentagTextView.getText().toString(), "--:--")) {
                    dialog(8);
                }
                break;
            case R.id.heizintervall_endzeit_zwei_wochentag_text_view:
                if (!TextUtils.equals(endeZweiWochentagTextView.getText().toString(), "--:--")) {
                    dialog(4);
                }
                break;
            case R.id.heizintervall_startzeit_drei_wochentag_text_view:
                if (!TextUtils.equals(startDreiWochentagTextView.getText().toString(), "--:--")) {
                    dialog(5);
                }
                break;
            case R.id.heizintervall_startzeit_eins_wochentag_text_view:
                if (!TextUtils.equals(startEinsWochentagTextView.getText().toString(), "--:--")) {
                    dialog(1);
                }
                break;
            case R.id.heizintervall_startzeit_vier_wochentag_text_view:
                if (!TextUtils.equals(startVierWochentagTextView.getText().toString(), "--:--")) {
                    dialog(7);
                }
                break;
            case R.id.heizintervall_startzeit_wochenende_drei_text_view:
                if (!TextUtils.equals(startDreiWochenendeTextView.getText().toString(), "--:--")) {
                    dialog(13);
                }
                break;
            case R.id.heizintervall_startzeit_wochenende_eins_text_view:
                if (!TextUtils.equals(startEinsWochenendeTextView.getText().toString(), "--:--")) {
                    dialog(9);
                }
                break;
            case R.id.heizintervall_startzeit_wochenende_vier_text_view:
                if (!TextUtils.equals(startVierWochenendeTextView.getText().toString(), "--:--")) {
                    dialog(15);
                }
                break;
            case R.id.heizintervall_startzeit_wochenende_zwei_text_view:
                if (!TextUtils.equals(startZweiWochenendeTextView.getText().toString(), "--:--")) {
                    dialog(11);
                }
                break;
            case R.id.heizintervall_startzeit_zwei_wochentag_text_view:
                if (!TextUtils.equals(startZweiWochentagTextView.getText().toString(), "--:--")) {
                    dialog(3);
                }
                break;
        }

        // consumed, so the time picker does not open as well
        return true;
    }

    /**
     * Formats the picked time as HH:MM and checks it against the day's other switch points. Only
     * on success does it store the time and update the tapped view; on a collision nothing changes
     * and a toast is shown. The seconds argument is not used.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

        Schaltzeitenkollission schaltzeitenkollission = new Schaltzeitenkollission();
        String zeit;

        // Hours below 10 get a leading zero, and a zero minute becomes "00". Non-zero minutes are
        // used as they are, which gives two digits because the picker offers only multiples of
        // ten. Examples: 7:30 gives "07:30" and 14:00 gives "14:00".
        if (hourOfDay < 10) {
            if (minute == 0) {
                zeit = "0" + hourOfDay + ":" + minute + "0";
            } else {
                zeit = "0" + hourOfDay + ":" + minute;
            }
        } else {
            if (minute == 0) {
                zeit = hourOfDay + ":" + minute + "0";
            } else {
                zeit = hourOfDay + ":" + minute;
            }
        }


        // Weekday slots are checked against freitag using their own number, 1 to 8.
        if (wochentag) {
            if (schaltzeitenkollission.
                    pruefeEinzelzeit(profilVerwaltung.freitag, zeit, heizzeit)) {
                // berechneStrings turns the "HH:MM" text into the int value stored in the profile,
                // and setzeSchaltzeiten writes it to the slot in heizzeit.
                setzeSchaltzeiten(Schaltzeitrechner.berechneStrings(zeit));
                tempTextView.setText(zeit);
            } else {
                Toast.makeText(this.activity, getString(R.string.heizzeit_kollission), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Weekend slots 9 to 16 are shifted down by 8, so pruefeEinzelzeit sees the same 1 to
            // 8 numbering as for weekdays. Example: slot 13, the third weekend start, is checked
            // as 5.
            if (schaltzeitenkollission.
                    pruefeEinzelzeit(profilVerwaltung.sonntag, zeit, heizzeit - 8)) {
                setzeSchaltzeiten(Schaltzeitrechner.berechneStrings(zeit));
                tempTextView.setText(zeit);
            } else {
                Toast.makeText(this.activity, getString(R.string.heizzeit_kollission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reloads profilVerwaltung from the singleton (the only assignment of that field) and redraws
     * both schedules. If the loading dialog is still visible, it then calls MyTimer.start(200) and
     * closes the dialog.
     */
    public void updateUI() {

        profilVerwaltung = BluetoothProfilVerwaltung.getInstance();

        aktualisiereWochentagUI();
        aktualisiereWochenendeUI();

        // Guarded so updateUI can also run when the loading dialog is no longer showing.
        if (animation.isSichtbar()) {
            MyTimer.start(200);
            animation.dialogDismiss();
        }
    }

    /**
     * The weekday switch points are sorted first, so the views are filled in the order
     * sortiereSchaltpunkte leaves in the fields. Each of the eight values is shown as a clock
     * time, or as "--:--" when it holds 255.
     */
    private void aktualisiereWochentagUI() {
        profilVerwaltung.freitag.sortiereSchaltpunkte();

        // berechneUhrzeitAusSchaltzeit turns a stored value back into clock text; 255 is never
        // passed to it here.
        if (profilVerwaltung.freitag.startzeitEins != 255) {
            startEinsWochentagTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.freitag.startzeitEins));
        } else {
            startEinsWochentagTextView.setText("--:--");
        }

        if (profilVerwaltung.freitag.endzeitEins != 255) {
            endeEinsWochentagTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.freitag.endzeitEins));
        } else {
            endeEinsWochentagTextView.setText("--:--");
        }

        if (profilVerwaltung.freitag.startzeitZwei != 255) {
            startZweiWochentagTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.freitag.startzeitZwei));
        } else {
            startZweiWochentagTextView.setText("--:--");
        }

        if (profilVerwaltung.freitag.endzeitZwei != 255) {
            endeZweiWochentagTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.freitag.endzeitZwei));
        } else {
            endeZweiWochentagTextView.setText("--:--");
        }

        if (profilVerwaltung.freitag.startzeitDrei != 255) {
            startDreiWochentagTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.freitag.startzeitDrei));
        } else {
            startDreiWochentagTextView.setText("--:--");
        }

        if (profilVerwaltung.freitag.endzeitDrei != 255) {
            endeDreiWochentagTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.freitag.endzeitDrei));
        } else {
            endeDreiWochentagTextView.setText("--:--");
        }

        if (profilVerwaltung.freitag.startzeitVier != 255) {
            startVierWochentagTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.freitag.startzeitVier));
        } else {
            startVierWochentagTextView.setText("--:--");
        }

        if (profilVerwaltung.freitag.endzeitVier != 255) {
            endeVierWochentagTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.freitag.endzeitVier));
        } else {
            endeVierWochentagTextView.setText("--:--");
        }
    }

    /**
     * Mirrors aktualisiereWochentagUI for the weekend schedule in profilVerwaltung.sonntag,
     * including the sort before reading.
     */
    private void aktualisiereWochenendeUI() {
        profilVerwaltung.sonntag.sortiereSchaltpunkte();

        if (profilVerwaltung.sonntag.startzeitEins != 255) {
            startEinsWochenendeTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.startzeitEins));
        } else  {
            startEinsWochenendeTextView.setText("--:--");
        }

        if (profilVerwaltung.sonntag.endzeitEins != 255) {
            endeEinsWochenendeTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitEins));
        } else  {
            endeEinsWochenendeTextView.setText("--:--");
        }

        if (profilVerwaltung.sonntag.startzeitZwei != 255) {
            startZweiWochenendeTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.startzeitZwei));
        } else {
            startZweiWochenendeTextView.setText("--:--");
        }

        if (profilVerwaltung.sonntag.endzeitZwei != 255) {
            endeZweiWochenendeTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitZwei));
        } else {
            endeZweiWochenendeTextView.setText("--:--");
        }

        if (profilVerwaltung.sonntag.startzeitDrei != 255) {
            startDreiWochenendeTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.startzeitDrei));
        } else {
            startDreiWochenendeTextView.setText("--:--");
        }

        if (profilVerwaltung.sonntag.endzeitDrei != 255) {
            endeDreiWochenendeTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitDrei));
        } else {
            endeDreiWochenendeTextView.setText("--:--");
        }

        if (profilVerwaltung.sonntag.startzeitVier != 255) {
            startVierWochenendeTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.startzeitVier));
        } else {
            startVierWochenendeTextView.setText("--:--");
        }

        if (profilVerwaltung.sonntag.endzeitVier != 255) {
            endeVierWochenendeTextView.setText(Schaltzeitrechner.
                    berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitVier));
        } else {
            endeVierWochenendeTextView.setText("--:--");
        }
    }

    /**
     * Opens a 24-hour picker starting at 00:00. The title shows the end-time string by default and
     * the start-time string when heizzeit is odd. setTimeInterval(1, 10, 60) limits minutes to
     * steps of ten, which the formatting in onTimeSet relies on.
     */
    private void oeffneUhrzeit() {
        TimePickerDialog uhrzeit = TimePickerDialog.newInstance(this,
                0, 0, 0, true);
        uhrzeit.setAccentColor(activity.getResources().getColor(R.color.hintergrund_schwarz));

        uhrzeit.setTitle(getResources().getString(R.string.endzeit));
        if (heizzeit % 2 != 0) {
            uhrzeit.setTitle(getResources().getString(R.string.startzeit));
        }
        uhrzeit.setTimeInterval(1, 10, 60);
        uhrzeit.setThemeDark(true);
        uhrzeit.setCancelColor(getResources().getColor(R.color.schriftfarbe_weiss));
        uhrzeit.setOkColor(getResources().getColor(R.color.schriftfarbe_weiss));

        // Fragment transactions commit asynchronously, so the lookup by tag right after show can
        // return null, and the null check covers that. The listener has already been passed to
        // newInstance.
        uhrzeit.show(getFragmentManager(), "tag");


        TimePickerDialog tpd = (TimePickerDialog) getFragmentManager().findFragmentByTag("tag");

        if (tpd != null) {
            tpd.setOnTimeSetListener(this);
        }
    }

    /**
     * Writes the value into the profile field for heizzeit; 0 or any number outside 1 to 16 writes
     * nothing. Setting a start also calls setzeEndzeit with its pair number, (heizzeit + 1) / 2,
     * so an unset end gets filled in. Example: heizzeit 11 writes sonntag.startzeitZwei and passes
     * pair 6.
     */
    private void setzeSchaltzeiten(int zeit) {
        switch (heizzeit) {
            case 1:
                profilVerwaltung.freitag.startzeitEins = zeit;
                setzeEndzeit(1,zeit);
                break;
            case 2:
                profilVerwaltung.freitag.endzeitEins = zeit;
                break;
            case 3:
                profilVerwaltung.freitag.startzeitZwei = zeit;
                setzeEndzeit(2,zeit);
                break;
            case 4:
                profilVerwaltung.freitag.endzeitZwei = zeit;
                break;
            case 5:
                profilVerwaltung.freitag.startzeitDrei = zeit;
                setzeEndzeit(3,zeit);
                break;
            case 6:
                profilVerwaltung.freitag.endzeitDrei = zeit;
                break;
            case 7:
                profilVerwaltung.freitag.startzeitVier = zeit;
                setzeEndzeit(4,zeit);
                break;
            case 8:
                profilVerwaltung.freitag.endzeitVier = zeit;
                break;
            case 9:
                profilVerwaltung.sonntag.startzeitEins = zeit;
                setzeEndzeit(5,zeit);
                break;
            case 10:
                profilVerwaltung.sonntag.endzeitEins = zeit;
                break;
            case 11:
                profilVerwaltung.sonntag.startzeitZwei = zeit;
                setzeEndzeit(6,zeit);
                break;
            case 12:
                profilVerwaltung.sonntag.endzeitZwei = zeit;
                break;
            case 13:
                profilVerwaltung.sonntag.startzeitDrei = zeit;
                setzeEndzeit(7,zeit);
                break;
            case 14:
                profilVerwaltung.sonntag.endzeitDrei = zeit;
                break;
            case 15:
                profilVerwaltung.sonntag.startzeitVier = zeit;
                setzeEndzeit(8,zeit);
                break;
            case 16:
                profilVerwaltung.sonntag.endzeitVier = zeit;
                break;

        }

    }

    /**
     * Asks for confirmation before clearing slot id, and only the OK button calls
     * deaktiviereSchaltpunkt. The dialog is not cancelable, so back and outside taps are ignored
     * and one of the two buttons must be pressed.
     */
    public void dialog(final int id) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(getResources().getString(R.string.loeschen));
        dialogBuilder.setMessage(getResources().getString(R.string.loeschen_der_heizzeit));
        dialogBuilder.setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Log.i("Heizprofil", "yy dialog() ok");
                deaktiviereSchaltpunkt(id);
            }
        });

        dialogBuilder.setNegativeButton(getResources().getString(R.string.abbrechen), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialogBuilder.setInverseBackgroundForced(false);
        AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        // The buttons exist only after show(), and getButton returns null before that, so their
        // colours are set here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor((activity.getResources().getColor
                (R.color.genius_ble_blau)));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor((activity.getResources().getColor
                (R.color.genius_ble_blau)));

    }

    /**
     * Sets the one field for the slot number back to 255 and shows "--:--". Its start or end
     * partner is left as it is, so clearing only a start keeps the end time and vice versa.
     * Numbers outside 1 to 16 do nothing.
     */
    private void deaktiviereSchaltpunkt(int zeit) {
        switch (zeit) {
            case 1:
                profilVerwaltung.freitag.startzeitEins = 255;
                startEinsWochentagTextView.setText("--:--");
                break;
            case 2:
                profilVerwaltung.freitag.endzeitEins = 255;
                endeEinsWochentagTextView.setText("--:--");
                break;
            case 3:
                profilVerwaltung.freitag.startzeitZwei = 255;
                startZweiWochentagTextView.setText("--:--");
                break;
            case 4:
                profilVerwaltung.freitag.endzeitZwei = 255;
                endeZweiWochentagTextView.setText("--:--");
                break;
            case 5:
                profilVerwaltung.freitag.startzeitDrei = 255;
                startDreiWochentagTextView.setText("--:--");
                break;
            case 6:
                profilVerwaltung.freitag.endzeitDrei = 255;
                endeDreiWochentagTextView.setText("--:--");
                break;
            case 7:
                profilVerwaltung.freitag.startzeitVier = 255;
                startVierWochentagTextView.setText("--:--");
                break;
            case 8:
                profilVerwaltung.freitag.endzeitVier = 255;
                endeVierWochentagTextView.setText("--:--");
                break;
            case 9:
                profilVerwaltung.sonntag.startzeitEins = 255;
                startEinsWochenendeTextView.setText("--:--");
                break;
            case 10:
                profilVerwaltung.sonntag.endzeitEins = 255;
                endeEinsWochenendeTextView.setText("--:--");
                break;
            case 11:
                profilVerwaltung.sonntag.startzeitZwei = 255;
                startZweiWochenendeTextView.setText("--:--");
                break;
            case 12:
                profilVerwaltung.sonntag.endzeitZwei = 255;
                endeZweiWochenendeTextView.setText("--:--");
                break;
            case 13:
                profilVerwaltung.sonntag.startzeitDrei = 255;
                startDreiWochenendeTextView.setText("--:--");
                break;
            case 14:
                profilVerwaltung.sonntag.endzeitDrei = 255;
                endeDreiWochenendeTextView.setText("--:--");
                break;
            case 15:
                profilVerwaltung.sonntag.startzeitVier = 255;
                startVierWochenendeTextView.setText("--:--");
                break;
            case 16:
                profilVerwaltung.sonntag.endzeitVier = 255;
                endeVierWochenendeTextView.setText("--:--");
                break;
            default:
                break;
        }
    }

    /**
     * Fills in the end of pair id (1 to 4 weekday, 5 to 8 weekend) only while that end still holds
     * 255; an end already set is kept. Example: a new start value s for pair 2, with endzeitZwei
     * at 255, sets endzeitZwei to s + 1 and shows it as clock text. The new end value is not run
     * through pruefeEinzelzeit.
     */
    public void setzeEndzeit(int id, int zeit) {
        switch (id) {
            case 1:
                if (profilVerwaltung.freitag.endzeitEins == 255) {
                    profilVerwaltung.freitag.endzeitEins = zeit + 1;
                    endeEinsWochentagTextView.setText(Schaltzeitrechner.
                            berechneUhrzeitAusSchaltzeit(profilVerwaltung.freitag.endzeitEins));
                }
                break;
            case 2:
                if (profilVerwaltung.freitag.endzeitZwei == 255) {
                    profilVerwaltung.freitag.endzeitZwei = zeit + 1;
                    endeZweiWochentagTextView.setText(Schaltzeitrechner.
                            berechneUhrzeitAusSchaltzeit(profilVerwaltung.freitag.endzeitZwei));
                }
                break;
            case 3:
                if (profilVerwaltung.freitag.endzeitDrei == 255) {
                    profilVerwaltung.freitag.endzeitDrei = zeit + 1;
                    endeDreiWochentagTextView.setText(Schaltzeitrechner.
                            berechneUhrzeitAusSchaltzeit(profilVerwaltung.freitag.endzeitDrei));
                }
                break;
            case 4:
                if (profilVerwaltung.freitag.endzeitVier == 255) {
                    profilVerwaltung.freitag.endzeitVier = zeit + 1;
                    endeVierWochentagTextView.setText(Schaltzeitrechner.
                            berechneUhrzeitAusSchaltzeit(profilVerwaltung.freitag.endzeitVier));
                }
                break;
            case 5:
                if (profilVerwaltung.sonntag.endzeitEins == 255) {
                    profilVerwaltung.sonntag.endzeitEins = zeit + 1;
                    endeEinsWochenendeTextView.setText(Schaltzeitrechner.
                            berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitEins));
                }
                break;
            case 6:
                if (profilVerwaltung.sonntag.endzeitZwei == 255) {
                    profilVerwaltung.sonntag.endzeitZwei = zeit + 1;
                    endeZweiWochenendeTextView.setText(Schaltzeitrechner.
                            berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitZwei));
                }
                break;
            case 7:
                if (profilVerwaltung.sonntag.endzeitDrei == 255) {
                    profilVerwaltung.sonntag.endzeitDrei = zeit + 1;
                    endeDreiWochenendeTextView.setText(Schaltzeitrechner.
                            berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitDrei));
                }
                break;
            case 8:
                if (profilVerwaltung.sonntag.endzeitVier == 255) {
                    profilVerwaltung.sonntag.endzeitVier = zeit + 1;
                    endeVierWochenendeTextView.setText(Schaltzeitrechner.
                            berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitVier));
                }
                break;
        }

    }
}
