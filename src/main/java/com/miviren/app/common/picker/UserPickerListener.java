/*
 * Click listener that lets the user pick a person by true name and keeps the picked user id. The
 * caller supplies users through setUsers before the field is clicked and reads the choice back
 * with getSelectedUserId; setSelectedUserId presets it. The clicked view must be an EditText.
 */
package com.miviren.app.common.picker;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.miviren.app.pro.entity.ProUsertEntity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class UserPickerListener implements View.OnClickListener {
    private Context context;
    private String selectedUserId = "";
    private List<ProUsertEntity> users;

    public UserPickerListener(Context context) {
        this.context = context;
        users = new ArrayList<>();
    }

    /**
     * options1 indexes both the name list and users, which line up because the names are built
     * from users in the same order.
     */
    private void onUserPicked(EditText view, List<String> items, int options1, int options2, int options3, View v) {
        view.setText(items.get(options1));
        selectedUserId = this.users.get(options1).getUserId();
    }

    public String getSelectedUserId() {
        return selectedUserId;
    }

    /**
     * A null list is replaced by an empty one, so onClick can always iterate. An empty list gives
     * a picker with no options.
     */
    public void setUsers(List<ProUsertEntity> users) {
        if (users == null) {
            users = new ArrayList<>();
        }

        this.users = users;
    }

    public void setSelectedUserId(String selectedUserId) {
        this.selectedUserId = selectedUserId;
    }


    @Override
    public void onClick(View v) {
        EditText view = (EditText) v;
        List<String> descs = new ArrayList<>();

        for (ProUsertEntity user : users) {
            descs.add(user.getTrueName());
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, (options1, options2, options3, itemView) -> onUserPicked(view, descs, options1, options2, options3, itemView)
        ).build();

        pvOptions.setPicker(descs);
        pvOptions.show();
    }
}
