// Stand-in for chinalwb's Android-Rich-text-Editor AtItem (a person offered in the @ list: icon and name).
package com.chinalwb.are.models;

public class AtItem {
    public int mIconId;
    public String mName;
}
