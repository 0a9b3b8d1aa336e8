/*
 * Tests the assembly guide and the support screen, each opened from the side drawer of the room
 * overview. The guide's four pages are compared with the SEITEN table: progress picture, texts,
 * pictures and the finish button, which leads back to the room overview. The support screen must
 * dial, send a mail that carries the phone's data only after its checkbox is ticked, and show its
 * web address as a link that can be tapped.
 */
package com.taltania.mote200.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltania.mote200.R;
import com.taltania.mote200.TelefonBasis;
import com.taltania.mote200.adapter.MontageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MontageUndSupportTest extends TelefonBasis {

    /** Per page: progress picture, first text and picture, second text and picture (0: none). */
    private static final int[][] SEITEN = {
            {R.mipmap.ble_montage_schritt_eins, R.string.loesen_sie_den_batteriedeckel_ihres_neuen_genius_geraetes_text,
                    R.mipmap.led_batteriedeckel_loesen,
                    R.string.legen_sie_die_batterien_ein_und_schliessen_sie_den_deckel_wieder_text,
                    R.mipmap.led_oeffnen_des_batteriefachs},
            {R.mipmap.ble_montage_schritt_zwei, R.string.demontieren_sie_ihren_alten_heizkoerperregler,
                    R.mipmap.demontage_hkr_alt, 0, 0},
            {R.mipmap.ble_montage_schritt_drei, R.string.montage_montieren_text, R.mipmap.led_montage_adapter,
                    R.string.drehen_sie_ihren_neuen_genius_regler_an_ihr_heizungsventil, R.mipmap.led_montage_aufdrehen},
            {R.mipmap.ble_montage_schritt_vier, R.string.montage_senden_text, R.mipmap.profil_einstellen, 0, 0}};

    /**
     * Opens the overview through the splash, chooses the drawer item as a tap would, and builds
     * the activity the overview starts; it fails if that activity is of another class.
     */
    private <T extends android.app.Activity> T ausSchublade(int punkt, Class<T> klasse) {
        RaumansichtActivity uebersicht = uebersicht().get();
        ((NavigationView) uebersicht.findViewById(R.id.raum_drawer_layout_navigation_view))
                .getMenu().performIdentifierAction(punkt, 0);
        return starte(shadowOf(uebersicht).getNextStartedActivity(), klasse);
    }

    /**
     * Returns the resource id the shown drawable was created from, or 0 when the view has no
     * drawable, matching the 0 entries in SEITEN.
     */
    private static int bild(View seite, int id) {
        ImageView bild = seite.findViewById(id);
        return bild.getDrawable() == null ? 0 : shadowOf(bild.getDrawable()).getCreatedFromResId();
    }

    private static String text(View seite, int id) {
        return ((TextView) seite.findViewById(id)).getText().toString();
    }

    @Test
    public void montageanleitungBlaettertVierSeitenUndEndetInDerRaumansicht() {
        MontageanleitungActivity anleitung = ausSchublade(R.id.montage_anleitung_menu, MontageanleitungActivity.class);
        ViewPager seiten = anleitung.findViewById(R.id.montage_anleitung_view_pager);
        View seite = null;
        assertEquals(4, seiten.getAdapter().getCount());
        // Pages are visited out of order, and page 3 twice, each time jumping without animation.
        // Each page must therefore show its own content whatever page came before.
        for (int i : new int[]{1, 2, 3, 0, 3}) {
            seiten.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            int[] s = SEITEN[i];
            seite = ((MontageAdapter) seiten.getAdapter()).getItem(i).getView();
            // The progress picture is looked up in the whole window rather than in the page view,
            // and it must change with the current page.
            assertEquals(s[0], bild(anleitung.getWindow().getDecorView(), R.id.montage_schritt_eins_vortschritt_image_view));
            assertEquals(anleitung.getString(s[1]), text(seite, R.id.text_bild_eins_text_view));
            assertEquals(s[2], bild(seite, R.id.montage_schritt_eins_erstest_bild_image_view));
            // A page without a second text shows an empty string.
            assertEquals(s[3] == 0 ? "" : anleitung.getString(s[3]), text(seite, R.id.text_bild_zwei_text_view));
            assertEquals(s[4], bild(seite, R.id.montage_schritt_eins_zweites_bild_image_view));
            // Only the last page shows the finish button.
            assertEquals(i == 3, seite.findViewById(R.id.montageanleitung_fertig_button).getVisibility() == View.VISIBLE);
        }
        // After the loop, seite is page 3, the last page visited.
        assertEquals(R.mipmap.warnung, bild(seite, R.id.warnung_image_view));
        assertFalse(anleitung.isFinishing());
        // The finish button starts the room overview and closes the guide.
        seite.findViewById(R.id.montageanleitung_fertig_button).performClick();
        Intent raeume = shadowOf(anleitung).getNextStartedActivity();
        assertEquals(RaumansichtActivity.class.getName(), raeume.getComponent().getClassName());
        assertTrue(anleitung.isFinishing());
    }

    @Test
    public void supportWaehltAnSchreibtMailMitGeraetedatenNurMitHakenUndVerlinktWebseite() {
        SupportActivity support = ausSchublade(R.id.support_menu, SupportActivity.class);
        // The phone button starts a dial intent, not a call.
        support.findViewById(R.id.telefon_image_button).performClick();
        Intent anruf = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, anruf.getAction());
        assertEquals("tel:+49 0000 00 000", anruf.getDataString());

        support.findViewById(R.id.email_image_button).performClick();
        Intent mail = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@hersteller.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // While the checkbox is not ticked the mail has no text. After it is ticked, the text
        // lists the manufacturer, the model and the Android version in exactly the format asserted
        // below.
        assertNull(mail.getStringExtra(Intent.EXTRA_TEXT));
        support.findViewById(R.id.erlauben_checkbox_lcd).performClick();
        support.findViewById(R.id.email_image_button).performClick();
        mail = shadowOf(support).getNextStartedActivity();
        assertEquals("Hersteller: " + Build.MANUFACTURER + "\nModell" + Build.MODEL
                + "\nAndroidversion:" + Build.VERSION.RELEASE, mail.getStringExtra(Intent.EXTRA_TEXT));

        TextView web = support.findViewById(R.id.webadresse_text_view);
        // The address is a URLSpan in the text, and LinkMovementMethod lets a tap on it open the
        // link.
        URLSpan[] links = ((Spanned) web.getText()).getSpans(0, web.length(), URLSpan.class);
        assertEquals("https://www.hersteller.example/", links[0].getURL());
        assertTrue(web.getMovementMethod() instanceof LinkMovementMethod);
    }
}
