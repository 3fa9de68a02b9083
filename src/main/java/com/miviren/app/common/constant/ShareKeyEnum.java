/*
 * Maps each shared-data constant to its key string, read through getCodeText. Key text does not
 * always follow the constant name: BD_STR uses "str", PROID keeps upper case and CHECKAUTH uses
 * camel case, so compare the text, not names.
 */
package com.miviren.app.common.constant;

/**
 * 共享数据Key
 */
public enum ShareKeyEnum {
    DATA("data"), BD("bd"), BD_STR("str"), PUSH("push"), PUSH_ALIAS("alias"), TOKEN("token"), TOKEN_STR("tokenstr"), USER(
            "user"), USER_INFO("userinfo"), PWD("pwd"), AUTH("auth"), COUNT("count"), OPLIST("oplist"), PROOPLIST(
                    "prooplist"), PRO("pro"), PROUSER("prouser"), MODULE("module"), PROID("PROID"), CHECKAUTH(
                            "checkAuth"), PUBLISH_PRO_ID("publish_pro_id"), JUMP_VERSION("jupmversion");

    private String codeText;

    private ShareKeyEnum(final String codeText) {
        this.codeText = codeText;
    }

    public String getCodeText() {
        return this.codeText;
    }
}
