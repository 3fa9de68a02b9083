package com.base.page;

import java.util.List;

import lombok.Data;

/**
 * 分页查询的结果
 */
@Data
public class RowsEntity<T> {

    /**
     * 当前页的数据
     */
    private List<T> rows;

    /**
     * 总条数
     */
    private int total;
}
