/*
 * Click listener that turns an EditText into a single-column picker over the dictionary entries
 * DictLoader returns for a code. Each click lists the entries' display values and preselects the
 * entry matching the stored value. On confirm it writes the picked display text into the field and
 * keeps either its bdKey or its id as value, depending on useKey.
 */
package app.ui.picker;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.util.DictLoader;

import com.base.entity.BdEntity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class BdPickerClickListener implements View.OnClickListener {
    private String value = "";
    private List<BdEntity> entities;
    private Context context;
    /**
     * Chooses which field value holds and which one findSelectedIndex matches; it stays true
     * unless the three-argument constructor passes false.
     */
    private boolean useKey = true;
    @Override
    public void onClick(View view) {
        // Only valid on EditText views; any other view fails this cast.
        EditText et = (EditText)view;
        List<String> options = new ArrayList<>();
        for (BdEntity item : entities) {
            options.add(item.bdValue);
        }
        OptionsPickerView picker = new OptionsPickerBuilder(context, (int options1, int options2, int options3, View v) -> {
            this.onItemPicked(et, options, options1, options2, options3, v);
        }).setSelectOptions(findSelectedIndex()).build();

        picker.setPicker(options);
        picker.show();
    }

    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public BdPickerClickListener(String code, Context ctx) {
        this.entities = DictLoader.load(code);

        context = ctx;
    }

    public BdPickerClickListener(String code, boolean useKey, Context ctx) {
        this.entities = DictLoader.load(code);

        context = ctx;
        this.useKey = useKey;
    }

    private void onItemPicked(EditText et, List<String> options, int options1,
                              int options2, int options3, View v) {
        et.setText(options.get(options1));
        // options1 indexes both options and entities, since options was built from entities in the
        // same order.
        this.value = useKey ? (entities.get(options1).bdKey) :
                (entities.get(options1).id);
    }

    private int findSelectedIndex() {
        // Falls back to the first entry when nothing matches, for example with the initial empty
        // value.
        int idx = 0;
        if (useKey) {
            for (int i = 0; i < entities.size(); i++) {
                if (entities.get(i).bdKey.equals(value)) {
                    idx = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < entities.size(); i++) {
                if (entities.get(i).id.equals(value)) {
                    idx = i;
                    break;
                }
            }
        }
        return idx;
    }
}
