/*
 * Fragment that shows and edits one weekday's heating schedule: up to four intervals, each with a
 * start and an end, held in a Schaltzeit object shared with the BluetoothProfilVerwaltung
 * singleton. updateUI fetches the singleton, and aktualisiereUI copies that day's Schaltzeit into
 * eight labels, showing the value 255 as "--:--". A tap on a label records which slot (heizzeit
 * 1–8, odd for starts and even for ends) and which label are active, then opens a time picker.
 * onTimeSet formats the chosen time, checks it for collisions and writes it into both the object
 * and the label. A long tap on a set label asks for confirmation and resets that slot to 255;
 * updateUI must run after the view exists and before any edit, because profilVerwaltung is only
 * assigned there.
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
import com.taltania.mote200.hilfsklassen.Schaltzeitenkollission;
import com.taltania.mote200.hilfsklassen.Schaltzeitrechner;
import com.taltania.mote200.profildaten.BluetoothProfilVerwaltung;
import com.taltania.mote200.profildaten.Schaltzeit;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

/**
 * The fragment is its own click, long-click and time-set listener, so the shared fields heizzeit
 * and tempTextView carry the tapped slot from onClick through to onTimeSet.
 */
public class WochentagItemFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Argument key for the heading text; it is read back in onCreate.
     */
    private static final String WOCHENTAG = "wochentag";
    /**
     * Argument key for the day number; weiseSchaltzeitZu and initialisiereSchaltzeit map 1 to
     * montag through 7 to sonntag.
     */
    private static final String TAG_DER_WOCHE = "tagDerWoche";
    private String wochentag = "";
    /**
     * Stays 0 when no arguments were given; no case in the day switches matches 0, so that day is
     * never read or written.
     */
    private int tagDerWoche = 0;
    /**
     * tempTextView is the label that receives the next accepted time; it is set in onClick before
     * the picker opens and stays null until the first tap.
     */
    private TextView startEinsTextView, endeEinsTextView, startZweiTextView, endeZweiTextView, startDreiTextView, endeDreiTextView, startVierTextView, endeVierTextView, tempTextView;
    /**
     * Null until updateUI runs; weiseSchaltzeitZu and initialisiereSchaltzeit dereference it.
     */
    private BluetoothProfilVerwaltung profilVerwaltung;
    /**
     * Slot selector for the time picker: 1/2 are interval one start/end, up to 7/8 for interval
     * four. It is 0 until the first tap, and setzeSchaltzeit ignores 0.
     */
    private int heizzeit = 0;
    /**
     * Placeholder only; initialisiereSchaltzeit replaces it with the day's object from
     * profilVerwaltung, after which edits here change that same object.
     */
    private Schaltzeit schaltzeiten = new Schaltzeit();
    // Hier holen wir uns eine Referenz auf die Activity
    private BluetoothStartActivity activity;

    /**
     * Passes day number and heading through the argument bundle rather than setters, because
     * Android restores the arguments when it re-creates the fragment and calls the empty
     * constructor.
     */
    public static WochentagItemFragment newInstance(int tagDerWoche, String wochentag) {
        WochentagItemFragment fragment = new WochentagItemFragment();
        Bundle args = new Bundle();
        args.putInt(TAG_DER_WOCHE, tagDerWoche);
        args.putString(WOCHENTAG, wochentag);
        fragment.setArguments(args);
        return fragment;
    }

    public WochentagItemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getArguments() != null) {
            tagDerWoche = getArguments().getInt(TAG_DER_WOCHE);
            wochentag = getArguments().getString(WOCHENTAG);
        }

        // The cast requires the host to be BluetoothStartActivity; any other host makes it throw
        // ClassCastException. The reference is later used for toasts, dialogs and colour lookups.
        activity = (BluetoothStartActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth_heizprofil, container, false);


        TextView ueberschriftTextView = view.findViewById(R.id.ueberschrift_bluetooth_heizprofil_text_view);
        ueberschriftTextView.setText(wochentag);
        // This shared layout has a copy-to-week button; the single-day view hides it with GONE so
        // it also takes up no space.
        Button uebertrageAufWocheButton = view.findViewById(R.id.uebertrage_bluetooth_heizprofil_woche_button);
        uebertrageAufWocheButton.setVisibility(View.GONE);

        // Heizintervall 1
        startEinsTextView = view.findViewById(R.id.heizintervall_startzeit_eins_wochentag_text_view);
        // Each of the eight labels gets both listeners: a tap sets a time, and a long tap clears
        // it.
        startEinsTextView.setOnClickListener(this);
        startEinsTextView.setOnLongClickListener(this);
        endeEinsTextView = view.findViewById(R.id.heizintervall_endzeit_eins_wochentag_text_view);
        endeEinsTextView.setOnClickListener(this);
        endeEinsTextView.setOnLongClickListener(this);
        // Heizintervall 2
        startZweiTextView = view.findViewById(R.id.heizintervall_startzeit_zwei_wochentag_text_view);
        startZweiTextView.setOnClickListener(this);
        startZweiTextView.setOnLongClickListener(this);
        endeZweiTextView = view.findViewById(R.id.heizintervall_endzeit_zwei_wochentag_text_view);
        endeZweiTextView.setOnClickListener(this);
        endeZweiTextView.setOnLongClickListener(this);
        // Heizintervall 3
        startDreiTextView = view.findViewById(R.id.heizintervall_startzeit_drei_wochentag_text_view);
        startDreiTextView.setOnClickListener(this);
        startDreiTextView.setOnLongClickListener(this);
        endeDreiTextView = view.findViewById(R.id.heizintervall_endzeit_drei_wochentag_text_view);
        endeDreiTextView.setOnClickListener(this);
        endeDreiTextView.setOnLongClickListener(this);
        // Heizintervall 4
        startVierTextView = view.findViewById(R.id.heizintervall_startzeit_vier_wochentag_text_view);
        startVierTextView.setOnClickListener(this);
        startVierTextView.setOnLongClickListener(this);
        endeVierTextView = view.findViewById(R.id.heizintervall_endzeit_wochentag_vier_text_view);
        endeVierTextView.setOnClickListener(this);
        endeVierTextView.setOnLongClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Each case remembers the tapped label and its slot number before opening the picker,
        // because onTimeSet receives only the time and reads both fields to know where the result
        // belongs.
        switch (view.getId()) {
            // Heizintervall 1
            case R.id.heizintervall_startzeit_eins_wochentag_text_view:
                tempTextView = startEinsTextView;
                heizzeit = 1;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_endzeit_eins_wochentag_text_view:
                tempTextView = endeEinsTextView;
                heizzeit = 2;
                oeffneUhrzeit();
                break;
            // Heizintervall 2
            case R.id.heizintervall_startzeit_zwei_wochentag_text_view:
                tempTextView = startZweiTextView;
                heizzeit = 3;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_endzeit_zwei_wochentag_text_view:
                tempTextView = endeZweiTextView;
                heizzeit = 4;
                oeffneUhrzeit();
                break;
            // Heizintervall 3
            case R.id.heizintervall_startzeit_drei_wochentag_text_view:
                tempTextView = startDreiTextView;
                heizzeit = 5;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_endzeit_drei_wochentag_text_view:
                tempTextView = endeDreiTextView;
                heizzeit = 6;
                oeffneUhrzeit();
                break;
            // Heizintervall 4
            case R.id.heizintervall_startzeit_vier_wochentag_text_view:
                tempTextView = startVierTextView;
                heizzeit = 7;
                oeffneUhrzeit();
                break;
            case R.id.heizintervall_endzeit_wochentag_vier_text_view:
                tempTextView = endeVierTextView;
                heizzeit = 8;
                oeffneUhrzeit();
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A slot already showing "--:--" is empty, so no delete dialog is offered for it. The
        // number passed to dialog uses the same 1–8 numbering as heizzeit.
        switch (view.getId()) {
            // Heizintervall 1
            case R.id.heizintervall_startzeit_eins_wochentag_text_view:
                if (!TextUtils.equals(startEinsTextView.getText().toString(), "--:--")) {
                    dialog(1);
                }
                break;
            case R.id.heizintervall_endzeit_eins_wochentag_text_view:
                if (!TextUtils.equals(endeEinsTextView.getText().toString(), "--:--")) {
                    dialog(2);
                }
                break;
            // Heizintervall 2
            case R.id.heizintervall_startzeit_zwei_wochentag_text_view:
                if (!TextUtils.equals(startZweiTextView.getText().toString(), "--:--")) {
                    dialog(3);
                }
                break;
            case R.id.heizintervall_endzeit_zwei_wochentag_text_view:
                if (!TextUtils.equals(endeZweiTextView.getText().toString(), "--:--")) {
                    dialog(4);
                }
                break;
            // Heizintervall 3
            case R.id.heizintervall_startzeit_drei_wochentag_text_view:
                if (!TextUtils.equals(startDreiTextView.getText().toString(), "--:--")) {
                    dialog(5);
                }
                break;
            case R.id.heizintervall_endzeit_drei_wochentag_text_view:
                if (!TextUtils.equals(endeDreiTextView.getText().toString(), "--:--")) {
                    dialog(6);
                }
                break;
            // Heizintervall 4
            case R.id.heizintervall_startzeit_vier_wochentag_text_view:
                if (!TextUtils.equals(startVierTextView.getText().toString(), "--:--")) {
                    dialog(7);
                }
                break;
            case R.id.heizintervall_endzeit_wochentag_vier_text_view:
                if (!TextUtils.equals(endeVierTextView.getText().toString(), "--:--")) {
                    dialog(8);
                }
                break;
        }
        // Returning true consumes the long click, so the time picker does not open as well.
        return true;
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        /**
         * Auswahl der Heizzeit:
         * 1 = startzeit_eins;
         * 2 = endzeit_eins;
         * 3 = startzeit_zwei;
         * 4 = endzeit_zwei;
         * 5 = startzeit_drei;
         * 6 = endzeit_drei;
         * 7 = startzeit_vier;
         * 8 = endzeit_vier;
         */
        String uhrzeit;

        // A new checker is built for each selection; it receives the current object, the formatted
        // time and the slot.
        Schaltzeitenkollission schaltzeitenkollission = new Schaltzeitenkollission();
        // Wenn die Stunde kleiner als 10 ist
        if (hourOfDay < 10) {
            // Wenn die Minute 0 ist
            if (minute == 0) {
                uhrzeit = "0" + hourOfDay + ":" + minute + "0";
            } else {  // Wenn die Minute grösser als 0 ist
                uhrzeit = "0" + hourOfDay + ":" + minute;
            }
        }
        // Wenn die Stunde grösser oder gleich 10 ist
        else {
            // Wenn die Minute 0 ist
            if (minute == 0) {
                uhrzeit = hourOfDay + ":" + minute + "0";
            } else {  // Wenn die Minute grösser als 0 ist
                uhrzeit = hourOfDay + ":" + minute;
            }
        }

        // Prüfe, ob die neue Zeit mit bereits eingegebenen Zeiten kollidiert
        if (schaltzeitenkollission.pruefeEinzelzeit(schaltzeiten, uhrzeit, heizzeit)) {
            // Only an accepted time reaches the model and the label. The string is converted back
            // to a numeric switch point, which setzeSchaltzeit stores in the slot chosen by
            // heizzeit.
            setzeSchaltzeit(Schaltzeitrechner.berechneStrings(uhrzeit));
            tempTextView.setText(uhrzeit);
        }
        // Wenn die Kollision auf eine Schaltzeit deutet, wird die letzte Zeit nicht übernommen
        else {
            // On a collision neither the object nor the label changes, so the previous value stays
            // visible.
            Toast.makeText(activity, "Die Heizzeit kollieidiert mit einem bereits eingestellten Heizintervall.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Initialisiere die korrekte Instanz von BluetoothProfilverwaltung() und akutalisiere die UI
     */
    public void updateUI() {
        // The singleton has to be fetched before aktualisiereUI, because initialisiereSchaltzeit
        // reads the day's object from it.
        profilVerwaltung = BluetoothProfilVerwaltung.getInstance();
        aktualisiereUI();
    }

    private void oeffneUhrzeit() {
        // Starts at 00:00:00 in 24-hour mode, with this fragment as the callback.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, 0, 0, 0, true);
        timePickerDialog.setAccentColor(activity.getResources().getColor(R.color.hintergrund_schwarz));
        timePickerDialog.setTitle(getString(R.string.startzeit));
        // Even slots are end times. For example, heizzeit 4 gives 4 % 2 == 0, so the "end" title
        // replaces the default "start" title.
        if (heizzeit % 2 == 0) {
            timePickerDialog.setTitle(getString(R.string.endzeit));
        }
        // Hour step 1, minute step 10, second step 60, so only whole hours and ten-minute marks
        // can be picked; the minute formatting in onTimeSet relies on this.
        timePickerDialog.setTimeInterval(1, 10, 60);
        timePickerDialog.setThemeDark(true);
        timePickerDialog.setCancelColor(getResources().getColor(R.color.schriftfarbe_weiss));
        timePickerDialog.setOkColor(getResources().getColor(R.color.schriftfarbe_weiss));
        // Shown under the tag "tag", which the lookup below uses.
        timePickerDialog.show(getFragmentManager(), "tag");

        // Looks the picker up again by tag and sets the listener once more; the null check skips
        // this when no fragment with that tag is found.
        TimePickerDialog tpd = (TimePickerDialog)
                getFragmentManager().findFragmentByTag("tag");
        if (tpd != null) {
            tpd.setOnTimeSetListener(WochentagItemFragment.this);
        }
    }

    public void aktualisiereUI() {
        Log.i("WochentagItem", "yy aktualisiereUI ");
        // The order matters: the day's object is loaded first, then sorted, and only then read, so
        // the labels reflect the sorted values.
        initialisiereSchaltzeit();
        schaltzeiten.sortiereSchaltpunkte();
        // Heizintervall 1
        if (schaltzeiten.startzeitEins != 255) {
            startEinsTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(schaltzeiten.startzeitEins));
        } else {
            startEinsTextView.setText("--:--");
        }
        if (schaltzeiten.endzeitEins != 255) {
            endeEinsTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(schaltzeiten.endzeitEins));
        } else {
            endeEinsTextView.setText("--:--");
        }
        // Heizintervall 2
        if (schaltzeiten.startzeitZwei != 255) {
            startZweiTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(schaltzeiten.startzeitZwei));
        } else {
            startZweiTextView.setText("--:--");
        }
        if (schaltzeiten.endzeitZwei != 255) {
            endeZweiTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(schaltzeiten.endzeitZwei));
        } else {
            endeZweiTextView.setText("--:--");
        }
        // Heizintervall 3
        if (schaltzeiten.startzeitDrei != 255) {
            startDreiTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(schaltzeiten.startzeitDrei));
        } else {
            startDreiTextView.setText("--:--");
        }
        if (schaltzeiten.endzeitDrei != 255) {
            endeDreiTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(schaltzeiten.endzeitDrei));
        } else {
            endeDreiTextView.setText("--:--");
        }
        // Heizintervall 4
        if (schaltzeiten.startzeitVier != 255) {
            startVierTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(schaltzeiten.startzeitVier));
        } else {
            startVierTextView.setText("--:--");
        }
        if (schaltzeiten.endzeitVier != 255) {
            endeVierTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(schaltzeiten.endzeitVier));
        } else {
            endeVierTextView.setText("--:--");
        }
    }

    /**
     * Schreibe den erhaltenen Schaltpunkt in das jeweilige Schaltintervall
     *
     * @param schaltpunkt
     */
    private void setzeSchaltzeit(int schaltpunkt) {
        // Start slots also call setzeEndzeit, so a new start gets a default end when its interval
        // had none. Every case then stores the object back into the day via weiseSchaltzeitZu.
        switch (heizzeit) {
            case 1:
                // Example: heizzeit 3 writes startzeitZwei and, if endzeitZwei is still 255, sets
                // it to the start value plus 1.
                schaltzeiten.startzeitEins = schaltpunkt;
                setzeEndzeit(1, schaltpunkt);
                weiseSchaltzeitZu();
                break;
            case 2:
                schaltzeiten.endzeitEins = schaltpunkt;
                weiseSchaltzeitZu();
                break;
            case 3:
                schaltzeiten.startzeitZwei = schaltpunkt;
                setzeEndzeit(2, schaltpunkt);
                weiseSchaltzeitZu();
                break;
            case 4:
                schaltzeiten.endzeitZwei = schaltpunkt;
                weiseSchaltzeitZu();
                break;
            case 5:
                schaltzeiten.startzeitDrei = schaltpunkt;
                setzeEndzeit(3, schaltpunkt);
                weiseSchaltzeitZu();
                break;
            case 6:
                schaltzeiten.endzeitDrei = schaltpunkt;
                weiseSchaltzeitZu();
                break;
            case 7:
                schaltzeiten.startzeitVier = schaltpunkt;
                // Here the object is stored before setzeEndzeit runs. weiseSchaltzeitZu assigns a
                // reference to the same object, so the later end-time change is still seen through
                // profilVerwaltung.
                weiseSchaltzeitZu();
                setzeEndzeit(4, schaltpunkt);
                break;
            case 8:
                schaltzeiten.endzeitVier = schaltpunkt;
                weiseSchaltzeitZu();
                break;
        }
    }

    /**
     * Erstelle eine Dialog-Box, wenn der User eine Schaltzeit löschen will
     *
     * @param id
     */
    public void dialog(final int id) {
        // The id is final so the anonymous OK listener can use it to clear the slot after
        // confirmation.
        final AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle(getResources().getString(R.string.loeschen));
        b.setMessage(getResources().getString(R.string.loeschen_der_heizzeit));
        b.setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.i("Heizprofil", "yy dialog() ok");
                deaktiviereSchaltpunkt(id);
            }
        });
        // The cancel listener does nothing; the dialog closes and the slot is kept.
        b.setNegativeButton(getResources().getString(R.string.abbrechen), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        b.setInverseBackgroundForced(false);
        AlertDialog ad = b.create();
        // Not cancelable, so back or an outside tap cannot close it; only one of the two buttons
        // can.
        ad.setCancelable(false);
        ad.show();
        // getButton returns the buttons only once the dialog is shown, so the colouring has to
        // come after show().
        Button positiveButton = ad.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(activity.getResources().getColor(R.color.genius_ble_blau));
        Button negativeButton = ad.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(activity.getResources().getColor(R.color.genius_ble_blau));

    }

    /**
     * Schreibe das aktuelle Schaltzeiten-Objekt in den jeweiligen Wochentag
     */
    public void weiseSchaltzeitZu() {
        // Stores the reference, not a copy, into the day field matching tagDerWoche. Further edits
        // to schaltzeiten therefore go straight into profilVerwaltung until
        // initialisiereSchaltzeit swaps the object.
        switch (tagDerWoche) {
            case 1:
                profilVerwaltung.montag = schaltzeiten;
                break;
            case 2:
                profilVerwaltung.dienstag = schaltzeiten;
                break;
            case 3:
                profilVerwaltung.mittwoch = schaltzeiten;
                break;
            case 4:
                profilVerwaltung.donnerstag = schaltzeiten;
                break;
            case 5:
                profilVerwaltung.freitag = schaltzeiten;
                break;
            case 6:
                profilVerwaltung.samstag = schaltzeiten;
                break;
            case 7:
                profilVerwaltung.sonntag = schaltzeiten;
                break;
        }
    }

    /**
     * Inititalisiere das aktuelle Schaltzeiten-Objekt mittels des aktuellen Wochentags
     */
    public void initialisiereSchaltzeit() {
        Log.i("WochentagItem", "yy initSchaltzeit() " + tagDerWoche);
        // Pulls the day's object by reference; for a day number outside 1–7 the previous object is
        // kept.
        switch (tagDerWoche) {
            case 1:
                schaltzeiten = profilVerwaltung.montag;
                break;
            case 2:
                schaltzeiten = profilVerwaltung.dienstag;
                break;
            case 3:
                schaltzeiten = profilVerwaltung.mittwoch;
                break;
            case 4:
                schaltzeiten = profilVerwaltung.donnerstag;
                break;
            case 5:
                schaltzeiten = profilVerwaltung.freitag;
                break;
            case 6:
                schaltzeiten = profilVerwaltung.samstag;
                break;
            case 7:
                schaltzeiten = profilVerwaltung.sonntag;
                break;
        }
    }

    /**
     * Setze den UI-Wert und das Schaltinterval beim Löschen einer Schaltzeit auf "--:--" beziehungsweise auf 255
     *
     * @param schaltpunkt
     */
    private void deaktiviereSchaltpunkt(int schaltpunkt) {
        // Each case clears one slot in both the label and the object, using the same 1–8 numbering
        // as heizzeit. The other end of the interval is left untouched, and the object is not
        // re-sorted.
        switch (schaltpunkt) {
            case 1:
                schaltzeiten.startzeitEins = 255;
                startEinsTextView.setText("--:--");
                weiseSchaltzeitZu();
                break;
            case 2:
                endeEinsTextView.setText("--:--");
                schaltzeiten.endzeitEins = 255;
                weiseSchaltzeitZu();
                break;
            case 3:
                startZweiTextView.setText("--:--");
                schaltzeiten.startzeitZwei = 255;
                weiseSchaltzeitZu();
                break;
            case 4:
                endeZweiTextView.setText("--:--");
                schaltzeiten.endzeitZwei = 255;
                weiseSchaltzeitZu();
                break;
            case 5:
                startDreiTextView.setText("--:--");
                schaltzeiten.startzeitDrei = 255;
                weiseSchaltzeitZu();
                break;
            case 6:
                endeDreiTextView.setText("--:--");
                schaltzeiten.endzeitDrei = 255;
                weiseSchaltzeitZu();
                break;
            case 7:
                startVierTextView.setText("--:--");
                schaltzeiten.startzeitVier = 255;
                weiseSchaltzeitZu();
                break;
            case 8:
                endeVierTextView.setText("--:--");
                schaltzeiten.endzeitVier = 255;
                weiseSchaltzeitZu();
                break;
        }
    }

    /**
     * Setzte die Endzeit des jeweiligen Intervalls auf Startzeit + 1, sofern noch keine Endzeit gesetzt ist
     *
     * @param intervall
     * @param startzeit
     */
    public void setzeEndzeit(int intervall, int startzeit) {
        // Fills a missing end one switch-point unit after the given start, and only when the end
        // is still 255; an end that was already set is never overwritten. The label is updated
        // together with the value so the two stay in step.
        switch (intervall) {
            case 1:
                if (schaltzeiten.endzeitEins == 255) {
                    // Example: a start value of 40 with no end gives an end of 41, whose label
                    // comes from the same conversion used by aktualisiereUI.
                    schaltzeiten.endzeitEins = startzeit + 1;
                    endeEinsTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(schaltzeiten.endzeitEins));
                }
                break;
            case 2:
                if (schaltzeiten.endzeitZwei == 255) {
                    schaltzeiten.endzeitZwei = startzeit + 1;
                    endeZweiTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(schaltzeiten.endzeitZwei));
                }
                break;
            case 3:
                if (schaltzeiten.endzeitDrei == 255) {
                    schaltzeiten.endzeitDrei = startzeit + 1;
                    endeDreiTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(schaltzeiten.endzeitDrei));
                }
                break;
            case 4:
                if (schaltzeiten.endzeitVier == 255) {
                    schaltzeiten.endzeitVier = startzeit + 1;
                    endeVierTextView.setText(Schaltzeitrechner.berechneUhrzeitAusSchaltzeit(schaltzeiten.endzeitVier));
                }
                break;
        }
    }

}
