/*
 * Holds one review record as plain string fields on top of BaseEntity. Values go in only through
 * the setters or the two-argument constructor, which fills just the id and content and leaves the
 * reviewer name and time null.
 */
package com.miviren.app.requirement.entity;

import com.base.entity.BaseEntity;

import java.io.Serializable;

/**
 * 评审记录
 */
public class ReviewLog extends BaseEntity implements Serializable {

	/**
	 * Identifier of this record, kept as a string and not checked for format or null anywhere in
	 * this class.
	 */
	private String id;
	// 评审记录
	private String reviewContent;
	// 评审人
	private String receiverName;
	// 评审时间
	private String reviewTime;

	public ReviewLog() {
		super();
	}

	public ReviewLog(String id, String reviewContent) {
		super();
		this.id = id;
		this.reviewContent = reviewContent;
	}

	public String getId() {
		return id;
	}

	public String getReviewContent() {
		return reviewContent;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setReviewContent(String reviewContent) {
		this.reviewContent = reviewContent;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReviewTime() {
		return reviewTime;
	}

	public void setReviewTime(String reviewTime) {
		this.reviewTime = reviewTime;
	}


}
