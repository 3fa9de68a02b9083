/*
 * Fixed string keys, one per constant, read through getCodeText; the key text need not match the
 * constant name, as BD_STR maps to "str".
 */
package com.miviren.app.base.constant;

/**
 * 存放SharedPreferences对应的key
 */
public enum ShareKeyEnum {
    /**
     * 基础数据
     */
    DATA("data"),
    /**
     * 基础数据版本号
     */
    BD("bd"),
    /**
     * Keys must stay distinct, because two constants with the same text would address the same
     * stored entry.
     */
    BD_STR("str"),
    /**
     * 推送
     */
    PUSH("push"),
    PUSH_ALIAS("alias"),
    /**
     * 用户令牌
     */
    TOKEN("token"),
    TOKEN_STR("tokenstr"),
    USER("user"),
    USER_INFO("userinfo"),
    PWD("pwd"),
    AUTH("auth"),
    /**
     * 待办事项数量
     */
    COUNT("count"),
    /**
     * 菜单操作列表
     */
    OPLIST("oplist"),
    PROOPLIST("prooplist"),
    /**
     * 项目信息
     */
    PRO("pro"),
    PROUSER("prouser"),
    MODULE("module")
    ;


    private String codeText;

    ShareKeyEnum(String codeText) {
        this.codeText = codeText;
    }

    public String getCodeText() {
        return codeText;
    }
}
