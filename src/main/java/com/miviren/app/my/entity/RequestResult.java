/*
 * Generic result holding a total count and an ArrayList of rows of type T.
 */
package com.miviren.app.my.entity;

import java.util.ArrayList;

import lombok.Data;

@Data
public class RequestResult<T> {

    public int totalCont;

    public ArrayList<T> rows;

}
