/*
 * One permission row: a checkbox and a menu name indented by the menu's depth in the tree. The
 * checkbox starts from the menu's default-auth flag. Callers read or set the checkbox and get the
 * menu back to learn which menus were ticked.
 */
package com.miviren.app.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.my.entity.MenuEntity;

public class AuthLine extends LinearLayout {
    private CheckBox checkBox;
    private TextView nameView;
    private MenuEntity menu;

    public AuthLine(Context context, AttributeSet attrs, MenuEntity entry) {
        super(context, attrs);
        this.menu = entry;

        LayoutInflater.from(context).inflate(R.layout.auth_line, this);

        this.checkBox = (CheckBox) findViewById(R.id.menuCheckbox);
        this.nameView = (TextView) findViewById(R.id.menunametv);

        nameView.setText(entry.getMenuName());

        // Depth comes from the comma-separated full path. The padding is (parts - 2) * 50 pixels,
        // so a,b,c gives 50 and a,b gives 0. A null path gives no padding.
        int paddingLeft = 0;

        if (entry.getFullPath() != null) {
            String[] fullPaths = entry.getFullPath().split(",");

            paddingLeft = (fullPaths.length - 2) * 50;
        }

        nameView.setPadding(paddingLeft, 0, 0, 0);

        checkBox.setChecked(entry.getIsDefaultAuth());
    }

    public boolean getChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public MenuEntity getMenu() {
        return menu;
    }
}
