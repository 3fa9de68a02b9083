/*
 * An enum with no constants; the lone semicolon ends the empty constant list.
 */
package com.miviren.app.common;

public enum UrlEnum {
    ;
}
