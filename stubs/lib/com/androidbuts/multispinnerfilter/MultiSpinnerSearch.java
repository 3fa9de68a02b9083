// Stand-in for MultiSpinnerSearch (a field that shows the checked items and offers a checkable list when tapped).
package com.androidbuts.multispinnerfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a TextView here, whereas the library's MultiSpinnerSearch extends AppCompatSpinner, so
 * Spinner features such as an adapter or a selected index do not exist.
 */
public class MultiSpinnerSearch extends TextView {
    private List<KeyPairBoolData> items = new ArrayList<>();
    private MultiSpinnerListener listener;
    private boolean searchEnabled = true;
    private boolean showSelectAllButton = false;
    private String emptyTitle = "Not Found!";
    private String clearText = "Clear All";

    public MultiSpinnerSearch(Context context) {
        this(context, null);
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> showItems());
    }

    /** Filtering by a typed word; this stand-in lists every item either way. */
    public void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
    }

    /** Shown instead of the list when there are no items. */
    public void setEmptyTitle(String title) {
        emptyTitle = title;
    }

    public void setShowSelectAllButton(boolean show) {
        showSelectAllButton = show;
    }

    /** The text of the button that unchecks every item. */
    public void setClearText(String text) {
        clearText = text;
    }

    /** Shows the items (checked ones as given); listener gets them all after each confirmed change. */
    public void setItems(List<KeyPairBoolData> items, MultiSpinnerListener listener) {
        this.items = items == null ? new ArrayList<>() : items;
        this.listener = listener;
        showChecked();
    }

    private void showChecked() {
        List<String> names = new ArrayList<>();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) names.add(item.getName());
        }
        setText(TextUtils.join(", ", names));
    }

    private void showItems() {
        if (!isEnabled()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (items.isEmpty()) {
            builder.setMessage(emptyTitle).setPositiveButton(android.R.string.ok, null).show();
            return;
        }
        CharSequence[] names = new CharSequence[items.size()];
        boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
            checked[i] = items.get(i).isSelected();
        }
        builder.setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> confirm(checked, null))
                .setNegativeButton(clearText, (dialog, which) -> confirm(checked, false));
        if (showSelectAllButton) {
            builder.setNeutralButton("全选", (dialog, which) -> confirm(checked, true));
        }
        builder.show();
    }

    /** all null keeps the boxes as ticked; true or false sets every item. */
    private void confirm(boolean[] checked, Boolean all) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(all != null ? all : checked[i]);
        }
        showChecked();
        if (listener != null) {
            listener.onItemsSelected(items);
        }
    }
}
