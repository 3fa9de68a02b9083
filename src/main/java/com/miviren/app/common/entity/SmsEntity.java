/*
 * Parameters for requesting an SMS code: the phone number, the image captcha's id and the typed
 * answer. Lombok adds accessors and a no-argument constructor.
 */
package com.miviren.app.common.entity;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 发送短信验证码的参数
 */
@Data
@NoArgsConstructor
public class SmsEntity {
    // 图形验证码id
    private String imageId;
    // 手机号
    private String userMobile;
    // 图形验证码
    private String imageCode;

    public SmsEntity(String imageId, String userMobile, String imageCode) {
        this.imageId = imageId;
        this.userMobile = userMobile;
        this.imageCode = imageCode;
    }
}
