/*
 * Shows the app's home screen: a toolbar, a side drawer menu and a three-column grid of tiles
 * filled by RaumAnsichtAdapter, plus a short notice when the device lacks Bluetooth Low Energy.
 * Each resume checks the coarse location permission and asks for it at most once per instance.
 * Because onRestart recreates the activity, each return from another screen or app runs onCreate
 * again on a fresh instance. The back key needs two presses within two seconds to close the
 * screen, and a press while the drawer is open only closes the drawer.
 */
package com.taltania.mote200.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.taltania.mote200.R;
import com.taltania.mote200.adapter.RaumAnsichtAdapter;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

/*Die Activity für die MainActivity*/
public class RaumansichtActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press always falls outside the two-second window.
     */
    private long onClickBack = 0;
    /**
     * Holds the result of the last check in pruefeStandortErlaubnis: true when granted or when the
     * system is older than API 23.
     */
    private boolean standortZugriffsErlaubnis = false;
    /**
     * Whether this screen has asked for the location permission already; the answer's dialog
     * pauses and resumes it, so asking on each resume would ask again at once.
     */
    private boolean standortErlaubnisAngefragt = false;
    /**
     * Request code sent with the permission request; the system hands it back with the user's
     * answer so that answer can be matched to this request.
     */
    private static final int REQUEST_STANDORT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, or the findViewById calls below find no views.
        setContentView(R.layout.activity_raumansicht);
        /*toolbar*/
        Toolbar toolbar = findViewById(R.id.support_toolbar_id);
        toolbar.setTitle(getResources().getString(R.string.mote_200));
        toolbar.setSubtitle(getResources().getString(R.string.home));
        toolbar.setLogo(R.drawable.toolbar_rechteck_blau);
        setSupportActionBar(toolbar);
        /*Side drawer menue*/
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's menu icon; as a drawer listener it animates
        // the icon, and syncState matches the icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        /*drawer view*/
        NavigationView navigationView = findViewById(R.id.raum_drawer_layout_navigation_view);
        // Menu taps arrive in onNavigationItemSelected of this activity.
        navigationView.setNavigationItemSelectedListener(this);
        /*recycler view*/
        RecyclerView recyclerView = findViewById(R.id.recycler_view_id);
        RaumAnsichtAdapter adapter = new RaumAnsichtAdapter(this);
        // Three tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        /*Überprüfe, ob App auf bluetoothfähigem Gerät läuft*/
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            Toast.makeText(this, R.string.ble_nicht_supported, Toast.LENGTH_SHORT).show();
    }

    /**
     * The permission is checked again on every resume and asked for once per screen. Returning
     * from the settings rebuilds the screen (onRestart), so revoking it there makes the app ask
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and after every return to the foreground.
        pruefeStandortErlaubnis();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The guide entry opens a web page; the other two open screens of the app, and an unknown
        // id only closes the drawer.
        if (id == R.id.anleitung_menu)
            oeffneLink();
        else if (id == R.id.montage_anleitung_menu) {
            Intent intentMoetaMontage = new Intent(this, MontageanleitungActivity.class);
            startActivity(intentMoetaMontage);
        } else if (id == R.id.support_menu) {
            Intent intentSupport = new Intent(this, SupportActivity.class);
            startActivity(intentSupport);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning false leaves the tapped entry unmarked as selected in the drawer.
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // recreate runs onCreate on a new instance, so the grid and toolbar are built again and
        // standortErlaubnisAngefragt is back to false.
        recreate();
    }

    public void oeffneLink() {
        String url = "https://www.hersteller.example/qr/1150961";
        // ACTION_VIEW with an https address lets the system open it in a browser.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Man muss zweimal BackButton druecken um zu beenden
     *
     * @param keyCode Keycode des gedrueckten Buttons
     * @param event   KeyEvent
     * @return false, ausser die App wird beendet
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // With the drawer open, back only closes it and does not count toward closing the app.
            if (drawer.isDrawerOpen(GravityCompat.START))
                drawer.closeDrawer(GravityCompat.START);
            else if (System.currentTimeMillis() - onClickBack <= 2000) {
                // Second press within 2000 ms, for example at 11500 after a hint at 10000 (1500 ms
                // apart).
                finish();
                return super.onKeyDown(keyCode, event);
            } else {
                Toast.makeText(this, R.string.schliesse_app_text, Toast.LENGTH_SHORT).show();
                // A press at 12500 after a hint at 10000 is 2500 ms later, so it shows the hint
                // again and restarts the window from 12500.
                onClickBack = System.currentTimeMillis();
            }
        }
        // Other keys and non-closing back presses return false without calling super.onKeyDown.
        return false;
    }

    /**
     * Prüft die Erlaubnis für den Zugriff auf COARSE Location und fragt sie bei Bedarf an
     */
    private void pruefeStandortErlaubnis(){
        // Runtime permissions exist from API 23 on; earlier systems grant them at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                standortZugriffsErlaubnis = false;
                // Only the first check on this instance asks; later resumes only update
                // standortZugriffsErlaubnis.
                if (!standortErlaubnisAngefragt) {
                    standortErlaubnisAngefragt = true;
                    requestLocationPermission();
                }
            } else
                standortZugriffsErlaubnis = true;
        } else {
            Log.i("Raumansicht", "yy standortZugriff erlaubt");
            standortZugriffsErlaubnis = true;
        }
    }

    /**
     * Standortzugriffserlaubnis anfragen
     */
    private void requestLocationPermission(){
        // This is true when the user has declined before without blocking further prompts; on the
        // first request it is false and the system prompt comes at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(RaumansichtActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.zugriffserlaubnis));
            builder.setMessage(getResources().getString(R.string.zugriffserlaubnis_text));
            // With no click listener, OK only closes the dialog.
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Asking from the dismiss listener shows the system prompt after the dialog
                    // closes, whether by OK, the back key or a tap outside.
                    ActivityCompat.requestPermissions(RaumansichtActivity.this, new String[]{ACCESS_COARSE_LOCATION}, REQUEST_STANDORT);
                }
            });
            builder.show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{ACCESS_COARSE_LOCATION}, REQUEST_STANDORT);
        }
    }

    /**
     * Testet ob GPS eingeschaltet ist
     */
    private void isLocationEnabled() {
        // Asks the system location service whether the GPS provider is switched on.
        LocationManager locationManager =(LocationManager)getSystemService(Context.LOCATION_SERVICE);
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
