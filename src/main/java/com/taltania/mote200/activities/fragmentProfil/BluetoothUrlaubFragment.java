/*
 * Lets the user edit a holiday profile (start and end date, start and end hour, temperature) and
 * sends it over Bluetooth. The edits go into the shared singleton profile manager's holiday
 * profile. Clicks on the date and time text views open picker dialogs, and the picker callbacks
 * write the chosen values into the profile and back into the labels. The start or end flag must be
 * set before a picker opens, because the callbacks read it to decide which value they change.
 * Sending first checks the stored dates, then writes the profile bytes to all devices on a
 * background thread.
 */
package com.taltania.mote200.activities.fragmentProfil;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taltania.mote200.R;
import com.taltania.mote200.activities.BluetoothStartActivity;
import com.taltania.mote200.bluetooth.UUID;
import com.taltania.mote200.profildaten.BluetoothProfilVerwaltung;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/**
 * Das Fragment wird verwendet um ein Urlaubsprofil zu individualisieren und an die BLE-Geräte zu senden
 */
public class BluetoothUrlaubFragment extends Fragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Host activity, cast in onCreate; every toast, dialog and send call goes through it, so this
     * fragment only works inside that activity type.
     */
    private BluetoothStartActivity activity;

    private BluetoothProfilVerwaltung profilVerwaltung;

    /**
     * True while a picker was opened for the start value, false for the end value; onClick sets it
     * just before opening a dialog, and onDateSet and onTimeSet read it when the dialog returns.
     */
    private boolean kalenderStartTag = false;

    private TextView startDatumTextView;
    private TextView startUhrzeitTextView;
    private TextView endDatumTextView;
    private TextView endUhrzeitTextView;
    private TextView temperaturTextView;

    private ImageButton senkeTemperaturImageButton;
    private ImageButton erhoeheTemperaturImageButton;

    /**
     * Hold the picker instances looked up by tag after showing, so this fragment can be set again
     * as their listener.
     */
    private DatePickerDialog finalDatePickerDialog;
    private TimePickerDialog finalTimePickerDialog;

    public static BluetoothUrlaubFragment newInstance(){
        return new BluetoothUrlaubFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        activity = (BluetoothStartActivity)getActivity();
        profilVerwaltung = BluetoothProfilVerwaltung.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each clickable view is registered with this fragment as listener, so all of them go
        // through the single onClick switch below.
        View v = inflater.inflate(R.layout.fragment_bluetooth_urlaub, container, false);

        startDatumTextView = v.findViewById(R.id.startdatum_text_view);
        startDatumTextView.setOnClickListener(this);
        startUhrzeitTextView = v.findViewById(R.id.startzeit_text_view);
        startUhrzeitTextView.setOnClickListener(this);

        endDatumTextView = v.findViewById(R.id.enddatum_text_view);
        endDatumTextView.setOnClickListener(this);
        endUhrzeitTextView = v.findViewById(R.id.endzeit_text_view);
        endUhrzeitTextView.setOnClickListener(this);

        temperaturTextView = v.findViewById(R.id.urlaub_temperatur_anzeige_text_view);


        senkeTemperaturImageButton = v.findViewById(R.id.senke_urlaub_temperatur_image_button);
        senkeTemperaturImageButton.setOnClickListener(this);
        erhoeheTemperaturImageButton = v.findViewById(R.id.erhoehe_temperatur_image_button);
        erhoeheTemperaturImageButton.setOnClickListener(this);

        Button sendeButton = v.findViewById(R.id.sende_bluetooth_urlaub_button);
        sendeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing init=false makes validDatum read both dates from the stored profile
                // instead of taking them from its arguments, so sending is refused unless the end
                // date is strictly after the start date.
                if(validDatum(false,0,0,0)) {
                    Log.i("Urlaub", "yy onClick()");
                    activity.starteSendenDialogUrlaub();
                    // The field is itself a Thread but is never started; wrapping it in a fresh
                    // Thread runs its Runnable each time, so repeated clicks don't start the same
                    // Thread object twice.
                    new Thread(sendeUrlaub).start();
                }else{
                    Toast.makeText(activity,getString(R.string.urlaub_valide_toast),Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.enddatum_text_view:
                kalenderStartTag = false;
                oeffneKalender();
                break;
            case R.id.endzeit_text_view:
                kalenderStartTag = false;
                oeffneUhr();
                break;
            case R.id.erhoehe_temperatur_image_button:
                erhoeheSenkeTemperautr(true);
                break;
            case R.id.senke_urlaub_temperatur_image_button:
                erhoeheSenkeTemperautr(false);
                break;
            case R.id.startdatum_text_view:
                kalenderStartTag = true;
                oeffneKalender();
                break;
            case R.id.startzeit_text_view:
                kalenderStartTag = true;
                oeffneUhr();
                break;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String datumCache = "";
        if(dayOfMonth < 10){
            if((monthOfYear+1) < 10) {
                datumCache = "0" + dayOfMonth + ".0" + (monthOfYear + 1) + "." + year;
            }else{
                datumCache = "0" + dayOfMonth + "." + (monthOfYear + 1) + "." + year;
            }
        }else{
            if((monthOfYear+1) < 10) {
                datumCache = dayOfMonth + ".0" + (monthOfYear + 1) + "." + year;
            }else{
                datumCache = dayOfMonth + "." + (monthOfYear + 1) + "." + year;
            }
        }

        // A start date is stored without a check, but an end date is stored only if it falls
        // strictly after the stored start date; otherwise the label keeps its old text and a toast
        // is shown.
        if(kalenderStartTag){
            profilVerwaltung.urlaubsprofil.setzeStartDatumBluetooth(dayOfMonth,monthOfYear+1,year);
            startDatumTextView.setText(datumCache);
        }else {
            if(validDatum(true, dayOfMonth, monthOfYear+1, year)) {
                profilVerwaltung.urlaubsprofil.setzeEndDatumBluetooth(dayOfMonth, monthOfYear+1, year);
                endDatumTextView.setText(datumCache);
            }else{
                Toast.makeText(activity,getString(R.string.urlaub_valide_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String zeitCache="";
        if(hourOfDay < 10){
            zeitCache = "0" + hourOfDay + ":00";
        }else{
            zeitCache = hourOfDay + ":00";
        }

        if(kalenderStartTag){
            startUhrzeitTextView.setText(zeitCache);
            profilVerwaltung.urlaubsprofil.urlaubsprofil_start_stunde = hourOfDay;
        }else {
            endUhrzeitTextView.setText(zeitCache);
            profilVerwaltung.urlaubsprofil.urlaubsprofil_end_stunde = hourOfDay;
        }
    }

    public void updateUI(){
        Log.i("Urlaub","yy updateUI()");
        // Refills every label from the stored profile, e.g. after the profile was reloaded.
        startDatumTextView.setText(profilVerwaltung.urlaubsprofil.gibStartDatum());
        endDatumTextView.setText(profilVerwaltung.urlaubsprofil.gibEndDatum());
        // Values 7 and 29 are the stored bounds, and 28 is where the increase button clamps;
        // pushing one more step in the same direction re-clamps the value, sets the "min" or
        // "max" label and greys out the matching button.
        if(profilVerwaltung.urlaubsprofil.gibTemperatue().equals("7")){
            temperaturTextView.setText("min");
            erhoeheSenkeTemperautr(false);
        }else if(profilVerwaltung.urlaubsprofil.gibTemperatue().equals("29") || profilVerwaltung.urlaubsprofil.gibTemperatue().equals("28")) {
            temperaturTextView.setText("max");
            erhoeheSenkeTemperautr(true);
        }else{
            temperaturTextView.setText(profilVerwaltung.urlaubsprofil.gibTemperatue());
        }
        startUhrzeitTextView.setText(profilVerwaltung.urlaubsprofil.gibStartzeit());
        endUhrzeitTextView.setText(profilVerwaltung.urlaubsprofil.gibEndzeit());
    }

    /**
     * Reads the current temperature from the profile, moves it one step up or down, clamps it and
     * updates the label and buttons. Going up, 27 becomes 28 and is shown, and 28 would become 29,
     * which is clamped back to 28 and shows "max". Going down, 8 would become 7, which stays 7 and
     * shows "min". Any step that isn't clamped makes the opposite button clickable again and
     * white. The value stored in the profile field is twice the clamped value, e.g. 21 is stored
     * as 42.
     */
    public void erhoeheSenkeTemperautr(boolean erhoehe) {
        int temperatur = Integer.parseInt(profilVerwaltung.urlaubsprofil.gibTemperatue());
        if(erhoehe){
            if (++temperatur >= 29) {
                temperatur = 28;
                erhoeheTemperaturImageButton.setClickable(false);
                temperaturTextView.setText("max");
                erhoeheTemperaturImageButton.setColorFilter(getResources().getColor(R.color.rahmen));
            } else {
                senkeTemperaturImageButton.setClickable(true);
                senkeTemperaturImageButton.setColorFilter(getResources().getColor(R.color.schriftfarbe_weiss));
                temperaturTextView.setText(String.valueOf(temperatur));
            }
        }else{
            if(--temperatur < 8){
                temperatur = 7;
                senkeTemperaturImageButton.setClickable(false);
                temperaturTextView.setText("min");
                senkeTemperaturImageButton.setColorFilter(getResources().getColor(R.color.rahmen));
            }else {
                erhoeheTemperaturImageButton.setClickable(true);
                erhoeheTemperaturImageButton.setColorFilter(getResources().getColor(R.color.schriftfarbe_weiss));
                temperaturTextView.setText(String.valueOf(temperatur));
            }
        }
        profilVerwaltung.urlaubsprofil.urlaubsprofil_temperatur = temperatur * 2;
    }

    private void oeffneUhr(){
        // Opens at 00:00 in 24-hour mode; setTimeInterval(1,60,60) limits the choice to full
        // hours, which matches onTimeSet dropping the minutes.
        TimePickerDialog uhrDialog = TimePickerDialog.newInstance(this,0,0,0,true);
        uhrDialog.setAccentColor(getResources().getColor(R.color.hintergrund_schwarz));
        uhrDialog.setTitle(getResources().getString(R.string.uhrzeit));
        uhrDialog.setThemeDark(true);
        uhrDialog.setTimeInterval(1,60,60);
        uhrDialog.show(getFragmentManager(), "zeitPickerUrlaub");
        uhrDialog.setCancelColor(getResources().getColor(R.color.schriftfarbe_weiss));
        uhrDialog.setOkColor(getResources().getColor(R.color.schriftfarbe_weiss));

        // Looks the dialog up again by its tag and sets this fragment as its listener; the null
        // check skips this if no dialog is found under that tag.
        finalTimePickerDialog = (TimePickerDialog) getFragmentManager().findFragmentByTag("zeitPickerUrlaub");
        if(finalTimePickerDialog != null){
            finalTimePickerDialog.setOnTimeSetListener(this);
        }
    }

    private void oeffneKalender(){
        // The date picker always opens on today's date, taken from the device's default calendar,
        // whether the start or the end date is being picked.
        Calendar calendar = Calendar.getInstance();
        int tag = calendar.get(Calendar.DAY_OF_MONTH);
        int monat = calendar.get(Calendar.MONTH);
        int jahr = calendar.get(Calendar.YEAR);


        DatePickerDialog kalenderDialog = DatePickerDialog.newInstance(this,jahr,monat,tag);
        kalenderDialog.setAccentColor(getResources().getColor(R.color.hintergrund_schwarz));
        // The title tells the user whether the start or the end date is being picked, based on the
        // flag set in onClick.
        if(kalenderStartTag) {
            kalenderDialog.setTitle(getResources().getString(R.string.urlaub_beginn));
        }else{
            kalenderDialog.setTitle(getResources().getString(R.string.urlaub_ende));
        }
        kalenderDialog.setThemeDark(true);
        kalenderDialog.setCancelColor(getResources().getColor(R.color.schriftfarbe_weiss));
        kalenderDialog.setOkColor(getResources().getColor(R.color.schriftfarbe_weiss));
        kalenderDialog.show(getFragmentManager(), "datumPickerUrlaub");

        finalDatePickerDialog = (DatePickerDialog) getFragmentManager().findFragmentByTag("datumPickerUrlaub");
        if(finalDatePickerDialog != null){
            finalDatePickerDialog.setOnDateSetListener(this);
        }
    }

    /**
     * Prüft, ob das Enddatum nach dem Startdatum liegt
     * @param init - Ob das Enddatum als Parameter übergeben wird, sonst wird es aus dem Urlaubsprofil gelesen
     * @param tag - Tag des Enddatums, falls init
     * @param monat - Monat des Enddatums, falls init
     * @param jahr - Jahr des Enddatums, falls init
     * @return true, wenn das Enddatum nach dem Startdatum liegt
     */
    private boolean validDatum(boolean init, int tag, int monat, int jahr){
        Log.i("Urlaub","yy valideDatum(): param: init-> " + init + " tag-> " + tag + " monat-> " + monat + " jahr-> " + jahr);
        // The method returns early in every branch, so this variable is never changed and only
        // serves as the true result.
        boolean validDatum = true;

        if(!init) {
            String endDatum = profilVerwaltung.urlaubsprofil.gibEndDatum();
            Log.i("Urlaub", "yy valideDatum(): endDatum: " + endDatum);
            // A stored date is expected as "day.month.year"; any other number of parts counts as
            // 0.0.0, and a part that isn't a number makes Integer.parseInt throw, which this
            // method doesn't catch.
            String[] entDatumSplit = endDatum.split("\\.");
            if (entDatumSplit.length == 3) {
                tag = Integer.parseInt(entDatumSplit[0]);
                monat = Integer.parseInt(entDatumSplit[1]);
                jahr = Integer.parseInt(entDatumSplit[2]);
                Log.i("Urlaub", "yy validDatum() endTag: " + tag + " endMonat: " + monat + " endJahr: " + jahr);
            }else{
                tag = 0;
                monat = 0;
                jahr = 0;
            }
        }

        String tempStart = profilVerwaltung.urlaubsprofil.gibStartDatum();
        Log.i("UrlaubFragment","yy validDatum: " +tempStart);
        String[] startDatumSplit = tempStart.split("\\.");
        int startTag,startMonat,startJahr;
        if(startDatumSplit.length == 3){
            startTag = Integer.parseInt(startDatumSplit[0]);
            startMonat = Integer.parseInt(startDatumSplit[1]);
            startJahr = Integer.parseInt(startDatumSplit[2]);
            Log.i("Urlaub","yy validDatum() startTag: " + startTag + " startMonat: " + startMonat + " startJahr: " + startJahr);
        } else {
            startTag = 0;
            startMonat = 0;
            startJahr = 0;
        }

        // Compares year, then month, then day and needs the end to be strictly later. With start
        // 10.03 and end 10.03 of the same year the result is false, and with end 11.03 it is true.
        // If neither date is set, both become 0.0.0 and the result is false, because 0 < 0 fails.
        if(startJahr == jahr){
            // Jahre sind gleich, Monate und Tage vergleichen
            if(startMonat < monat){
                //Start-Monat ist kleiner als Ende-Monat, richtig!
                Log.i("UrlaubFragment","yy validDatum: startMonat < endMonat startMonat: " + startMonat + " endMonat: " + monat);
                return validDatum;
            }else if(startMonat == monat){
                if(startTag < tag) {
                    return validDatum;
                }else{
                    return false;
                }
            }else{
                Log.i("UrlaubFragment","yy validDatum: startMonat < endMonat else startMonat: " + startMonat + " endMonat: " + monat);
                return false;
            }
        }else{
            //Gleichheitsabfrage bereits durchgeführt, hier muss grundsätzlich gelten Ende > start
            Log.i("UrlaubFragment","yy validDatum: startJahr < endJahr");
            // Years differ here, so the end is valid only if its year is later; the month and day
            // are then ignored.
            if (startJahr < jahr) {
                return validDatum;
            }else{
                return false;
            }
        }
    }

    /**
     * Sends the holiday profile's byte form to all connected devices under the holiday
     * characteristic UUID; it runs off the UI thread because onClick starts it in a new thread.
     */
    Thread sendeUrlaub = new Thread(new Runnable(){
        @Override
        public void run(){
            activity.schreibeDatenAnAlle(UUID.COMET_HOLIDAY_1,profilVerwaltung.urlaubsprofil.getBytes(),0);
        }
    });
}
