/*
 * Query base that carries named parameters in a map that starts empty.
 */
package com.base.query;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class BaseQuery {

    private Map<String, Object> paramsMap =new HashMap<>();

}
