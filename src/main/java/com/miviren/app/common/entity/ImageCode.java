/*
 * Pairs an image verification code's ID with its text; Lombok generates getters and setters.
 */
package com.miviren.app.common.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ImageCode {
    private String id;//图片验证码的ID
    private String imageCode; // 图片验证码

    public ImageCode(String id, String imageCode) {
        this.id = id;
        this.imageCode = imageCode;
    }

    /**
     * Leaves both fields null until the setters run.
     */
    public ImageCode() {

    }

}
