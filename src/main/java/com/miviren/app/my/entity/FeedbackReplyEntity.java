/*
 * Holds one reply's text and its creation time, kept as a string.
 */
package com.miviren.app.my.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class FeedbackReplyEntity  implements Serializable {

    private String replyContent;

    private String createTime;

}
