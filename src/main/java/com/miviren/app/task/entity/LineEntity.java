/*
 * Keeps one row layout together with its four text input views.
 */
package com.miviren.app.task.entity;

import android.widget.EditText;
import android.widget.LinearLayout;

public class LineEntity {
    public LinearLayout line;
    public EditText nameEt, phoneEt, pointEt, addrEt;
}
