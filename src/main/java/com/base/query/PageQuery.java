/*
 * Holds the page index and row count sent with paged queries, on top of BaseQuery. rows starts at
 * PageDefault.pageRows and only grows, through either the int constructor or setRows.
 */
package com.base.query;

import com.base.page.PageDefault;

/**
 * Page request with a 1-based-or-default page index, page size and query conditions; the size only
 * ever grows from the default.
 */
public class PageQuery extends BaseQuery {

	private int page = PageDefault.pageIndex;// 当前查询第几页
	private int rows;// 分页大小

	public PageQuery() {
		this.rows = PageDefault.pageRows;
	}

	public PageQuery(int rows) {
		this.rows = PageDefault.pageRows;
		// A smaller requested size is ignored and the default size is kept.
		if (rows > this.rows)// 不小于默认分页大小
			this.rows = rows;
	}

	public int getPage() {
		return page;
	}

	public int getRows() {
		return rows;
	}

	/**
	 * There is no range check, so a zero or negative page is kept as given.
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Shrinking is ignored: after rows=50, a later setRows(20) leaves 50.
	 */
	public void setRows(int rows) {
		if (rows > this.rows)// 只接受比当前更大的值
			this.rows = rows;
	}
}
