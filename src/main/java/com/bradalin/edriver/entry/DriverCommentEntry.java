/*
 * Holds one driver review as plain strings: its star rating, text, time and the reviewer's phone.
 * The fields are set and read through accessors with no checks or conversions.
 */
package com.bradalin.edriver.entry;

/**
 * One customer review of a driver.
 */
public class DriverCommentEntry {

	private String reviewStar;
	private String reviewContent;
	private String reviewTime;
	private String reviewTel;

	public String getReviewStar() {
		return reviewStar;
	}

	public void setReviewStar(String reviewStar) {
		this.reviewStar = reviewStar;
	}

	public String getReviewContent() {
		return reviewContent;
	}

	public void setReviewContent(String reviewContent) {
		this.reviewContent = reviewContent;
	}

	public String getReviewTime() {
		return reviewTime;
	}

	public void setReviewTime(String reviewTime) {
		this.reviewTime = reviewTime;
	}

	public String getReviewTel() {
		return reviewTel;
	}

	public void setReviewTel(String reviewTel) {
		this.reviewTel = reviewTel;
	}
}
