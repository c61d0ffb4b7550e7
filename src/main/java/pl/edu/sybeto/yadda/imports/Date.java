/*
 * Holds a date as separate year, month and day strings, plus a type that starts as "published".
 * Year and day are stored as given, while setMonth normalises the month to a two-digit string.
 */
package pl.edu.sybeto.yadda.imports;

public class Date {
	
	String type="published";
	
	String year=null;
	String month=null;
	String day=null;
	
	
	
	public String getDay() {
		return day;
	}



	public void setDay(String day) {
		this.day = day;
	}



	public String getMonth() {
		return month;
	}



	/**
	 * Each test compares the lower-cased input and assigns on a match, so together they act as a
	 * lookup. The numbers 1 to 12, the padded forms 01 to 09 and English month names (also the
	 * spelling "febuary") map to "01" through "12"; for example "March", "3" and "03" all give
	 * "03". The input is not trimmed, so " 3" matches nothing. Input that matches nothing leaves
	 * the previous month unchanged, which is null on a new object. A null argument throws at the
	 * first toLowerCase call.
	 */
	public void setMonth(String month) {
		if (month.toLowerCase().equals("1"))
			this.month="01";
		if (month.toLowerCase().equals("january"))
			this.month="01";
		if (month.toLowerCase().equals("2"))
			this.month="02";
		if (month.toLowerCase().equals("febuary") || month.toLowerCase().equals("february"))
			this.month="02";
		if (month.toLowerCase().equals("3"))
			this.month="03";
		if (month.toLowerCase().equals("march"))
			this.month="03";
		if (month.toLowerCase().equals("4"))
			this.month="04";	
		if (month.toLowerCase().equals("april"))
			this.month="04";
		if (month.toLowerCase().equals("5"))
			this.month="05";
		if (month.toLowerCase().equals("may"))
			this.month="05";
		if (month.toLowerCase().equals("6"))
			this.month="06";
		if (month.toLowerCase().equals("june"))
			this.month="06";
		if (month.toLowerCase().equals("7"))
			this.month="07";
		if (month.toLowerCase().equals("july"))
			this.month="07";
		if (month.toLowerCase().equals("8"))
			this.month="08";
		if (month.toLowerCase().equals("august"))
			this.month="08";
		if (month.toLowerCase().equals("9"))
			this.month="09";
		if (month.toLowerCase().equals("september"))
			this.month="09";
		if (month.toLowerCase().equals("10"))
			this.month="10";
		if (month.toLowerCase().equals("october"))
			this.month="10";
		if (month.toLowerCase().equals("11"))
			this.month="11";
		if (month.toLowerCase().equals("november"))
			this.month="11";
		if (month.toLowerCase().equals("12"))
			this.month="12";
		if (month.toLowerCase().equals("december"))
			this.month="12";
		if (month.toLowerCase().equals("01"))
			this.month="01";
		if (month.toLowerCase().equals("02"))
			this.month="02";
		if (month.toLowerCase().equals("03"))
			this.month="03";
		if (month.toLowerCase().equals("04"))
			this.month="04";
		if (month.toLowerCase().equals("05"))
			this.month="05";
		if (month.toLowerCase().equals("06"))
			this.month="06";
		if (month.toLowerCase().equals("07"))
			this.month="07";
		if (month.toLowerCase().equals("08"))
			this.month="08";
		if (month.toLowerCase().equals("09"))
			this.month="09";
	}



	public String getYear() {
		return year;
	}



	public void setYear(String year) {
		this.year = year;
	}



	public String getType() {
		return type;
	}



	public void setType(String type) {
		this.type = type;
	}

}
