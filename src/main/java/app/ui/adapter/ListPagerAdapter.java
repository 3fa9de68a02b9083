package app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.l;
import androidx.fragment.app.u;

import app.ui.fragment.BaseFragment;

import java.util.List;

/**
 * Serves a fixed list supplied by the caller. The count is the list size and position i returns
 * fragments.get(i).
 */
public class ListPagerAdapter extends u {

    private List<BaseFragment> fragments;
    public ListPagerAdapter(@NonNull l fm, List<BaseFragment> boundray) {
        super(fm);
        this.fragments = boundray;
    }

    @Override
    public int e() {
        return fragments.size();
    }

    @NonNull
    @Override
    public BaseFragment v(int i) {
        return fragments.get(i);
    }


}
