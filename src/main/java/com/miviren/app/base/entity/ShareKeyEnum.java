/*
 * Gives each constant a fixed key string, returned by getCodeText; the key need not match the
 * constant's name, as BD_STR yields "str".
 */
package com.miviren.app.base.entity;

/**
 * 分享参数名
 * 
 */
public enum ShareKeyEnum {
	BD("bd"), BD_STR("str"), PUSH("push"), PUSH_ALIAS("alias"), TOKEN("token"), TOKEN_STR("tokenstr"), USER("user"), USER_INFO(
			"userinfo"), PWD("pwd");

	private String codeText;

	ShareKeyEnum(String name) {
		this.codeText = name;
	}

	public String getCodeText() {
		return codeText;
	}

}
