/*
 * Shows a weekly heating profile as seven swipeable day tabs and sends it to the devices. On
 * creation it opens a receiving dialog and starts a background thread that requests the
 * Monday-to-Sunday switch-point characteristics from the first device in the room's list of
 * devices to connect. updateFragment later closes that dialog and refreshes the visible day. The
 * send button checks every day in the shared BluetoothProfilVerwaltung instance before handing the
 * write to the activity on a new thread.
 */
package com.taltania.mote200.activities.fragmentProfil;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.taltania.mote200.R;
import com.taltania.mote200.activities.BluetoothStartActivity;
import com.taltania.mote200.adapter.BluetoothViewPageAdapter;
import com.taltania.mote200.bluetooth.BleAdapterService;
import com.taltania.mote200.bluetooth.UUID;
import com.taltania.mote200.hilfsklassen.DialogAnimation;
import com.taltania.mote200.hilfsklassen.MyTimer;
import com.taltania.mote200.profildaten.BluetoothProfilVerwaltung;
import com.taltania.mote200.sammlungen.RaumVerwaltung;

public class BluetoothIndividuellFragment extends Fragment {
    private BluetoothStartActivity startActivity;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private BleAdapterService adapterService;
    private RaumVerwaltung raumVerwaltung;
    private DialogAnimation dialogAnimation;
    private BluetoothViewPageAdapter adapter;
    private BluetoothProfilVerwaltung verwaltung;
    private Handler handler;
    private Button senden;

    public static BluetoothIndividuellFragment newInstance() {
        BluetoothIndividuellFragment fragment = new BluetoothIndividuellFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        // adapterService and raumVerwaltung are taken from it once and kept in fields.
        startActivity = (BluetoothStartActivity) getActivity();
        adapterService = startActivity.getAdapterService();
        raumVerwaltung = startActivity.gibRaumVerwaltung();
        dialogAnimation = new DialogAnimation(startActivity);
        verwaltung = BluetoothProfilVerwaltung.getInstance();
        handler = new Handler();
        // The dialog opens before the read thread starts, so it covers the whole read, and it
        // stays until updateFragment dismisses it.
        dialogAnimation.showDialog(getActivity().getResources().getString(R.string.empfange_heizprofil));
        // The thread must start last because its run() reads adapterService and raumVerwaltung,
        // which are assigned just above.
        thread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth_individuell, container, false);
        viewPager = view.findViewById(R.id.bluetooth_viewPager_id);
        // Pages are added in order, so page index 0 holds day number 1 (Monday) and index 6 holds
        // day 7 (Sunday), each titled with the short day string.
        adapter = new BluetoothViewPageAdapter(getChildFragmentManager());
        adapter.addFragment(WochentagItemFragment.newInstance(1, getResources().getString(R.string.montag)), getResources().getString(R.string.MO));
        adapter.addFragment(WochentagItemFragment.newInstance(2, getResources().getString(R.string.dienstag)), getResources().getString(R.string.DI));
        adapter.addFragment(WochentagItemFragment.newInstance(3, getResources().getString(R.string.mittwoch)), getResources().getString(R.string.MI));
        adapter.addFragment(WochentagItemFragment.newInstance(4, getResources().getString(R.string.donnerstag)), getResources().getString(R.string.DO));
        adapter.addFragment(WochentagItemFragment.newInstance(5, getResources().getString(R.string.freitag)), getResources().getString(R.string.FR));
        adapter.addFragment(WochentagItemFragment.newInstance(6, getResources().getString(R.string.samstag)), getResources().getString(R.string.SA));
        adapter.addFragment(WochentagItemFragment.newInstance(7, getResources().getString(R.string.sonntag)), getResources().getString(R.string.SO));
        viewPager.setAdapter(adapter);
        tabLayout = view.findViewById(R.id.bluetooth_tablayout_id);
        // The first colour is for unselected tabs and the second for the selected tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.schriftfarbe_weiss), startActivity.getResources().getColor(R.color.genius_ble_blau));
        tabLayout.setSelectedTabIndicatorColor(startActivity.getResources().getColor(R.color.genius_ble_blau));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("Indi", "yy onPageselected() " + viewPager.getCurrentItem());
                // The cast holds because every page added above is a WochentagItemFragment. Each
                // time a page is selected, that day's updateUI is called.
                WochentagItemFragment fragment = (WochentagItemFragment) adapter.getItem(viewPager.getCurrentItem());
                fragment.updateUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        senden = view.findViewById(R.id.sende_bluetooth_individuell_button);
        senden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pruefe alle Programme ob die Heizzeiten zeitlich gueltig sind...
                if (!verwaltung.montag.startOhneEnde()
                        && !verwaltung.dienstag.startOhneEnde()
                        && !verwaltung.mittwoch.startOhneEnde()
                        && !verwaltung.donnerstag.startOhneEnde()
                        && !verwaltung.freitag.startOhneEnde()
                        && !verwaltung.samstag.startOhneEnde()
                        && !verwaltung.sonntag.startOhneEnde()) {
                    // The send dialog opens on the main thread before the write thread starts.
                    startActivity.starteSendenDialog();
                    // schreibeAnAlle is only used here as a Runnable and is never started itself,
                    // so each click builds and starts a fresh Thread. A Thread object cannot be
                    // started twice, but its run() can be invoked by any number of new threads.
                    new Thread(schreibeAnAlle).start();
                } else {
                    // This branch runs when at least one day reports startOhneEnde(), and nothing
                    // is sent in that case.
                    Toast.makeText(startActivity, getResources().getString(R.string.invalide_heizzeiten_start_endzeit), Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    public void updateFragment() {
        Log.i("ItemFragment", "yy updateFragment");
        // The dismiss is delayed 200 ms through the Handler created in onCreate, which posts to
        // the Looper of the thread that ran onCreate. If the dialog is not visible, only the page
        // refresh below happens.
        if (dialogAnimation.isSichtbar())
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogAnimation.dialogDismiss();
                }
            }, 200);
        // Only the visible page is refreshed here; other days call updateUI when they are
        // selected. This needs onCreateView to have run, since adapter and viewPager are assigned
        // there.
        WochentagItemFragment fragment = (WochentagItemFragment) adapter.getItem(viewPager.getCurrentItem());
        fragment.updateUI();
    }

    Thread schreibeAnAlle = new Thread(new Runnable() {
        @Override
        public void run() {
            // The call passes the Monday switch-point UUID, null and 3 to the activity, which does
            // the actual writing to the devices.
            startActivity.schreibeDatenAnAlle(UUID.COMET_SWITCH_POINT_MONDAY, null, 3);
        }
    });

    // Liest die Heizprofil-Characteristics nacheinander vom ersten zu verbindenden Geraet
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            Log.i("IndiThread", "yy montag");
            // All seven reads target the gatt of element 0 of zuVerbindendeGeraete, so the list
            // must hold at least one device when the thread runs, otherwise get(0) throws
            // IndexOutOfBoundsException. Days are requested from Monday to Sunday, one readData
            // call at a time.
            adapterService.readData(UUID.COMET_SWITCH_POINT_MONDAY, raumVerwaltung.zuVerbindendeGeraete.get(0).gatt);
            // MyTimer.start(50) is called after every request, the last one included, before the
            // next request is issued.
            MyTimer.start(50);
            adapterService.readData(UUID.COMET_SWITCH_POINT_TUESDAY, raumVerwaltung.zuVerbindendeGeraete.get(0).gatt);
            MyTimer.start(50);
            adapterService.readData(UUID.COMET_SWITCH_POINT_WEDNESDAY, raumVerwaltung.zuVerbindendeGeraete.get(0).gatt);
            MyTimer.start(50);
            adapterService.readData(UUID.COMET_SWITCH_POINT_THURSDAY, raumVerwaltung.zuVerbindendeGeraete.get(0).gatt);
            MyTimer.start(50);
            adapterService.readData(UUID.COMET_SWITCH_POINT_FRIDAY, raumVerwaltung.zuVerbindendeGeraete.get(0).gatt);
            MyTimer.start(50);
            adapterService.readData(UUID.COMET_SWITCH_POINT_SATURDAY, raumVerwaltung.zuVerbindendeGeraete.get(0).gatt);
            MyTimer.start(50);
            adapterService.readData(UUID.COMET_SWITCH_POINT_SUNDAY, raumVerwaltung.zuVerbindendeGeraete.get(0).gatt);
            MyTimer.start(50);
        }
    });


}
