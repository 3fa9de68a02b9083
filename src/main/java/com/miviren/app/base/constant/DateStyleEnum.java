/*
 * Named date-time pattern strings written with the standard Java date-format letters; callers read
 * the pattern through getCodeText.
 */
package com.miviren.app.base.constant;

public enum DateStyleEnum {
    YYMMDDHHmmss("yyyy-MM-dd HH:mm:ss"),
    YYMMDDHHmm("yyyy-MM-dd HH:mm"),
    YYMMDD("yyyy-MM-dd");

    private String codeText;

    DateStyleEnum(String codeText) {
        this.codeText = codeText;
    }

    public String getCodeText() {
        return codeText;
    }
}
