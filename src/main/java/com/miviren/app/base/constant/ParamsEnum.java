/*
 * Maps each constant to a camel-case parameter name string, read through getParamName; each name
 * is distinct.
 */
package com.miviren.app.base.constant;

public enum ParamsEnum {
    BUGID("bugId"), TASKID("taskId"), NOTICEID("noticeId");

    private String paramName;

    ParamsEnum(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }
}
