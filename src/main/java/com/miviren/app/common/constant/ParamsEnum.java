/*
 * Binds each constant to a request parameter name string, read through getParamName, so callers
 * share one spelling per key.
 */
package com.miviren.app.common.constant;

/**
 * 请求参数
 **/
public enum ParamsEnum {
    BUGID("bugId"), TASKID("taskId"), NOTICEID("noticeId");

    private String paramName;

    private ParamsEnum(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }
}
