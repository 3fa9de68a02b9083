/*
 * Click listener that shows a single-column picker of role names for an EditText. On confirm the
 * role name is written into the field and the role's id is kept as value. value can be preset but
 * does not preselect an entry.
 */
package app.ui.picker;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.miviren.app.my.entity.RoleEntity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class RolePickClickListener implements View.OnClickListener {
    private String value = "";
    private List<RoleEntity> entities;
    private Context context;
    @Override
    public void onClick(View view) {
        // Only valid on EditText views; another view type fails this cast.
        EditText et = (EditText)view;
        List<String> options = new ArrayList<>();
        for (RoleEntity item : entities) {
            options.add(item.getRoleName());
        }
        OptionsPickerView picker = new OptionsPickerBuilder(context, (int options1, int options2, int options3, View v) -> {
            this.onItemPicked(et, options, options1, options2, options3, v);
        }).build();

        picker.setPicker(options);
        picker.show();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public RolePickClickListener(List<RoleEntity> roles, Context ctx) {
        this.entities = roles;

        context = ctx;
    }

    private void onItemPicked(EditText et, List<String> options, int options1,
                              int options2, int options3, View v) {
        et.setText(options.get(options1));
        // options and entities share order, so the picked index selects the matching role.
        this.value = entities.get(options1).getId();
    }
}
