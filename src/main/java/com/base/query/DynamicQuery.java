package com.base.query;

/**
 * 基本的动态字典 Query
 */
public class DynamicQuery extends BaseQuery {
}
