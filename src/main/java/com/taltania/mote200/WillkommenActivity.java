/*
 * Shows a welcome screen with a tinted image, then, after a delay taken from Konstanten, opens
 * RaumansichtActivity and finishes itself so that Back does not return here. The Handler created
 * in onCreate is shared by onResume, which posts the switch runnable, and onPause, which removes
 * it, so the switch only fires while the screen stays in the foreground for the whole delay.
 */
package com.taltania.mote200;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.taltania.mote200.activities.RaumansichtActivity;
import com.taltania.mote200.hilfsklassen.Konstanten;

public class WillkommenActivity extends AppCompatActivity {

    private Handler wechselActivityHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_willkommen);

        wechselActivityHandler = new Handler();

        ImageView imageView = findViewById(R.id.willkommen_image_view);
        imageView.setColorFilter(getResources().getColor(R.color.genius_ble_blau));
    }

    /**
     * A field initializer, so the runnable already exists when onResume first posts it; the same
     * instance must be used for both postDelayed and removeCallbacks, or the removal would not
     * match.
     */
    Runnable wechselWillkommenActivityRunnable = new Runnable() {
        @Override
        public void run() {
            wechselActivity();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume with a 1500 ms delay and removed again on pause, so leaving this
        // screen within the delay cancels the switch and returning starts the delay anew.
        wechselActivityHandler.postDelayed(wechselWillkommenActivityRunnable, Konstanten.WILLKOMMEN_ACTIVITY_WECHSEL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        wechselActivityHandler.removeCallbacks(wechselWillkommenActivityRunnable);
    }

    private void wechselActivity(){
        Intent raumUebersichtIntent = new Intent(WillkommenActivity.this, RaumansichtActivity.class);
        startActivity(raumUebersichtIntent);
        // Finishing after starting the next screen takes the welcome screen off the back stack, so
        // Back from RaumansichtActivity leaves the app instead of showing it again.
        finish();
    }
}
