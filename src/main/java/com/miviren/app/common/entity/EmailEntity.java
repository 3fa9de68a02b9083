/*
 * Holds a user name, an image-code ID and its text, and an email-code ID together; Lombok @Data
 * generates accessors, equals, hashCode and toString.
 */
package com.miviren.app.common.entity;

import lombok.Data;

@Data
public class EmailEntity {
    private String userName;
    private String imageId;
    private String imageCode;
    private String emailCodeId;

    /**
     * Argument order differs from field order: emailCodeId comes first and userName third.
     */
    public EmailEntity(String emailCodeId, String imageId, String userName, String imageCode) {
        this.emailCodeId = emailCodeId;
        this.imageId = imageId;
        this.userName = userName;
        this.imageCode = imageCode;
    }

    public EmailEntity() {

    }
}
