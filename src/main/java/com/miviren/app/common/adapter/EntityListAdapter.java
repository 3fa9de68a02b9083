/*
 * Base for list adapters whose rows come from a ListActivity's row list and may hold a
 * swipe-to-reveal layout. getView inflates a row when none is recycled, lets the subclass attach
 * its holder through prepareItemView, binds the swipe layout to a per-entity key, then hands the
 * holder and entity to bindItem. setActivity and setLayoutResId must be called before the list
 * asks for views, because the count, the items and the inflater all come from them.
 */
package com.miviren.app.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.activitys.ListActivity;
import com.base.entity.BaseEntity;
import com.miviren.app.R;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import app.ui.adapter.BaseViewHolder;

public abstract class EntityListAdapter extends BaseAdapter {

    /**
     * Remembers which swipe layouts are open, keyed by the string passed to bind, so a recycled
     * row shows the state of the entity it now holds.
     */
    private ViewBinderHelper viewBinder = new ViewBinderHelper();

    private LayoutInflater inflater;

    private int layoutResId;

    private ListActivity activity;

    /**
     * 设置项目的内容
     *
     * @param holder
     * @param entity
     */
    public abstract void bindItem(BaseViewHolder holder, BaseEntity entity);

    /**
     * 准备适配器数据
     *
     * @param pos
     * @param convertView
     * @param parent
     */
    public abstract void prepareItemView(int pos, View convertView, ViewGroup parent);

    public ViewBinderHelper getViewBinder() {
        return viewBinder;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public ListActivity getActivity() {
        return activity;
    }

    /**
     * Helper for subclasses to call from prepareItemView. The row layout needs the ids
     * swipe_layout, delBtn and editBtn; findViewById gives null for any that are missing, and
     * getView then skips swipe binding when the swipe layout is null.
     */
    public void initHolderViews(BaseViewHolder holder, View convertView) {

        holder.setSwipeLayout((SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout));
        holder.setDelBtn((TextView) convertView.findViewById(R.id.delBtn));
        holder.setEditBtn((TextView) convertView.findViewById(R.id.editBtn));

    }

    @Override
    public int getCount() {
        return activity.getRowList().size();
    }

    @Override
    public Object getItem(int position) {
        return activity.getRowList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(getLayoutResId(), parent, false);
        }
        // prepareItemView must leave a BaseViewHolder as the view's tag, or the cast below fails.
        prepareItemView(pos, convertView, parent);
        BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
        BaseEntity entity = (BaseEntity) activity.getRowList().get(pos);
        // The key is the entity's hashCode as a string, so two entities with equal hash codes
        // share one open or closed state.
        if (holder.getSwipeLayout() != null) {
            getViewBinder().bind(holder.getSwipeLayout(), String.valueOf(entity.hashCode()));
        }

        bindItem(holder, entity);
        return convertView;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void setActivity(ListActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }
}
