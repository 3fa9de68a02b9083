// Stand-in for JPTabBar (a row of icon-and-title tabs with badges that switches the pages of a ViewPager).
package com.jpeng.jptabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class JPTabBar extends LinearLayout {
    private static final int NORMAL_COLOR = Color.rgb(140, 140, 140);
    private static final int SELECTED_COLOR = Color.rgb(30, 136, 229);
    private String[] titles = new String[0];
    private int[] normalIcons = new int[0];
    private int[] selectedIcons = new int[0];
    private ImageView[] icons = new ImageView[0];
    private TextView[] labels = new TextView[0];
    private TextView[] badges = new TextView[0];
    private ViewPager container;
    private OnTabSelectListener listener;

    public JPTabBar(Context context) {
        this(context, null);
    }

    /**
     * The attributes reach only LinearLayout. The library's JPTabBar also reads its tab colours,
     * text size and icon size from XML, but here the colours stay at the two fixed values.
     */
    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public JPTabBar setTitles(String... titles) {
        this.titles = titles;
        return this;
    }

    public JPTabBar setNormalIcons(int... icons) {
        this.normalIcons = icons;
        return this;
    }

    public JPTabBar setSelectedIcons(int... icons) {
        this.selectedIcons = icons;
        return this;
    }

    /** Builds one tab per title (icons by the same index); the first tab or the pager's page is selected. */
    public void generate() {
        removeAllViews();
        int n = titles.length;
        icons = new ImageView[n];
        labels = new TextView[n];
        badges = new TextView[n];
        for (int i = 0; i < n; i++) {
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            icons[i] = new ImageView(getContext());
            column.addView(icons[i], new LayoutParams(dp(24), dp(24)));
            labels[i] = new TextView(getContext());
            labels[i].setText(titles[i]);
            labels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            labels[i].setGravity(Gravity.CENTER);
            column.addView(labels[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            badges[i] = new TextView(getContext());
            badges[i].setTextColor(Color.WHITE);
            badges[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badges[i].setGravity(Gravity.CENTER);
            badges[i].setMinWidth(dp(16));
            badges[i].setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable dot = new GradientDrawable();
            dot.setColor(Color.RED);
            dot.setCornerRadius(dp(8));
            badges[i].setBackground(dot);
            badges[i].setVisibility(GONE);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            badgeParams.leftMargin = dp(20);
            badgeParams.topMargin = dp(2);
            tab.addView(badges[i], badgeParams);
            final int index = i;
            tab.setClickable(true);
            tab.setOnClickListener(v -> onTabClick(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        showSelected(container != null ? container.getCurrentItem() : 0);
    }

    /** Tapping a tab turns the pager to its page, and turning the page selects its tab. */
    public void setContainer(ViewPager pager) {
        container = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        showSelected(pager.getCurrentItem());
    }

    public void setTabListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void showBadge(int position, String text) {
        if (position >= 0 && position < badges.length) {
            badges[position].setText(text);
            badges[position].setVisibility(VISIBLE);
        }
    }

    public void hideBadge(int position) {
        if (position >= 0 && position < badges.length) {
            badges[position].setVisibility(GONE);
        }
    }

    private void onTabClick(int index) {
        if (listener != null && listener.onInterruptSelect(index)) {
            return;
        }
        if (container != null && container.getAdapter() != null && index < container.getAdapter().getCount()) {
            container.setCurrentItem(index, false);
        } else if (container == null || container.getAdapter() == null) {
            select(index);
        }
    }

    private void select(int index) {
        showSelected(index);
        if (listener != null) {
            listener.onTabSelect(index);
        }
    }

    private void showSelected(int index) {
        for (int i = 0; i < labels.length; i++) {
            boolean on = i == index;
            labels[i].setTextColor(on ? SELECTED_COLOR : NORMAL_COLOR);
            int[] set = on && i < selectedIcons.length ? selectedIcons : normalIcons;
            if (i < set.length) {
                icons[i].setImageResource(set[i]);
            }
            getChildAt(i).setSelected(on);
        }
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
