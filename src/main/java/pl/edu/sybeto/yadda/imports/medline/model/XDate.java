/*
 * Holds the three date parts as strings, with no parsing or range checks, so any part may be null
 * or not a number.
 */
package pl.edu.sybeto.yadda.imports.medline.model;

/**
 * A MEDLINE date: year, month and day as written.
 */
public class XDate {

	protected String year;
	protected String month;
	protected String day;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
}
