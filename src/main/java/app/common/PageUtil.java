/*
 * Works out row counts for lists that always reload from the first page, using
 * Constants.PAGE_SIZE.
 */
package app.common;

import java.util.List;

import app.util.Constants;

/**
 * 列表分页：列表总是从第一页取，行数随已加载的条数增长
 */
public class PageUtil {

    /**
     * 重新加载已有的条数（至少一页）
     */
    public static int getPage(int size) {
        // With PAGE_SIZE 10, 3 loaded rows give 10 and 25 give 25.
        return Math.max(size, Constants.PAGE_SIZE);
    }

    /**
     * 加载下一页：已有的条数再加一页
     */
    public static int nextPageRows(int size) {
        // With PAGE_SIZE 10, 20 loaded rows give 30.
        return size + Constants.PAGE_SIZE;
    }

    public static int[] toIntArray(List<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }
}
