/*
 * Carries tree data of any element type together with a list of disabled value strings. Both lists
 * start empty rather than null, but the setters assign whatever list they get, null included.
 */
package com.miviren.app.common.entity;

import java.util.ArrayList;
import java.util.List;

public class TreeResult<T> {


    private List<T> treeData = new ArrayList<>();
    private List<String> disabledValues = new ArrayList<>();

    public List<String> getDisabledValues() {
        return disabledValues;
    }

    public List<T> getTreeData() {
        return treeData;
    }

    public void setDisabledValues(List<String> disabledValues) {
        this.disabledValues = disabledValues;
    }

    public void setTreeData(List<T> treeData) {
        this.treeData = treeData;
    }
}
