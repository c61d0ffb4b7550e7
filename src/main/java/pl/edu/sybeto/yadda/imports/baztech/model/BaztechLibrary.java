package pl.edu.sybeto.yadda.imports.baztech.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A library from BPSJC.BIBLIOTEKA with its subscriptions (BPSJC.SUBSKRYPCJA).
 */
public class BaztechLibrary {

	/**
	 * A subscription of the library to one year of a journal (SOURCE.CZAS_ID).
	 */
	public static class Subscription {
		public int journalId;
		public String year;
	}

	public int id;
	public String name;
	public String address;
	public String www;
	public String email;
	public String phone;
	public String dis;

	/**
	 * Subscriptions are kept in the order added, and duplicates are not merged.
	 */
	private List<Subscription> subscriptions = new ArrayList<Subscription>();

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getWww() {
		return www;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public void addSubscription(Subscription subscription) {
		subscriptions.add(subscription);
	}

	/**
	 * Returns the live list, so later additions show up in a running iteration.
	 */
	public Iterable<Subscription> getSubscriptions() {
		return subscriptions;
	}
}
