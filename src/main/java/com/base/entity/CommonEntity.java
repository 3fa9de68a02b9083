package com.base.entity;

import lombok.Data;

/**
 * com.base.entity
 *
 * @Description 服务端统一返回的结果
 */
@Data
public class CommonEntity<T> {

    /**
     * 是否成功
     */
    private boolean success;

    /**
     * 提示信息
     */
    private String codeText;

    /**
     * 登录后返回的token
     */
    private String token;

    /**
     * 返回的数据
     */
    private T result;

    /**
     * 请求的地址，由客户端设置
     */
    private String url;
}
