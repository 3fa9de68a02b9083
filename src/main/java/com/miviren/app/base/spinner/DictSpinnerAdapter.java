/*
 * Fills a NiceSpinner with a prompt string followed by one dictionary type's entries from
 * DictLoader.
 */
package com.miviren.app.base.spinner;

import android.app.Activity;

import org.angmarch.views.NiceSpinner;

import app.util.DictLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典下拉框：第一项为提示文字，其后为该类型的字典项（BdEntity）
 */
public class DictSpinnerAdapter {

    public DictSpinnerAdapter(Activity activity, NiceSpinner spinner, String dictType, String prompt) {
        List<Object> items = new ArrayList<>();
        // The prompt takes position 0, so a DictLoader.indexOf result i sits at spinner position i
        // + 1.
        items.add(prompt);
        items.addAll(DictLoader.load(dictType));
        spinner.attachDataSource(items);
    }
}
