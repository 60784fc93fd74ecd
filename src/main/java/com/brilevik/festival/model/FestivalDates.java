/*
 * A plain holder for one festival day's display texts and its machine-readable date, filled in by
 * Utility.getDates.
 */
package com.brilevik.festival.model;

public class FestivalDates {
	private String heading;
	private String subHeading;
	private String actualDates;

	public FestivalDates(){}
	
	public FestivalDates(String heading, String subHeading, String actualDates) {
		super();
		this.heading = heading;
		this.subHeading = subHeading;
		this.actualDates = actualDates;
	}

	/**
	 * Uppercases on every read; heading must be set first, because a null heading makes
	 * toUpperCase throw.
	 */
	public String getHeading() {
		return heading.toUpperCase();
	}
	public void setHeading(String heading) {
		this.heading = heading;
	}
	public String getSubHeading() {
		return subHeading;
	}
	public void setSubHeading(String subHeading) {
		this.subHeading = subHeading;
	}

	public String getActualDates() {
		return actualDates;
	}

	public void setActualDates(String actualDates) {
		this.actualDates = actualDates;
	}
}
