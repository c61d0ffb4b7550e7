/*
 * Holds a publisher's name, location and url, plus lists of co-publisher names, series, book sets,
 * books and journals. Each list starts empty, and each singular setter appends one element to it.
 * Through journals, a publisher is the top of the chain from publisher to journal, volume and
 * issue.
 */
package pl.edu.sybeto.yadda.imports.springer.model;

import java.util.ArrayList;
import java.util.List;

public class XPublisher {

	protected String name;
	protected String location;
	protected String url;
	/**
	 * Holds plain strings rather than model objects.
	 */
	protected List<String> coPublishers = new ArrayList<String>();
	protected List<XSeries> series = new ArrayList<XSeries>();
	protected List<XBookSet> bookSets = new ArrayList<XBookSet>();
	protected List<XBook> books = new ArrayList<XBook>();
	protected List<XJournal> journals = new ArrayList<XJournal>();
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getCoPublishers() {
		return coPublishers;
	}

	/**
	 * Appends one name each call, so a repeated name appears twice.
	 */
	public void setCoPublisher(String coPublisher) {
		this.coPublishers.add(coPublisher);
	}

	public List<XSeries> getSeries() {
		return series;
	}

	/**
	 * Adds to the series list even though it shares its name with the field.
	 */
	public void setSeries(XSeries series) {
		this.series.add(series);
	}

	public List<XBookSet> getBookSets() {
		return bookSets;
	}

	public void setBookSet(XBookSet bookSet) {
		this.bookSets.add(bookSet);
	}

	public List<XBook> getBooks() {
		return books;
	}

	public void setBook(XBook book) {
		this.books.add(book);
	}

	/**
	 * Returns the live list, so callers can change it directly.
	 */
	public List<XJournal> getJournals() {
		return journals;
	}

	public void setJournal(XJournal journal) {
		this.journals.add(journal);
	}
	
}
