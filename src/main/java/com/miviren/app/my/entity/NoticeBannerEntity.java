/*
 * Holds banner URLs and descriptions in two lists that start empty rather than null.
 */
package com.miviren.app.my.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class NoticeBannerEntity {

    private List<String> urlList =new ArrayList<String>();

    private List<String> desList=new ArrayList<String>();

}
