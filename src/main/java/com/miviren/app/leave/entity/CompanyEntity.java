/*
 * Plain data holder for one company row: a name plus start and end times kept as strings, filled
 * by Gson when CompanyFragment parses its list reply and read back through the getters.
 */
package com.miviren.app.leave.entity;

import com.base.entity.BaseEntity;

public class CompanyEntity extends BaseEntity {
    private String companyName;
    private String endTime;
    private String startTime;

    public String getCompanyName() {
        return companyName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
