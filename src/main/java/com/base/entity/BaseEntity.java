/*
 * Serializable base holding two lists of string ids, with accessors generated by Lombok @Data.
 */
package com.base.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * com.base.entity
 *
 * @Description 所有实体的基础类
 */
@Data
public class BaseEntity implements Serializable{

    private List<String> fileIds;

    private List<String> ids;

}
