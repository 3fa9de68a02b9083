package com.base.entity;

/**
 * com.base.entity
 */
public class AuthorityEntity {
}
