/*
 * A form screen that either creates a room or edits an existing one, chosen by a boolean intent
 * extra that defaults to create. Rooms are stored in ZugriffBluetoothDatenbank under a key
 * "name:beschreibung", built by nameAufarbeiten, with Konstanten.UNBEKANNT in place of an empty
 * description. onCreate reads the extras, then initialisiereButtons shows either the save button
 * or the rename and delete buttons, and initialisiereTextfelder wires live validation and sets the
 * length limits. In edit mode, setzeTextFelder then fills in the fields, including the PIN from
 * the database. Button clicks go through onClick to save, rename or delete; each validates first
 * and finishes the activity only on success.
 */
package com.taltania.mote200.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taltania.mote200.R;
import com.taltania.mote200.datenbank.ZugriffBluetoothDatenbank;
import com.taltania.mote200.hilfsklassen.Konstanten;

public class RaumErstellenUndBearbeiten extends AppCompatActivity implements View.OnClickListener {

    /**
     * Overwritten from the intent in onCreate, where a missing extra means create; it keeps false
     * only if getIntent returns null.
     */
    private boolean erstelleRaum = false;
    /**
     * Edit mode only: the description received with the intent, or UNBEKANNT when that extra is
     * empty or missing. Together with nameDesRaumes it forms the key of the room as stored.
     */
    private String beschreibungDesRaums;
    private String nameDesRaumes;
    private int heizprofilId = 0;
    private AppCompatEditText raumNameEditText;
    private AppCompatEditText raumBeschreibungEditText;
    private AppCompatEditText pinSetzenEditText;
    /**
     * Obtained once in onCreate through gibInstanze and used for the PIN lookup, create, rename
     * and delete.
     */
    private ZugriffBluetoothDatenbank zugriffBluetoothDatenbank;

    private TextInputLayout raumNameInputLayout;
    private TextInputLayout raumBeschreibungInputLayout;
    private TextInputLayout pinSetzenInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raum_erstellen_und_bearbeiten);

        zugriffBluetoothDatenbank = ZugriffBluetoothDatenbank.gibInstanze(this);

        Toolbar toolbar = findViewById(R.id.support_toolbar_id);
        toolbar.setTitle(getResources().getString(R.string.mote_200));

        Intent raumErstellenIntent = getIntent();
        if (raumErstellenIntent != null) {
            // The default of true means an intent without this extra opens the screen in create
            // mode.
            erstelleRaum = raumErstellenIntent.getBooleanExtra(Konstanten.RAUM_ERSTELLEN_INTENT, true);

            if (erstelleRaum == false) {
                nameDesRaumes = raumErstellenIntent.getStringExtra(Konstanten.RAUM_NAME_INTENT);
                // An empty or missing description is normalised to UNBEKANNT, matching how a room
                // without a description is keyed when it is saved.
                if (TextUtils.isEmpty(raumErstellenIntent.getStringExtra(Konstanten.RAUM_BESCHREIBUNG_INTENT))) {
                    beschreibungDesRaums = Konstanten.UNBEKANNT;
                } else {
                    beschreibungDesRaums = raumErstellenIntent.getStringExtra(Konstanten.RAUM_BESCHREIBUNG_INTENT);
                }

                toolbar.setSubtitle(getResources().getString(R.string.raum_bearbeiten));
            } else {
                toolbar.setSubtitle(getResources().getString(R.string.raum_anlegen));
            }
        }

        toolbar.setLogo(R.drawable.toolbar_rechteck_blau);
        toolbar.setNavigationIcon(R.mipmap.back_pfeil);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Order matters: the buttons depend on erstelleRaum, which is set above, and
        // setzeTextFelder needs the fields that initialisiereTextfelder looks up.
        initialisiereButtons();
        initialisiereTextfelder();

        if (!erstelleRaum) {
            setzeTextFelder();
        }
    }


    /**
     * Makes only one of the two button groups visible. All buttons use this activity as listener,
     * and onClick tells them apart by view id.
     */
    private void initialisiereButtons() {
        if (erstelleRaum) {
            LinearLayout speicherButtonLinearLayout = findViewById(R.id.button_speichern_linear_layout);
            speicherButtonLinearLayout.setVisibility(View.VISIBLE);
            Button speicherRaumButton = findViewById(R.id.speicher_raum_in_datenbank_button);
            speicherRaumButton.setOnClickListener(this);
        } else {
            LinearLayout bearbeiteButtonLinearLayout = findViewById(R.id.button_bearbeiten_linear_layout);
            bearbeiteButtonLinearLayout.setVisibility(View.VISIBLE);
            Button raumUmbenennenButton = findViewById(R.id.raum_umbenennen_button);
            raumUmbenennenButton.setOnClickListener(this);
            Button raumLoeschenButton = findViewById(R.id.raum_loeschen_button);
            raumLoeschenButton.setOnClickListener(this);
        }
    }

    /**
     * The watchers compare the current length against each layout's counter maximum. Those maxima
     * are set at the end of this method, before setzeTextFelder calls setText and so triggers the
     * watchers. The save and rename checks read the same maxima, so changing a limit here changes
     * validation everywhere.
     */
    private void initialisiereTextfelder() {
        raumNameEditText = findViewById(R.id.raum_name_edit_text);
        raumBeschreibungEditText = findViewById(R.id.raum_beschreibung_edit_text);
        pinSetzenEditText = findViewById(R.id.pin_setzen_edit_text);

        raumNameInputLayout = findViewById(R.id.raum_name_edit_text_input_layout);
        raumBeschreibungInputLayout = findViewById(R.id.raum_beschreiben_edit_text_input_layout);
        pinSetzenInputLayout = findViewById(R.id.pin_setzen_edit_text_input_layout);

        raumNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Length is checked before the leading space, so only one error shows at a time;
                // e.g. a 13-character name shows the too-long error even if it also starts with a
                // space.
                if (raumNameEditText.getText().toString().length() > raumNameInputLayout.getCounterMaxLength()) {
                    raumNameInputLayout.setErrorEnabled(true);
                    raumNameInputLayout.setError(getResources().getString(R.string.raumname_zu_lang));
                } else {
                    if (istErstesZeichenLeerzeichen(charSequence.toString())) {
                        raumNameInputLayout.setErrorEnabled(true);
                        raumNameInputLayout.setError(getResources().getString(R.string.leerzeichen_error));
                    } else {
                        // Disabling the error hides a message left from an earlier keystroke once
                        // the text is valid again.
                        raumNameInputLayout.setErrorEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        raumBeschreibungEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (raumBeschreibungEditText.getText().toString().length() > raumBeschreibungInputLayout.getCounterMaxLength()) {
                    raumBeschreibungInputLayout.setErrorEnabled(true);
                    raumBeschreibungInputLayout.setError(getResources().getString(R.string.raumbeschreibung_zu_lang));
                } else {
                    if (istErstesZeichenLeerzeichen(charSequence.toString())) {
                        raumBeschreibungInputLayout.setErrorEnabled(true);
                        raumBeschreibungInputLayout.setError(getResources().getString(R.string.leerzeichen_raumbeschreibung_error));
                    } else {
                        raumBeschreibungInputLayout.setErrorEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        pinSetzenEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A PIN over the limit shows the error, any other PIN clears it.
                if (pinSetzenEditText.getText().toString().length() > pinSetzenInputLayout.getCounterMaxLength()) {
                    pinSetzenInputLayout.setErrorEnabled(true);
                    pinSetzenInputLayout.setError(getResources().getString(R.string.pin_zu_lang));
                } else {
                    pinSetzenInputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Limits: name 12, description 10 and PIN 6 characters. The counter displays them, and all
        // validation in this class compares against them.
        raumNameInputLayout.setCounterEnabled(true);
        raumNameInputLayout.setCounterMaxLength(12);

        raumBeschreibungInputLayout.setCounterEnabled(true);
        raumBeschreibungInputLayout.setCounterMaxLength(10);

        pinSetzenInputLayout.setCounterEnabled(true);
        pinSetzenInputLayout.setCounterMaxLength(6);
    }

    /**
     * The description field stays empty when the stored value is UNBEKANNT, so the placeholder
     * never appears as typed text.
     */
    private void setzeTextFelder() {
        raumNameEditText.setText(nameDesRaumes);
        if (!TextUtils.equals(beschreibungDesRaums, Konstanten.UNBEKANNT)) {
            raumBeschreibungEditText.setText(beschreibungDesRaums);
        }

        // The PIN is looked up by the same "name:beschreibung" key the room was stored under and
        // shown as a decimal string, so a stored 123 appears as "123".
        int pinDesRaumes = zugriffBluetoothDatenbank.gibPinDesRaumes(nameAufarbeiten(nameDesRaumes, beschreibungDesRaums));
        pinSetzenEditText.setText(String.valueOf(pinDesRaumes));
    }

    @Override
    public void onClick(View view) {
        // Dispatches by id among the three buttons; initialisiereButtons attaches only the save
        // button or the rename and delete buttons, depending on the mode.
        switch (view.getId()) {
            case R.id.speicher_raum_in_datenbank_button:
                speicherBluetoothRaumInDatenbank();
                break;
            case R.id.raum_umbenennen_button:
                raumUmbenennen();
                break;
            case R.id.raum_loeschen_button:
                // Builds the same key as nameAufarbeiten, falling back to UNBEKANNT for an empty
                // description; e.g. name "Bad" with no description deletes "Bad:" followed by
                // UNBEKANNT.
                if (TextUtils.isEmpty(beschreibungDesRaums)) {
                    raumLoeschen(nameDesRaumes + ":" + Konstanten.UNBEKANNT);
                } else {
                    raumLoeschen(nameDesRaumes + ":" + beschreibungDesRaums);
                }
                break;
        }
    }

    /**
     * Checks run in order: name empty, name too long, name leading space, description too long,
     * description leading space, PIN empty, PIN too long. Only the first failure is reported and
     * nothing is saved.
     */
    private void speicherBluetoothRaumInDatenbank() {
        if (raumNameEditText.getText().toString().isEmpty()) {
            raumNameInputLayout.setError(getResources().getString(R.string.raumname_eingeben));
        } else {
            if (raumNameEditText.getText().toString().length() > raumNameInputLayout.getCounterMaxLength()) {
                raumNameInputLayout.setError(getResources().getString(R.string.raumname_zu_lang));
            } else {
                if (istErstesZeichenLeerzeichen(raumNameEditText.getText().toString())) {
                    raumNameInputLayout.setError(getResources().getString(R.string.leerzeichen_error));
                } else {
                    if (raumBeschreibungEditText.getText().toString().length() > raumBeschreibungInputLayout.getCounterMaxLength()) {
                        raumBeschreibungInputLayout.setError(getResources().getString(R.string.raumbeschreibung_zu_lang));
                    } else {
                        if (istErstesZeichenLeerzeichen(raumBeschreibungEditText.getText().toString())) {
                            raumBeschreibungInputLayout.setError(getResources().getString(R.string.leerzeichen_raumbeschreibung_error));
                        } else {
                            if (pinSetzenEditText.getText().toString().isEmpty()) {
                                pinSetzenInputLayout.setError(getResources().getString(R.string.pin_nicht_gesetzt));
                            } else if (pinSetzenEditText.getText().length() > pinSetzenInputLayout.getCounterMaxLength()) {
                                pinSetzenInputLayout.setError(getResources().getString(R.string.pin_zu_lang));
                            } else {
                                // An empty description is stored as UNBEKANNT and also passed on
                                // as UNBEKANNT, so the next screen sees the same value a loaded
                                // room would carry.
                                if (raumBeschreibungEditText.getText().toString().isEmpty()) {
                                    // At most six digits, so Integer.parseInt gets a valid int. A
                                    // leading zero is lost, e.g. "0123" is stored as 123.
                                    zugriffBluetoothDatenbank.erzeugeNeuenRaumInDatenbanken(nameAufarbeiten(raumNameEditText.getText().toString(), Konstanten.UNBEKANNT), Integer.parseInt(pinSetzenEditText.getText().toString()));

                                    // Once the room is saved, the flow continues to the Bluetooth
                                    // device search, which receives name and description as
                                    // separate extras, not the joined key. finish() keeps the form
                                    // off the back stack.
                                    Intent raumUebersichtIntent = new Intent(RaumErstellenUndBearbeiten.this, SucheBluetoothgeraeteActivity.class);
                                    raumUebersichtIntent.putExtra(Konstanten.RAUM_NAME_INTENT, raumNameEditText.getText().toString());
                                    raumUebersichtIntent.putExtra(Konstanten.RAUM_BESCHREIBUNG_INTENT, Konstanten.UNBEKANNT);

                                    startActivity(raumUebersichtIntent);
                                    finish();
                                } else {
                                    // With a description the key joins both parts, e.g. name
                                    // "Kueche" and description "OG" give "Kueche:OG".
                                    zugriffBluetoothDatenbank.erzeugeNeuenRaumInDatenbanken(nameAufarbeiten(raumNameEditText.getText().toString(), raumBeschreibungEditText.getText().toString()), Integer.parseInt(pinSetzenEditText.getText().toString()));
                                    Intent raumUebersichtIntent = new Intent(RaumErstellenUndBearbeiten.this, SucheBluetoothgeraeteActivity.class);
                                    raumUebersichtIntent.putExtra(Konstanten.RAUM_NAME_INTENT, raumNameEditText.getText().toString());
                                    raumUebersichtIntent.putExtra(Konstanten.RAUM_BESCHREIBUNG_INTENT, raumBeschreibungEditText.getText().toString());

                                    startActivity(raumUebersichtIntent);
                                    finish();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes by the joined key and closes the screen straight away.
     */
    private void raumLoeschen(String raumName) {
        zugriffBluetoothDatenbank.loescheRaumAusDatenbank(raumName);
        finish();
    }

    /**
     * The checks run in this order: name empty, name leading space, PIN empty, name too long,
     * description leading space, PIN too long, and finally description too long, which is checked
     * only when a description was entered. Only the first failure is shown and nothing is changed.
     * The old key comes from the values received with the intent, the new key from the current
     * field contents, and the PIN is passed along with them.
     */
    private void raumUmbenennen() {
        if(!TextUtils.isEmpty(raumNameEditText.getText().toString())) {
            if (!istErstesZeichenLeerzeichen(raumNameEditText.getText().toString())) {
                if (!TextUtils.isEmpty(pinSetzenEditText.getText().toString())) {
                    if(raumNameEditText.getText().length() <= raumNameInputLayout.getCounterMaxLength()) {
                        if (!istErstesZeichenLeerzeichen(raumBeschreibungEditText.getText().toString())) {
                            if (pinSetzenEditText.getText().length() <= pinSetzenInputLayout.getCounterMaxLength()) {
                                // An emptied description field makes the new key use UNBEKANNT, so
                                // clearing the description is stored as "no description".
                                if (TextUtils.isEmpty(raumBeschreibungEditText.getText().toString())) {
                                    // The old key falls back to UNBEKANNT as well when the
                                    // received description is empty, mirroring how onCreate
                                    // normalises it.
                                    if (TextUtils.isEmpty(beschreibungDesRaums)) {
                                        zugriffBluetoothDatenbank.raumUmbenennen(nameAufarbeiten(nameDesRaumes, Konstanten.UNBEKANNT), nameAufarbeiten(raumNameEditText.getText().toString(), Konstanten.UNBEKANNT), Integer.parseInt(pinSetzenEditText.getText().toString()));
                                        finish();
                                    } else {
                                        zugriffBluetoothDatenbank.raumUmbenennen(nameAufarbeiten(nameDesRaumes, beschreibungDesRaums), nameAufarbeiten(raumNameEditText.getText().toString(), Konstanten.UNBEKANNT), Integer.parseInt(pinSetzenEditText.getText().toString()));
                                        finish();
                                    }
                                } else {
                                    // The length check sits here because an empty description
                                    // needs none.
                                    if (raumBeschreibungEditText.getText().length() <= raumBeschreibungInputLayout.getCounterMaxLength()) {
                                        zugriffBluetoothDatenbank.raumUmbenennen(nameAufarbeiten(nameDesRaumes, beschreibungDesRaums), nameAufarbeiten(raumNameEditText.getText().toString(), raumBeschreibungEditText.getText().toString()), Integer.parseInt(pinSetzenEditText.getText().toString()));
                                        finish();
                                    } else {
                                        raumBeschreibungInputLayout.setError(getResources().getString(R.string.raumbeschreibung_zu_lang));
                                    }
                                }
                            } else {
                                pinSetzenInputLayout.setError(getResources().getString(R.string.pin_zu_lang));
                            }
                        } else {
                            raumBeschreibungInputLayout.setError(getResources().getString(R.string.leerzeichen_raumbeschreibung_error));
                        }
                    } else {
                        raumNameInputLayout.setError(getResources().getString(R.string.raumname_zu_lang));
                    }
                } else {
                    pinSetzenInputLayout.setError(getResources().getString(R.string.pin_eingeben));
                }
            } else {
                raumNameInputLayout.setError(getResources().getString(R.string.leerzeichen_error));
            }
        } else {
            raumNameInputLayout.setError(getResources().getString(R.string.raumname_eingeben));
        }
    }

    /**
     * Joins name and description with a colon, e.g. ("Bad", "OG") gives "Bad:OG". Every database
     * key in this class has this form, and the delete branch in onClick builds it inline.
     */
    private String nameAufarbeiten(String raumName, String raumBeschreibung) {
        return raumName + ":" + raumBeschreibung;
    }

    /**
     * True only when the first character is a plain space. An empty string gives indexOf -1 and so
     * false, and a leading tab is not caught.
     */
    public boolean istErstesZeichenLeerzeichen(String text) {
        return (text.indexOf(' ') == 0);
    }
}
