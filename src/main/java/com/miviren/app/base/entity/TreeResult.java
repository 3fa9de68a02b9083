/*
 * Holds tree nodes of any type T together with a list of disabled values stored as strings.
 */
package com.miviren.app.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 树结构result对象
 * @param <T>
 */
public class TreeResult<T> {
    /**
     * Both lists start empty, so the getters return non-null lists unless a setter is given null.
     */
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
