/*
 * Code and display-text pair with public fields; toString returns codeText, so text-based displays
 * show the label rather than the code.
 */
package com.miviren.app.base.entity;

public class EnumEntity {
    public String code;
    public String codeText;

    public EnumEntity() {
    }

    public EnumEntity(String code, String codeText) {
        this.code = code;
        this.codeText = codeText;
    }

    @Override
    public String toString() {
        return this.codeText;
    }
}
