/*
 * Feeds a ViewPager from two parallel lists that addFragment fills, where index i holds both the
 * page fragment and its tab title.
 */
package com.taltania.mote200.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BluetoothViewPageAdapter extends FragmentPagerAdapter {


    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> fragmentTitelLIst = new ArrayList<>();





    public BluetoothViewPageAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the title list; addFragment appends to both lists together, so
        // their sizes always match.
        return fragmentTitelLIst.size();
    }


    public void addFragment(Fragment fragment, String titel){
        fragmentList.add(fragment);
        fragmentTitelLIst.add(titel);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position){
        return fragmentTitelLIst.get(position);
    }



}
