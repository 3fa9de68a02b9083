/*
 * Three modes, each with an integer code and a label; toString joins the two, so SOLVE prints as 2
 * followed by its label in parentheses.
 */
package com.miviren.app.bug.entity;

public enum BugDetailTypeEnum {
    DEFAULT(0, "默认"),//默认
    CLOSE(1, "关闭"),//关闭
    SOLVE(2, "解决或指派");//解决或指派

    private final int code;
    private final String codeText;

    BugDetailTypeEnum(int code, String codeText) {
        this.code = code;
        this.codeText = codeText;
    }

    public int getCode() {
        return this.code;
    }

    public String getCodeText() {
        return this.codeText;
    }

    @Override
    public String toString() {
        return code + "(" + codeText + ")";
    }
}
