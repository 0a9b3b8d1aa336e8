/*
 * Stand-in for android.support.v13.app.FragmentPagerAdapter of support-v13, which no registry
 * serves here. A small working replacement with only what the app and the ViewPager call: it
 * pages framework (android.app) fragments from getItem, adding each page once to the pager's
 * container and detaching it when the pager lets it go.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction transaktion;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaktion == null) {
            transaktion = fragmentManager.beginTransaction();
        }
        String tag = "seite:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaktion.attach(fragment);
        } else {
            fragment = getItem(position);
            transaktion.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaktion == null) {
            transaktion = fragmentManager.beginTransaction();
        }
        transaktion.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaktion != null) {
            transaktion.commitNowAllowingStateLoss();
            transaktion = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
