/*
 * Shows one page of a four-step mounting guide, picking the page from an index stored in the
 * fragment arguments. newInstance puts the index into a Bundle, onCreate reads it back, and
 * onCreateView inflates one shared layout and fills in that step's texts, images and extra
 * widgets. The last page shows a finish button that opens RaumansichtActivity and closes the
 * hosting activity.
 */
package com.taltania.mote200.activities.fragmentMontage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltania.mote200.R;
import com.taltania.mote200.activities.RaumansichtActivity;

public class MontageFragment extends Fragment {

    /**
     * Bundle key that links newInstance to onCreate; both must use this same constant or the index
     * is lost and the fragment falls back to step 0.
     */
    private static final String ANSICHT = "ansichtReighenfolge";

    /**
     * Page index, expected in 0..3; stays 0 when no arguments were set, so a fragment built with
     * the empty constructor shows the first page.
     */
    private int ansicht;

    public MontageFragment() {
    }

    /**
     * Factory that passes the step index through setArguments, so the value survives when the
     * system recreates the fragment with the no-argument constructor.
     */
    public static MontageFragment newInstance(int ansichtReihenfolge) {
        MontageFragment fragment = new MontageFragment();
        Bundle args = new Bundle();
        args.putInt(ANSICHT, ansichtReihenfolge);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field keeps its default of 0 instead of failing on a null Bundle.
        if (getArguments() != null) {
            ansicht = getArguments().getInt(ANSICHT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_montage, container, false);

        // Every page uses the same layout and only overwrites views; an index outside 0..3 returns
        // the layout with its default content.
        switch (ansicht) {
            case 0:
                return ladeMontageEins(view);
            case 1:
                return ladeMontageZwei(view);
            case 2:
                return ladeMontageDrei(view);
            case 3:
                return ladeMontageVier(view);
            default:
                return view;
        }
    }


    private View ladeMontageEins(View rootView) {

        TextView bildEinsTextView = rootView.findViewById(R.id.text_bild_eins_text_view);
        bildEinsTextView.setText(R.string.loesen_sie_den_batteriedeckel_ihres_neuen_genius_geraetes_text);

        TextView bildZweiTextView = rootView.findViewById(R.id.text_bild_zwei_text_view);
        bildZweiTextView.setText(R.string.legen_sie_die_batterien_ein_und_schliessen_sie_den_deckel_wieder_text);

        ImageView imageViewEins = rootView.findViewById(R.id.montage_schritt_eins_erstest_bild_image_view);
        ImageView imageViewZwei = rootView.findViewById(R.id.montage_schritt_eins_zweites_bild_image_view);

        imageViewEins.setImageResource(R.mipmap.led_batteriedeckel_loesen);
        imageViewZwei.setImageResource(R.mipmap.led_oeffnen_des_batteriefachs);

        return rootView;
    }

    /**
     * Only the first text and first image are set here; the second text and image keep whatever
     * the layout defines.
     */
    private View ladeMontageZwei(View rootView) {
        TextView bildEinsTextView = rootView.findViewById(R.id.text_bild_eins_text_view);
        bildEinsTextView.setText(R.string.demontieren_sie_ihren_alten_heizkoerperregler);

        ImageView imageView = rootView.findViewById(R.id.montage_schritt_eins_erstest_bild_image_view);
        imageView.setImageResource(R.mipmap.demontage_hkr_alt);

        return rootView;

    }

    private View ladeMontageDrei(View rootView) {
        TextView bildEinsTextView = rootView.findViewById(R.id.text_bild_eins_text_view);
        bildEinsTextView.setText(R.string.montage_montieren_text);

        TextView bildZweiTextView = rootView.findViewById(R.id.text_bild_zwei_text_view);
        bildZweiTextView.setText(R.string.drehen_sie_ihren_neuen_genius_regler_an_ihr_heizungsventil);

        ImageView imageViewEins = rootView.findViewById(R.id.montage_schritt_eins_erstest_bild_image_view);
        ImageView imageViewZwei = rootView.findViewById(R.id.montage_schritt_eins_zweites_bild_image_view);

        imageViewEins.setImageResource(R.mipmap.led_montage_adapter);
        imageViewZwei.setImageResource(R.mipmap.led_montage_aufdrehen);

        return rootView;

    }

    /**
     * Final page: besides the text and image, it makes the finish button and the reminder block
     * visible, since the shared layout is reused by every page.
     */
    private View ladeMontageVier(View rootView) {

        TextView bildEinsTextView = rootView.findViewById(R.id.text_bild_eins_text_view);
        bildEinsTextView.setText(R.string.montage_senden_text);

        Button fertigButton = rootView.findViewById(R.id.montageanleitung_fertig_button);
        fertigButton.setVisibility(View.VISIBLE);
        fertigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beendeMontage();
            }
        });

        ImageView imageViewEins = rootView.findViewById(R.id.montage_schritt_eins_erstest_bild_image_view);
        imageViewEins.setImageResource(R.mipmap.profil_einstellen);

        LinearLayout warnungLinearLayout = rootView.findViewById(R.id.erinnerung_message_linear_layout);
        warnungLinearLayout.setVisibility(View.VISIBLE);

        ImageView warnungImageView = rootView.findViewById(R.id.warnung_image_view);
        warnungImageView.setImageResource(R.mipmap.warnung);

        return rootView;

    }

    /**
     * Runs from the button click, so the fragment is attached and getActivity() returns the host;
     * finishing the host removes it from the back stack, so back navigation does not return to the
     * guide.
     */
    private void beendeMontage() {
        Intent intent = new Intent(getActivity(), RaumansichtActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }
}
