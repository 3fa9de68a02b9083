/*
 * Pager adapter that serves a fixed, caller-supplied list of fragments by position; the page count
 * is the list size, and the list is kept by reference, not copied.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.fragment.BaseFragment;

import java.util.List;

public class ListPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    public ListPagerAdapter(@NonNull FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public BaseFragment getItem(int i) {
        return fragments.get(i);
    }


}
