/*
 * Tests the room editor in both of its modes. A room is created from the overview's "+" card, with
 * input checks on name, description and PIN. An existing room is edited from a long press on its
 * card, which renames it, sets the new PIN for the room and its devices, and deletes it. After
 * each step the room lists of both databases and the overview's cards are checked.
 */
package com.taltania.mote200.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.taltania.mote200.R;
import com.taltania.mote200.TelefonBasis;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RaumErstellenUndBearbeitenTest extends TelefonBasis {

    private RaumErstellenUndBearbeiten editor;

    private EditText feld(int id) {
        return editor.findViewById(id);
    }

    /** Types name, description and PIN, taps the button and returns the error shown in the layout. */
    private String eingabe(String name, String beschreibung, String pin, int knopf, int fehlerLayout) {
        feld(R.id.raum_name_edit_text).setText(name);
        feld(R.id.raum_beschreibung_edit_text).setText(beschreibung);
        feld(R.id.pin_setzen_edit_text).setText(pin);
        editor.findViewById(knopf).performClick();
        return String.valueOf(((TextInputLayout) editor.findViewById(fehlerLayout)).getError());
    }

    @Test
    public void anlegenPrueftEingabenUndSpeichertRaumInBeidenDatenbanken() {
        RaumansichtActivity uebersicht = uebersicht().get();
        karte(uebersicht, "+").performClick();
        Intent anlegen = shadowOf(uebersicht).getNextStartedActivity();
        editor = starte(anlegen, RaumErstellenUndBearbeiten.class);
        int speichern = R.id.speicher_raum_in_datenbank_button;
        int name = R.id.raum_name_edit_text_input_layout;
        // Each call makes exactly one check fail: an empty name, a 13-character name, a leading
        // space, an 11-character description, an empty PIN, a 7-digit PIN, and an 11-digit PIN.
        // The 11-digit PIN lies beyond the int range and still gives the too-long message.
        assertEquals(editor.getString(R.string.raumname_eingeben), eingabe("", "", "1234", speichern, name));
        assertEquals(editor.getString(R.string.raumname_zu_lang), eingabe("Wohnzimmer123", "", "1234", speichern, name));
        assertEquals(editor.getString(R.string.leerzeichen_error), eingabe(" Bad", "", "1234", speichern, name));
        assertEquals(editor.getString(R.string.raumbeschreibung_zu_lang),
                eingabe("Küche", "Erdgeschoss", "1234", speichern, R.id.raum_beschreiben_edit_text_input_layout));
        assertEquals(editor.getString(R.string.pin_nicht_gesetzt),
                eingabe("Küche", "EG", "", speichern, R.id.pin_setzen_edit_text_input_layout));
        assertEquals(editor.getString(R.string.pin_zu_lang),
                eingabe("Küche", "EG", "1234567", speichern, R.id.pin_setzen_edit_text_input_layout));
        assertEquals(editor.getString(R.string.pin_zu_lang),
                eingabe("Küche", "EG", "12345678901", speichern, R.id.pin_setzen_edit_text_input_layout));
        // None of the refused inputs may store a room or leave the editor.
        assertEquals(Arrays.asList(null, null), raeumeBeiderDatenbanken());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // A valid form goes on to the device search for the new room and closes the editor.
        eingabe("Küche", "EG", "1234", speichern, name);
        Intent suche = shadowOf(editor).getNextStartedActivity();
        assertEquals(SucheBluetoothgeraeteActivity.class.getName(), suche.getComponent().getClassName());
        assertEquals("Küche", suche.getStringExtra("raumName"));
        assertEquals("EG", suche.getStringExtra("raumBeschreibung"));
        assertTrue(editor.isFinishing());

        editor = starte(anlegen, RaumErstellenUndBearbeiten.class);
        eingabe("Bad", "", "5678", speichern, name);
        // An empty description is stored and passed on as "unbekannt". Both databases key their
        // rooms as name:description and list them in creation order.
        assertEquals("unbekannt", shadowOf(editor).getNextStartedActivity().getStringExtra("raumBeschreibung"));
        List<String> raeume = Arrays.asList("Küche:EG", "Bad:unbekannt");
        assertEquals(Arrays.asList(raeume, raeume), raeumeBeiderDatenbanken());
        assertEquals(1234, db.gibPinDesRaumes("Küche:EG"));
        assertEquals(5678, db.gibPinDesRaumes("Bad:unbekannt"));
    }

    @Test
    public void bearbeitenBenenntUmSetztPinFuerJedesGeraetUndLoescht() {
        db.erzeugeNeuenRaumInDatenbanken("Küche:EG", 1234);
        BluetoothDevice geraet = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(geraet).setName("mote 200");
        db.wieseBluetoothDeviceEinemRaumZu("Küche:EG", geraet);
        ActivityController<RaumansichtActivity> uebersicht = uebersicht();

        karte(uebersicht.get(), "Küche/EG").performLongClick();
        // The overview is stopped, as it would be behind the editor, so that restarting it later
        // reloads the cards.
        uebersicht.pause().stop();
        editor = starte(shadowOf(uebersicht.get()).getNextStartedActivity(), RaumErstellenUndBearbeiten.class);
        // The editor opens filled with the room's name, description and PIN.
        assertEquals("Küche", feld(R.id.raum_name_edit_text).getText().toString());
        assertEquals("EG", feld(R.id.raum_beschreibung_edit_text).getText().toString());
        assertEquals("1234", feld(R.id.pin_setzen_edit_text).getText().toString());
        // Renaming with an empty description moves the room to "Bad:unbekannt". The new PIN 4321
        // is set both for the room and for its device.
        eingabe("Bad", "", "4321", R.id.raum_umbenennen_button, R.id.raum_name_edit_text_input_layout);
        assertTrue(editor.isFinishing());
        List<String> neu = Collections.singletonList("Bad:unbekannt");
        assertEquals(Arrays.asList(neu, neu), raeumeBeiderDatenbanken());
        assertEquals(4321, db.gibPinDesRaumes("Bad:unbekannt"));
        assertEquals(4321, db.ginNeuenPinEinesRaumes("Bad:unbekannt", "AA:BB:CC:DD:EE:01"));
        uebersicht.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The card of a room whose description is "unbekannt" shows only the name.
        assertEquals(Arrays.asList("Bad", "+"), karten(uebersicht.get()));

        karte(uebersicht.get(), "Bad").performLongClick();
        uebersicht.pause().stop();
        editor = starte(shadowOf(uebersicht.get()).getNextStartedActivity(), RaumErstellenUndBearbeiten.class);
        // Deleting takes the room out of both databases and closes the editor, so after the
        // restart only the "+" card is left.
        editor.findViewById(R.id.raum_loeschen_button).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Arrays.asList(null, null), raeumeBeiderDatenbanken());
        uebersicht.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("+"), karten(uebersicht.get()));
    }
}
