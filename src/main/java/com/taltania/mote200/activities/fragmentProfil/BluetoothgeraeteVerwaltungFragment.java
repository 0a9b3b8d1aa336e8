package com.taltania.mote200.activities.fragmentProfil;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltania.mote200.R;
import com.taltania.mote200.activities.BluetoothStartActivity;
import com.taltania.mote200.adapter.GeniusGeraeteAdapter;
import com.taltania.mote200.sammlungen.RaumVerwaltung;

/**
 * Um die Geräte eines Raumes an die App anzulernen und zu verwalten
 */
public class BluetoothgeraeteVerwaltungFragment extends Fragment{

    /**
     * Argument keys for the Bundle set in newInstance.
     */
    private static final String RAUMNAME = "nameDesRaumes";
    private static final String RAUMBESCHREIBUNG = "beschreibungDesRaumes";
    private static final String INIT = "initialisiereFragmentAdapter";

    private String raumname;
    private String raumbeschreibung;
    private boolean initStart;

    private GeniusGeraeteAdapter adapter;
    private BluetoothStartActivity activity;
    private RaumVerwaltung raumVerwaltung;

    /**
     * Um das Fragment mit den Informationen zum Raum zu initialisieren
     * @param raumName - Der Name des Raums
     * @param raumBeschreibung - Die Beschreibung des Raums
     * @param init - Ob der Adapter im Initialisierungsmodus gestartet wird
     * @return das neue Fragment
     */
    public static BluetoothgeraeteVerwaltungFragment newInstance(String raumName, String raumBeschreibung, boolean init){
        final BluetoothgeraeteVerwaltungFragment fragment = new BluetoothgeraeteVerwaltungFragment();
        final Bundle args = new Bundle();
        args.putString(RAUMNAME,raumName);
        args.putString(RAUMBESCHREIBUNG,raumBeschreibung);
        args.putBoolean(INIT,init);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            raumname = getArguments().getString(RAUMNAME);
            raumbeschreibung = getArguments().getString(RAUMBESCHREIBUNG);
            initStart = getArguments().getBoolean(INIT);
        }
        activity = (BluetoothStartActivity)getActivity();
        // The key is name and description joined by ":"; the adapter gets the same key, so both
        // must be built the same way.
        raumVerwaltung = RaumVerwaltung.getInstance(activity,raumname + ":" +raumbeschreibung);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Battery levels are refreshed on resume only outside init mode, where devices are just
        // being paired.
        if(!initStart) {
            updateBatteriestand();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bluetoothgeraete_verwaltung,container,false);

        final RecyclerView rv = v.findViewById(R.id.geraete_uebersicht_recycler_view);
        adapter = new GeniusGeraeteAdapter(activity,raumname+":"+raumbeschreibung,initStart,raumVerwaltung,activity);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        rv.setLayoutManager(llm);
        rv.setAdapter(adapter);

        return v;
    }

    /**
     * Um die Geräte Verwaltung zu aktualisieren
     */
    public void update(){
        // Calls the adapter, so it may only run after onCreateView; before that the adapter is
        // null.
        adapter.aktualisiereUI();
    }

    /**
     * Um den Batteriestand zu aktualisieren
     */
    public void updateBatteriestand(){
        adapter.setzeBatterieAnzeige(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Um die Geräteliste bei fehlender PIN zu aktualisieren
     */
    public void keinPin(){
        adapter.notifyDataSetChanged();
    }
}
