/*
 * Shows the assembly instructions as four swipeable pages, with a progress image above them that
 * follows the selected page. onCreate sets up a toolbar whose back arrow finishes the activity and
 * fills a MontageAdapter with MontageFragment instances 0 to 3. Because they are added in that
 * order, the page position equals the fragment's index. The page-change listener passes each newly
 * selected position to aktualisiereVortschritt, which swaps the progress image, so position and
 * image numbering must stay in step.
 */
package com.taltania.mote200.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.taltania.mote200.R;
import com.taltania.mote200.activities.fragmentMontage.MontageFragment;
import com.taltania.mote200.adapter.MontageAdapter;

public class MontageanleitungActivity extends AppCompatActivity {

    /**
     * The single progress image shared by onCreate, which sets the first step, and
     * aktualisiereVortschritt, which changes it on every page switch.
     */
    private ImageView montageVortschrittImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_montageanleitung);

        montageVortschrittImageView = findViewById(R.id.montage_schritt_eins_vortschritt_image_view);

        Toolbar toolbar = findViewById(R.id.toolbar_montage);
        toolbar.setTitle(getResources().getString(R.string.montage_anleitung));
        toolbar.setLogo(R.drawable.toolbar_rechteck_blau);
        toolbar.setNavigationIcon(R.mipmap.back_pfeil);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Set here for the starting page, because the listener below only reacts when the
        // selection changes.
        montageVortschrittImageView.setImageResource(R.mipmap.ble_montage_schritt_eins);

        MontageAdapter montageViewPagerAdapter = new MontageAdapter(getSupportFragmentManager());

        ViewPager montageViewPager = findViewById(R.id.montage_anleitung_view_pager);

        // The order of these calls decides the page positions; a fifth page would also need its
        // own case in aktualisiereVortschritt.
        montageViewPagerAdapter.addFragment(MontageFragment.newInstance(0));
        montageViewPagerAdapter.addFragment(MontageFragment.newInstance(1));
        montageViewPagerAdapter.addFragment(MontageFragment.newInstance(2));
        montageViewPagerAdapter.addFragment(MontageFragment.newInstance(3));

        montageViewPager.setAdapter(montageViewPagerAdapter);

        montageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the final selected page matters here, so the scroll callbacks are left
                // empty.
                aktualisiereVortschritt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps positions 0 to 3 to the step images one to four; any other position matches no case and
     * leaves the current image unchanged.
     */
    private void aktualisiereVortschritt(int position){

         switch (position){
             case 0:
                 montageVortschrittImageView.setImageResource(R.mipmap.ble_montage_schritt_eins);
                 break;
             case 1:
                 montageVortschrittImageView.setImageResource(R.mipmap.ble_montage_schritt_zwei);
                 break;
             case 2:
                 montageVortschrittImageView.setImageResource(R.mipmap.ble_montage_schritt_drei);
                 break;
             case 3:
                 montageVortschrittImageView.setImageResource(R.mipmap.ble_montage_schritt_vier);
                 break;
         }
    }
}
