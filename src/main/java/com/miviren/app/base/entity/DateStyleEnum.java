/*
 * Gives each constant a date pattern string, returned by getCodeText; the three patterns differ
 * only in how much of the time they keep.
 */
package com.miviren.app.base.entity;

/**
 * 日期样式
 * 
 */
public enum DateStyleEnum {
	YYMMDDHHmmss("yyyy-MM-dd HH:mm:ss"), 
	YYMMDDHHmm("yyyy-MM-dd HH:mm"), 
	YYMMDD("yyyy-MM-dd");

	private String codeText;

	DateStyleEnum(String name) {
		this.codeText = name;
	}

	public String getCodeText() {
		return codeText;
	}

}
