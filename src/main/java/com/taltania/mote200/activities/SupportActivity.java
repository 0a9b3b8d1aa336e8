/*
 * Shows the support screen, with a tappable web link, a phone icon that opens the dialer and an
 * email icon that starts a prefilled message. A checkbox controls whether the make, model and
 * Android release of the device go into the email body.
 */
package com.taltania.mote200.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltania.mote200.R;

/*Hat alle Informationen zu SUPPORT, mit Email, Telefon Links*/
public class SupportActivity extends AppCompatActivity {

    /**
     * Kept as a field because emailSenden reads its state when the email icon is tapped.
     */
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        /*toolbar */
        Toolbar toolbar = findViewById(R.id.support_toolbar_id);
        toolbar.setTitle(getResources().getString(R.string.support));
        toolbar.setNavigationIcon(R.mipmap.back_pfeil);
        toolbar.setLogo(R.drawable.toolbar_rechteck_blau);
        setSupportActionBar(toolbar);
        // The toolbar back arrow closes this screen and returns to the previous one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /*Telefon im Dialer wählen*/
        ImageView imageView = findViewById(R.id.telefon_image_button);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anrufen();
            }
        });
        /*Email öffnen*/
        ImageView emailImageButton = findViewById(R.id.email_image_button);
        emailImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailSenden();
            }
        });
        /*Checkbox für das Erlauben der Abgabe der Gerätedaten in der Email*/
        checkBox = findViewById(R.id.erlauben_checkbox_lcd);
        TextView textView = findViewById(R.id.webadresse_text_view);
        //noinspection deprecation
        textView.setText(Html.fromHtml("<html><a href=\"" + "https://www.hersteller.example/" + "\">" + "https://www.hersteller.example" + "</a></html>"));
        // Without LinkMovementMethod the link would be drawn but would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Telefonanruf zum Support wird gestartet
     */
    private void anrufen() {
        String string = "tel:+49 0000 00 000";
        Intent intent = new Intent();
        // ACTION_DIAL only fills the number into the dialer, and the user starts the call, so no
        // call permission is needed.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(string));
        startActivity(intent);
    }

    /**
     * Email wird erstellt und vorbereitet und der Benutzter muss nur noch auf Senden drücken
     */
    @SuppressLint("RestrictedApi")
    private void emailSenden() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the app chooser to apps that handle email.
        intent.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of recipient addresses.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@hersteller.example"});
        // Device details are added only when the user ticks the checkbox; otherwise the body stays
        // empty.
        if (checkBox.isChecked()) {
            String string = "Hersteller: " + Build.MANUFACTURER +
                    "\nModell" + Build.MODEL +
                    "\nAndroidversion:" + Build.VERSION.RELEASE;
            intent.putExtra(Intent.EXTRA_TEXT, string);
        }
        startActivity(intent);
    }
}
