/*
 * Drives the room overview under Robolectric, with rooms stored through the inherited db helper
 * before each screen is built by uebersicht(). Tests tap a card, long-press it or open the drawer
 * on the built activity. They then read the next started intent from the shadow activity to check
 * which screen would open and with which extras. The last test denies the location permission
 * before start and counts the dialogs shown across a pause and resume.
 */
package com.taltania.mote200.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;

import com.taltania.mote200.R;
import com.taltania.mote200.TelefonBasis;
import com.taltania.mote200.Umgebung;
import com.taltania.mote200.adapter.RaumAnsichtAdapter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RaumansichtActivityTest extends TelefonBasis {

    @Test
    public void zeigtRaeumeUndOeffnetGeraeteBearbeitenUndAnlegen() {
        // Rooms are stored as "name:description" strings; the assertion below expects "Küche:EG"
        // to show as "Küche/EG" and "Bad:unbekannt" as plain "Bad".
        db.erzeugeNeuenRaumInDatenbanken("Küche:EG", 1234);
        db.erzeugeNeuenRaumInDatenbanken("Bad:unbekannt", 1234);
        RaumansichtActivity uebersicht = uebersicht().get();
        // The "+" card comes last, after the two stored rooms, so three cards in all.
        assertEquals(Arrays.asList("Küche/EG", "Bad", "+"), karten(uebersicht));

        // A short tap opens the device screen for the room, with name and description passed as
        // separate extras, split again at the colon.
        karte(uebersicht, "Küche/EG").performClick();
        Intent geraete = shadowOf(uebersicht).getNextStartedActivity();
        assertEquals(BluetoothStartActivity.class.getName(), geraete.getComponent().getClassName());
        assertEquals("Küche", geraete.getStringExtra("raumName"));
        assertEquals("EG", geraete.getStringExtra("raumBeschreibung"));

        // The default of true makes the assertFalse fail if the extra is missing, so only an
        // explicit false passes.
        karte(uebersicht, "Bad").performLongClick();
        Intent bearbeiten = shadowOf(uebersicht).getNextStartedActivity();
        assertEquals(RaumErstellenUndBearbeiten.class.getName(), bearbeiten.getComponent().getClassName());
        assertFalse(bearbeiten.getBooleanExtra("erstelleNeuenRaum", true));
        assertEquals("Bad", bearbeiten.getStringExtra("raumName"));
        assertEquals("unbekannt", bearbeiten.getStringExtra("raumBeschreibung"));

        // Here the default is false, so only an explicit true from the activity passes.
        karte(uebersicht, "+").performClick();
        Intent anlegen = shadowOf(uebersicht).getNextStartedActivity();
        assertEquals(RaumErstellenUndBearbeiten.class.getName(), anlegen.getComponent().getClassName());
        assertTrue(anlegen.getBooleanExtra("erstelleNeuenRaum", false));

        // Ten more rooms make twelve; an item count of exactly 12 means no "+" card is added once
        // twelve rooms exist.
        for (int i = 3; i <= 12; i++) {
            db.erzeugeNeuenRaumInDatenbanken("Raum" + i + ":unbekannt", 1234);
        }
        // A new activity is built because the earlier one read its rooms before these were stored.
        RecyclerView voll = uebersicht().get().findViewById(R.id.recycler_view_id);
        assertEquals(12, voll.getAdapter().getItemCount());
    }

    @Test
    public void schubladeOeffnetAnleitungMontageUndSupportUndSchliesstSich() {
        RaumansichtActivity uebersicht = uebersicht().get();
        DrawerLayout schublade = uebersicht.findViewById(R.id.drawer_layout);
        NavigationView menue = uebersicht.findViewById(R.id.raum_drawer_layout_navigation_view);
        // The arrays run in parallel: punkte[i] is the menu item and ziele[i] the activity it
        // should start, with null standing for an ACTION_VIEW intent and no component.
        int[] punkte = {R.id.anleitung_menu, R.id.montage_anleitung_menu, R.id.support_menu};
        String[] ziele = {null, MontageanleitungActivity.class.getName(), SupportActivity.class.getName()};
        for (int i = 0; i < punkte.length; i++) {
            // Opened without animation, so each round starts from a fully open drawer.
            schublade.openDrawer(GravityCompat.START, false);
            menue.getMenu().performIdentifierAction(punkte[i], 0);
            // the drawer slides shut frame by frame, as the screen is drawn
            for (int bild = 0; bild < 30; bild++) {
                // Drawing onto a 320x470 bitmap and advancing the main looper 20 ms per frame
                // gives 30 frames, 600 ms of simulated time, for the close to finish before
                // isDrawerOpen is checked.
                uebersicht.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertFalse(schublade.isDrawerOpen(GravityCompat.START));
            // getNextStartedActivity removes the intent it returns, so each round reads only the
            // one its own menu item started.
            Intent intent = shadowOf(uebersicht).getNextStartedActivity();
            if (ziele[i] == null) {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals("https://www.hersteller.example/qr/1150961", intent.getDataString());
            } else {
                assertEquals(ziele[i], intent.getComponent().getClassName());
            }
        }
    }

    @Test
    public void wiederverwendeteKarteUndLangerDruckOeffnenNurIhrenRaum() {
        db.erzeugeNeuenRaumInDatenbanken("Küche:EG", 1234);
        db.erzeugeNeuenRaumInDatenbanken("Bad:unbekannt", 1234);
        RaumansichtActivity uebersicht = uebersicht().get();
        RecyclerView liste = uebersicht.findViewById(R.id.recycler_view_id);
        RaumAnsichtAdapter adapter = (RaumAnsichtAdapter) liste.getAdapter();
        // One holder is made by hand and bound first to position 0, then to position 1, as happens
        // when the list reuses a card.
        RaumAnsichtAdapter.ViewHolder karte = adapter.createViewHolder(liste, 0);
        adapter.bindViewHolder(karte, 0);
        adapter.bindViewHolder(karte, 1);
        // The click must open the room bound last (Bad, description "unbekannt"), not the one the
        // holder was first bound to.
        karte.itemView.performClick();
        assertEquals("unbekannt", shadowOf(uebersicht).getNextStartedActivity().getStringExtra("raumBeschreibung"));

        // A held press on Bad must start exactly one activity, the editor; the null check below
        // fails if a plain click was delivered too.
        Umgebung.halteGedrueckt(karte(uebersicht, "Bad"));
        Intent bearbeiten = shadowOf(uebersicht).getNextStartedActivity();
        assertEquals(RaumErstellenUndBearbeiten.class.getName(), bearbeiten.getComponent().getClassName());
        assertNull(shadowOf(uebersicht).getNextStartedActivity());
    }

    @Test
    public void abgelehnteStandortErlaubnisWirdEinmalErklaertUndAngefragt() {
        // Location is denied and the shadow package manager says the rationale should be shown, so
        // the explanation dialog is expected during setup.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        ActivityController<RaumansichtActivity> uebersicht = uebersicht();
        Dialog erklaerung = ShadowDialog.getLatestDialog();
        assertTrue(erklaerung.isShowing());
        // Dismissing the explanation and idling the looper lets the activity ask for the
        // permission, which the shadow records as the last request.
        erklaerung.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(uebersicht.get()).getLastRequestedPermission().requestedPermissions[0]);
        // the system's request covers the overview, and the user declines it
        uebersicht.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // One dialog over the whole test: coming back after the refusal must not show the
        // explanation again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
