/*
 * Click listener that shows a list of enum entries in a single-column picker. When an entry is
 * chosen, its text goes into the clicked field and is kept for getSelectedText. The clicked view
 * must be an EditText.
 */
package com.miviren.app.common.picker;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.base.entity.EnumEntity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class EnumPickerListener implements View.OnClickListener {
    private List<EnumEntity> items;
    private Context context;
    /**
     * Stays empty until a choice is made.
     */
    private String selectedText = "";

    public EnumPickerListener(List<EnumEntity> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * options1 is the picked index. It addresses both the label list and items because the labels
     * are built from items in the same order.
     */
    private void onItemPicked(EditText view, List<String> items, int options1, int options2, int options3, View v) {
        view.setText(items.get(options1));
        selectedText = this.items.get(options1).codeText;
    }

    public String getSelectedText() {
        return selectedText;
    }

    @Override
    public void onClick(View v) {
        EditText view = (EditText) v;
        List<String> descs = new ArrayList<>();

        for (EnumEntity item : items) {
            descs.add(item.codeText);
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, (options1, options2, options3, itemView) -> onItemPicked(view, descs, options1, options2, options3, itemView)
        ).build();

        pvOptions.setPicker(descs);
        pvOptions.show();
    }
}
