/*
 * Shows and edits one day's heating schedule, the sonntag entry of the shared
 * BluetoothProfilVerwaltung, as four intervals with a start and an end time. Creation shows a
 * waiting animation and reads the profile from the first device on a background thread; updateUI
 * then fetches the profile, fills the eight time fields and closes the animation. A tap records
 * the slot in heizzeit and tempTextView and opens a time picker whose result onTimeSet checks and
 * stores; a long tap offers to clear the slot. profilVerwaltung is assigned only in updateUI, so
 * editing and sending rely on updateUI having run first.
 */
package com.taltania.mote200.activities.fragmentProfil;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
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
import com.taltania.mote200.hilfsklassen.Schaltzeitenkollission;
import com.taltania.mote200.hilfsklassen.Schaltzeitrechner;
import com.taltania.mote200.profildaten.BluetoothProfilVerwaltung;
import com.taltania.mote200.sammlungen.RaumVerwaltung;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

/**
 * The fragment is its own click, long-click and time-set listener, so all eight time fields share
 * one handler and the picker reports back here.
 */
public class BluetoothHeizprofilFragment extends Fragment
                                        implements View.OnClickListener, View.OnLongClickListener, TimePickerDialog.OnTimeSetListener {

    /**
     * The eight fields are paired per interval; each shows "--:--" when its slot in the profile
     * holds 255.
     */
    private TextView startEinsTextView;
    private TextView endeEinsTextView;

    private TextView startZweiTextView;
    private TextView endeZweiTextView;

    private TextView startDreiTextView;
    private TextView endeDreiTextView;

    private TextView startVierTextView;
    private TextView endeVierTextView;

    /**
     * Assigned only in updateUI from BluetoothProfilVerwaltung.getInstance(); every read or write
     * of sonntag in this class goes through it.
     */
    private BluetoothProfilVerwaltung profilVerwaltung;

    /**
     * The field that the next onTimeSet writes into; onClick sets it together with heizzeit, so
     * the two always name the same slot.
     */
    private TextView tempTextView;
    private int heizzeit = 0; // 1 = startzeitEins, 2 = endzeitEins, 3 = startzeitZwei, 4 = endzeitZwei,...

    private BluetoothStartActivity activity;
    private BleAdapterService adapterService;
    private RaumVerwaltung raumVerwaltung;
    private DialogAnimation animation;
    /**
     * Created without a looper argument in onCreate, so it binds to the main thread, and the
     * delayed dismissal in updateUI runs there.
     */
    private Handler handler;

    // starte das Senden vom Schaltprofil
    Thread schreibeDaten = new Thread(new Runnable() {
        @Override
        public void run() {
            // Writes the serialized sonntag profile to all devices through the activity; the
            // transfer button wraps this Thread in a new Thread each time, so only its run method
            // is reused.
            activity.schreibeDatenAnAlle(UUID.COMET_SWITCH_POINT_MONDAY, profilVerwaltung.sonntag.getBytes(), 1);
        }
    });

    // lese das Heizprofil vom ersten verbundenen Gerät
    Thread leseDaten = new Thread(new Runnable() {
        @Override
        public void run() {
            // Reads from the first entry of zuVerbindendeGeraete, so that list needs at least one
            // device before onCreate; nothing here waits for the result.
            adapterService.readData(UUID.COMET_SWITCH_POINT_SUNDAY,
                                    raumVerwaltung.zuVerbindendeGeraete.get(0).gatt);
        }
    });

    public static BluetoothHeizprofilFragment newInstance() {
        BluetoothHeizprofilFragment fragment = new BluetoothHeizprofilFragment();
        return fragment;
    }

    public BluetoothHeizprofilFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        // The hosting activity must be a BluetoothStartActivity or this cast throws
        // ClassCastException; the room list and the adapter service come from it, and the
        // animation is built on it.
        activity = (BluetoothStartActivity) getActivity();
        raumVerwaltung = activity.gibRaumVerwaltung();
        adapterService = activity.getAdapterService();
        animation = new DialogAnimation(activity);

        // The animation stays up while the read is pending and is closed only by updateUI.
        animation.showDialog(getString(R.string.empfange_heizprofil));
        // leseDaten is a field Thread, so it can be started once per fragment instance; a second
        // start would throw IllegalThreadStateException.
        leseDaten.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bluetooth_heizprofil, container, false);

        // Each time field gets both listeners; onClick opens the picker and onLongClick offers
        // deletion, both matched by view id.
        startEinsTextView = view.findViewById(R.id.heizintervall_startzeit_eins_wochentag_text_view);
        startEinsTextView.setOnClickListener(this);
        startEinsTextView.setOnLongClickListener(this);

        endeEinsTextView = view.findViewById(R.id.heizintervall_endzeit_eins_wochentag_text_view);
        endeEinsTextView.setOnClickListener(this);
        endeEinsTextView.setOnLongClickListener(this);

        startZweiTextView = view.findViewById(R.id.heizintervall_startzeit_zwei_wochentag_text_view);
        startZweiTextView.setOnClickListener(this);
        startZweiTextView.setOnLongClickListener(this);

        endeZweiTextView = view.findViewById(R.id.heizintervall_endzeit_zwei_wochentag_text_view);
        endeZweiTextView.setOnClickListener(this);
        endeZweiTextView.setOnLongClickListener(this);

        startDreiTextView = view.findViewById(R.id.heizintervall_startzeit_drei_wochentag_text_view);
        startDreiTextView.setOnClickListener(this);
        startDreiTextView.setOnLongClickListener(this);

        endeDreiTextView = view.findViewById(R.id.heizintervall_endzeit_drei_wochentag_text_view);
        endeDreiTextView.setOnClickListener(this);
        endeDreiTextView.setOnLongClickListener(this);

        startVierTextView = view.findViewById(R.id.heizintervall_startzeit_vier_wochentag_text_view);
        startVierTextView.setOnClickListener(this);
        startVierTextView.setOnLongClickListener(this);

        endeVierTextView = view.findViewById(R.id.heizintervall_endzeit_wochentag_vier_text_view);
        endeVierTextView.setOnClickListener(this);
        endeVierTextView.setOnLongClickListener(this);

        Button uebertrageButton = view.findViewById(R.id.uebertrage_bluetooth_heizprofil_woche_button);
        uebertrageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An interval that has a start but no end blocks sending; only a toast is shown
                // and no thread starts.
                if(profilVerwaltung.sonntag.startOhneEnde()) {
                    Toast.makeText(activity, getResources().getString(R.string.toast_invalide_uhrzeiten), Toast.LENGTH_LONG).show();
                } else {
                    activity.starteSendenDialog();
                    // ein Thread lässt sich nur einmal starten, daher bei jedem Senden neu
                    new Thread(schreibeDaten).start();
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {
        // Maps each view id to a slot number: odd numbers are start times and even numbers end
        // times, and slot n belongs to interval (n+1)/2, e.g. the start of interval three is 5.
        switch (view.getId()) {

            case R.id.heizintervall_startzeit_eins_wochentag_text_view: {
                tempTextView = startEinsTextView;
                heizzeit = 1;
                oeffneUhrzeit();
            }break;

            case R.id.heizintervall_endzeit_eins_wochentag_text_view: {
                tempTextView = endeEinsTextView;
                heizzeit = 2;
                oeffneUhrzeit();
            }break;

            case R.id.heizintervall_startzeit_zwei_wochentag_text_view: {
                tempTextView = startZweiTextView;
                heizzeit = 3;
                oeffneUhrzeit();
            }break;

            case R.id.heizintervall_endzeit_zwei_wochentag_text_view: {
                tempTextView = endeZweiTextView;
                heizzeit = 4;
                oeffneUhrzeit();
            }break;

            case R.id.heizintervall_startzeit_drei_wochentag_text_view: {
                tempTextView = startDreiTextView;
                heizzeit = 5;
                oeffneUhrzeit();
            }break;

            case R.id.heizintervall_endzeit_drei_wochentag_text_view: {
                tempTextView = endeDreiTextView;
                heizzeit = 6;
                oeffneUhrzeit();
            }break;

            case R.id.heizintervall_startzeit_vier_wochentag_text_view: {
                tempTextView = startVierTextView;
                heizzeit = 7;
                oeffneUhrzeit();
            }break;

            case R.id.heizintervall_endzeit_wochentag_vier_text_view: {
                tempTextView = endeVierTextView;
                heizzeit = 8;
                oeffneUhrzeit();
            }break;
        }
    }


    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {

            case R.id.heizintervall_startzeit_eins_wochentag_text_view : {
                // A field showing the "--:--" placeholder holds no time, so long-pressing it opens
                // no dialog, but the long click is still consumed below.
                if(!TextUtils.equals(startEinsTextView.getText().toString(), "--:--")) {
                    dialog(1);
                }
            } break;

            case R.id.heizintervall_endzeit_eins_wochentag_text_view: {
                if(!TextUtils.equals(endeEinsTextView.getText().toString(), "--:--")) {
                    dialog(2);
                }
            } break;

            case R.id.heizintervall_startzeit_zwei_wochentag_text_view : {
                if(!TextUtils.equals(startZweiTextView.getText().toString(), "--:--")) {
                    dialog(3);
                }
            } break;

            case R.id.heizintervall_endzeit_zwei_wochentag_text_view: {
                if(!TextUtils.equals(endeZweiTextView.getText().toString(), "--:--")) {
                    dialog(4);
                }
            } break;

            case R.id.heizintervall_startzeit_drei_wochentag_text_view : {
                if(!TextUtils.equals(startDreiTextView.getText().toString(), "--:--")) {
                    dialog(5);
                }
            } break;

            case R.id.heizintervall_endzeit_drei_wochentag_text_view: {
                if(!TextUtils.equals(endeDreiTextView.getText().toString(), "--:--")) {
                    dialog(6);
                }
            } break;

            case R.id.heizintervall_startzeit_vier_wochentag_text_view : {
                if(!TextUtils.equals(startVierTextView.getText().toString(), "--:--")) {
                    dialog(7);
                }
            } break;

            case R.id.heizintervall_endzeit_wochentag_vier_text_view: {
                if(!TextUtils.equals(endeVierTextView.getText().toString(), "--:--")) {
                    dialog(8);
                }
            } break;
        }
        // Returning true consumes the long click, so the normal click does not follow.
        return true;
    }

    @Override
    public void onTimeSet(TimePickerDialog dialog, int stunde, int minute, int sekunde) {

        Schaltzeitenkollission schaltzeitenkollission = new Schaltzeitenkollission();
        String zeit;

        // Builds an "HH:MM" string. The picker allows minutes only in steps of ten, so minute is
        // either 0, which needs an extra "0", or already two digits. Example: 7 h 0 min gives
        // "07:00", 14 h 30 min gives "14:30".
        if(stunde < 10) {
            if(minute == 0) {
                zeit = "0" + stunde + ":" + minute + "0";
            } else {
                zeit = "0" + stunde + ":" + minute;
            }
        } else {
            if(minute == 0) {
                zeit = stunde + ":" + minute + "0";
            } else {
                zeit = stunde + ":" + minute;
            }
        }

        // pruefeEinzelzeit decides whether the new time fits this slot given the rest of the day's
        // profile; on failure neither the profile nor the field changes.
        boolean erfolgreich = schaltzeitenkollission.pruefeEinzelzeit(profilVerwaltung.sonntag, zeit, heizzeit);

        if(erfolgreich) {
            // berechneStrings turns the text into the integer form kept in the profile, and
            // setzeSchaltzeit uses heizzeit to pick the field to store it in.
            setzeSchaltzeit(Schaltzeitrechner.berechneStrings(zeit));
            // The field is set straight from zeit without aktualisiereUI, so the slots are not
            // re-sorted until the next updateUI.
            tempTextView.setText(zeit);
        } else {
            Toast.makeText(activity, getResources().getString(R.string.heizzeit_kollission), Toast.LENGTH_SHORT).show();
        }
    }

    public void updateUI() {

        // Replaces profilVerwaltung with the current singleton before redrawing, so the fields
        // show whatever that instance holds at this moment.
        profilVerwaltung = BluetoothProfilVerwaltung.getInstance();
        aktualisiereUI();

        // The animation is closed only if it is still visible, and only after a 1500 ms delay.
        if( animation.isSichtbar() ) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("HeizprofilFrag", "yy updateUI(): dialogDismiss()");
                    animation.dialogDismiss();
                }
            }, 1500);

        }
    }

    private void oeffneUhrzeit() {

        // The picker opens at 00:00 in 24-hour mode with this fragment passed as its listener.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(BluetoothHeizprofilFragment.this,
                0, 0, 0, true);
        timePickerDialog.setAccentColor(activity.getResources().getColor(R.color.hintergrund_schwarz));
        timePickerDialog.setTitle(getString(R.string.startzeit));
        // Even slot numbers are end times, so the start-time title set just before is replaced.
        if (heizzeit%2 == 0) {
            timePickerDialog.setTitle(getString(R.string.endzeit));
        }
        // Hours step by one and minutes by ten, which keeps the minute values onTimeSet has to
        // format at two digits or zero.
        timePickerDialog.setTimeInterval(1,10,60);
        timePickerDialog.setThemeDark(true);
        timePickerDialog.setCancelColor(getResources().getColor(R.color.schriftfarbe_weiss));
        timePickerDialog.setOkColor(getResources().getColor(R.color.schriftfarbe_weiss));
        timePickerDialog.show(getFragmentManager(), "tag");

        // After showing, the dialog registered under the tag "tag" is given this fragment as
        // listener again; if the lookup returns null, the listener passed to newInstance stays in
        // place.
        TimePickerDialog tpd = (TimePickerDialog) getFragmentManager().findFragmentByTag("tag");
        if(tpd != null){
            tpd.setOnTimeSetListener(this);
        }
    }

    // aktualisiere die Übersicht der Schaltzeiten
    private void aktualisiereUI() {

        // Sorting runs before any slot is read, so every field shows its slot as
        // sortiereSchaltpunkte has left it.
        profilVerwaltung.sonntag.sortiereSchaltpunkte();

        // 255 marks an unused slot and is shown as "--:--"; any other value is converted to clock
        // text.
        if (profilVerwaltung.sonntag.startzeitEins != 255) {
            startEinsTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.startzeitEins));
        } else {
            startEinsTextView.setText("--:--");
        }

        if (profilVerwaltung.sonntag.endzeitEins != 255) {
            endeEinsTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitEins));
        } else {
            endeEinsTextView.setText("--:--");
        }

        if (profilVerwaltung.sonntag.startzeitZwei != 255) {
            startZweiTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.startzeitZwei));
        } else {
            startZweiTextView.setText("--:--");
        }

        if (profilVerwaltung.sonntag.endzeitZwei != 255) {
            endeZweiTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitZwei));
        } else {
            endeZweiTextView.setText("--:--");
        }

        if (profilVerwaltung.sonntag.startzeitDrei != 255) {
            startDreiTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.startzeitDrei));
        } else {
            startDreiTextView.setText("--:--");
        }

        if (profilVerwaltung.sonntag.endzeitDrei != 255) {
            endeDreiTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitDrei));
        } else {
            endeDreiTextView.setText("--:--");
        }

        if (profilVerwaltung.sonntag.startzeitVier != 255) {
            startVierTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.startzeitVier));
        } else {
            startVierTextView.setText("--:--");
        }

        if (profilVerwaltung.sonntag.endzeitVier != 255) {
            endeVierTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitVier));
        } else {
            endeVierTextView.setText("--:--");
        }
    }

    // setze die gewählte Schaltzeit für den aktuellen Schaltpunkt
    private void setzeSchaltzeit( int schaltzeit) {
        // Only the four start cases call setzeEndzeit, passing the interval number 1 to 4 rather
        // than the slot number; setting an end never touches the start. Example: heizzeit 3 stores
        // startzeitZwei and calls setzeEndzeit(2, schaltzeit).
        switch (heizzeit) {
            case 1: {
                profilVerwaltung.sonntag.startzeitEins = schaltzeit;

                setzeEndzeit(1, schaltzeit);

            } break;
            case 2: {
                profilVerwaltung.sonntag.endzeitEins = schaltzeit;
            } break;
            case 3: {
                profilVerwaltung.sonntag.startzeitZwei = schaltzeit;

                setzeEndzeit(2, schaltzeit);

            } break;
            case 4: {
                profilVerwaltung.sonntag.endzeitZwei = schaltzeit;
            } break;
            case 5: {
                profilVerwaltung.sonntag.startzeitDrei = schaltzeit;

                setzeEndzeit(3, schaltzeit);

            } break;
            case 6: {
                profilVerwaltung.sonntag.endzeitDrei = schaltzeit;
            } break;
            case 7: {
                profilVerwaltung.sonntag.startzeitVier = schaltzeit;

                setzeEndzeit(4, schaltzeit);

            } break;
            case 8: {
                profilVerwaltung.sonntag.endzeitVier = schaltzeit;
            } break;
        }
    }


    /**
     * Asks before clearing slot id, numbered as in heizzeit from 1 to 8. The dialog is not
     * cancelable, so back or an outside touch does not close it and one of the two buttons must be
     * chosen.
     */
    public void dialog(final int id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.loeschen));

        builder.setMessage(getString(R.string.loeschen_der_heizzeit));

        builder.setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i("Heizprofil", "yy dialog() ok");
                deaktiviereSchaltpunkt(id);
            }
        });

        // Cancel only closes the dialog and leaves slot and field as they are.
        builder.setNegativeButton(getString(R.string.abbrechen), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setInverseBackgroundForced(false);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // The button colours are set after show(), since getButton gives the buttons only once the
        // dialog has been created.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.genius_ble_blau));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.genius_ble_blau));
    }


    // setzt den gewählten Schaltpunkt auf inaktiv (255) und leert seine Anzeige
    private void deaktiviereSchaltpunkt(int schaltpunkt) {
        // Clears only the chosen slot; removing an end while its start stays leaves a start
        // without an end, which the transfer button then refuses to send.
        switch (schaltpunkt) {

            case 1: {
                profilVerwaltung.sonntag.startzeitEins = 255;
                startEinsTextView.setText("--:--");
            } break;
            case 2: {
                endeEinsTextView.setText("--:--");
                profilVerwaltung.sonntag.endzeitEins = 255;
            } break;
            case 3: {
                startZweiTextView.setText("--:--");
                profilVerwaltung.sonntag.startzeitZwei = 255;
            } break;
            case 4: {
                endeZweiTextView.setText("--:--");
                profilVerwaltung.sonntag.endzeitZwei = 255;
            } break;
            case 5: {
                startDreiTextView.setText("--:--");
                profilVerwaltung.sonntag.startzeitDrei = 255;
            } break;
            case 6: {
                endeDreiTextView.setText("--:--");
                profilVerwaltung.sonntag.endzeitDrei = 255;
            } break;
            case 7: {
                startVierTextView.setText("--:--");
                profilVerwaltung.sonntag.startzeitVier = 255;
            } break;
            case 8: {
                endeVierTextView.setText("--:--");
                profilVerwaltung.sonntag.endzeitVier = 255;
            } break;
        }
    }


    // beim Einstellen der Startzeit wird automatisch eine Endzeit einen Schritt später gesetzt, falls noch keine existiert
    public void setzeEndzeit(int intervall, int startzeit) {

        // Skipped when the end already holds a time, so an end chosen earlier is kept. Example:
        // start 40 with end 255 gives end 41, while start 40 with end 45 leaves 45.
        switch (intervall) {

            case 1: {
                if(profilVerwaltung.sonntag.endzeitEins == 255) {
                    profilVerwaltung.sonntag.endzeitEins = startzeit + 1;
                    endeEinsTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitEins));
                }
            } break;
            case 2: {
                if(profilVerwaltung.sonntag.endzeitZwei == 255) {
                    profilVerwaltung.sonntag.endzeitZwei = startzeit + 1;
                    endeZweiTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitZwei));
                }
            } break;
            case 3: {
                if(profilVerwaltung.sonntag.endzeitDrei == 255) {
                    profilVerwaltung.sonntag.endzeitDrei = startzeit + 1;
                    endeDreiTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitDrei));
                }
            } break;
            case 4: {
                if(profilVerwaltung.sonntag.endzeitVier == 255) {
                    profilVerwaltung.sonntag.endzeitVier = startzeit + 1;
                    endeVierTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(profilVerwaltung.sonntag.endzeitVier));
                }
            } break;
        }

    }


}
