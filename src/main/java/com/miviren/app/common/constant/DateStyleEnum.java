/*
 * Maps each date style constant to its date pattern text, which callers read through getCodeText.
 */
package com.miviren.app.common.constant;

/**
 * 时间格式定义
 */
public enum DateStyleEnum {
    /**
     * HH in these patterns is the 24-hour clock, and the three constants differ only in how much
     * time of day they keep.
     */
    YYMMDDHHmmss("yyyy-MM-dd HH:mm:ss"), YYMMDDHHmm("yyyy-MM-dd HH:mm"), YYMMDD("yyyy-MM-dd");

    private String codeText;

    private DateStyleEnum(final String codeText) {
        this.codeText = codeText;
    }

    public String getCodeText() {
        return this.codeText;
    }
}
