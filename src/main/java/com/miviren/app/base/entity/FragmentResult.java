/*
 * Holds the request code, result code and Intent that Android passes back with an activity result,
 * defaulting to 0, 0 and null.
 */
package com.miviren.app.base.entity;

import android.content.Intent;

public class FragmentResult {
    public int requestCode = 0;
    public int resultCode = 0;
    public Intent data = null;
}
