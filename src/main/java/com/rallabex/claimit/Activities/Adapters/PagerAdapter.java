/*
 * Supplies the fragment for each tab of a pager: offers, special, claims and settings at positions
 * 0 to 3.
 */
package com.rallabex.claimit.Activities.Adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.rallabex.claimit.Activities.Fragments.ClaimsFragment;
import com.rallabex.claimit.Activities.Fragments.OffersFragment;
import com.rallabex.claimit.Activities.Fragments.SettingsFragment;
import com.rallabex.claimit.Activities.Fragments.SpecialFragment;

public class PagerAdapter extends FragmentPagerAdapter {

    /**
     * The page count is whatever the caller passes, not the number of cases in getItem, so a count
     * above 4 makes getItem return null for positions 4 and up.
     */
    int tabCount;

    public PagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.tabCount = numOfTabs;
    }

    /**
     * Each call builds a new fragment; FragmentPagerAdapter calls this only when no fragment for
     * that position is attached yet.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new OffersFragment();
            case 1:
                return new SpecialFragment();
            case 2:
                return new ClaimsFragment();
            case 3:
                return new SettingsFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
