/*
 * Abstract ListView adapter for entity rows that may hold a swipe-reveal layout with delete and
 * edit buttons. The owner must call setActivity (which also builds the inflater), setLayoutId and
 * setItems before the list asks for views. For each row getView inflates or reuses the layout,
 * lets the subclass prepare it, takes the BaseViewHolder from the view's tag, binds any swipe
 * layout and then calls bindItem with the holder and entity.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.entity.BaseEntity;
import com.miviren.app.R;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import java.util.List;

import lombok.Getter;

public abstract class BaseSwipeAdapter<T extends BaseEntity> extends BaseAdapter {
    @Getter
    private Activity activity;

    private List<T> items;

    @Getter
    private LayoutInflater inflater;

    @Getter
    private int layoutId;

    @Getter
    private ViewBinderHelper swipeHelper;

    @Override
    public int getCount() {
        if (getItems() == null)
            return 0;
        return getItems().size();
    }

    @Override
    public Object getItem(int i) {
        return getItems().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    public abstract void bindItem(BaseViewHolder holder, BaseEntity entity);

    public abstract void prepareView(int position, View view, ViewGroup parent);
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused; a new one is inflated with the parent for layout params but
        // not attached to it.
        if (view == null) {
            view = getInflater().inflate(this.getLayoutId(), viewGroup, false);
        }
        // prepareView has to leave a BaseViewHolder as the view's tag, since the cast and
        // setItemContainer below depend on it.
        this.prepareView(position, view, viewGroup);
        BaseViewHolder holder = (BaseViewHolder) view.getTag();

        LinearLayout itemContainer = view.findViewById(R.id.itemContainer);
        holder.setItemContainer(itemContainer);

        T entity = getItems().get(position);

        // Rows without a swipe layout skip binding; others are bound with the entity's hash code
        // as the key.
        if (holder.getSwipeLayout() != null) {
            swipeHelper = new ViewBinderHelper();
            swipeHelper.bind(holder.getSwipeLayout(), String.valueOf(entity.hashCode()));
        }

        bindItem(holder, entity);

        return view;
    }

    public void bindHolder(BaseViewHolder holder, View view) {

        holder.setSwipeLayout(view.findViewById(R.id.swipe_layout));
        holder.setDelBtn(view.findViewById(R.id.delBtn));
        holder.setEditBtn(view.findViewById(R.id.editBtn));

    }


    public void setActivity(Activity act) {
        this.activity = act;
        inflater = LayoutInflater.from(act);
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setItems(List<T> list) {
        this.items = list;
    }

    public List<T> getItems() {
        return items;
    }

    public void styleButton(TextView btn) {
        btn.setBackground(getActivity().getDrawable(R.drawable.shape_bluesolid));
        btn.setTextColor(getActivity().getResources().getColor(R.color.white));
    }
}
