/*
 * Default paging values: page index 1 and ten rows per page.
 */
package com.base.page;

public class PageDefault {
    public static int pageIndex=1;
    public static int pageRows=10;
}
