/*
 * Pairs a code with its display text for an enum dictionary.
 */
package com.base.entity;

/**
 * 枚举字典 对象
 * com.base.entity
 */
public class EnumEntity {

    public EnumEntity(){}

    public EnumEntity(String code, String codeText) {
        this.code = code;
        this.codeText = codeText;
    }

    public String code;
    public String codeText;
    /**
     * Returns codeText, so display through toString shows the text rather than the code.
     */
    @Override public String toString() {
        return codeText;
    }
}
