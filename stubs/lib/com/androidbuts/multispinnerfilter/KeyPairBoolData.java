// Stand-in for MultiSpinnerSearch's KeyPairBoolData (one checkable item: name, checked, and the object it stands for).
package com.androidbuts.multispinnerfilter;

public class KeyPairBoolData {
    private String name;
    private boolean isSelected;
    private Object object;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
