/*
 * Backs a pager with a list of fragments passed in from outside. The page count is the list's
 * size, and each position maps to the fragment at that index.
 */
package com.calvario.sdk.picture.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each.
 */
public class ContentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The list given to the constructor is kept as is, so the caller's list supplies the pages.
     */
    public List<? extends Fragment> fragments;

    public ContentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // position must be in 0..size-1; otherwise List.get throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
