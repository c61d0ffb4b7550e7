package pl.edu.sybeto.yadda.imports.ekon.mappings;

/**
 * Representation of <t801> segment (a person with a second name form).
 */
public class PersonT801 {

	String surname;
	String forename;
	String surname2;
	String forename2;

	public PersonT801(String nazwisko, String imie, String nazwisko2, String imie2) {
		this.surname = nazwisko;
		this.forename = imie;
		this.surname2 = nazwisko2;
		this.forename2 = imie2;
	}

	/**
	 * Persons are equal when all four name fields are equal, so the repeated rows of the joins
	 * give one person in a HashSet.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final PersonT801 other = (PersonT801) obj;
		return same(surname, other.surname) && same(forename, other.forename)
				&& same(surname2, other.surname2) && same(forename2, other.forename2);
	}

	/**
	 * Null-safe. Two nulls are equal, but a null and a value are not.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals, so equal persons get equal hashes. A null field
		// adds 0.
		int hash = 7;
		hash = 41 * hash + (surname != null ? surname.hashCode() : 0);
		hash = 41 * hash + (forename != null ? forename.hashCode() : 0);
		hash = 41 * hash + (surname2 != null ? surname2.hashCode() : 0);
		hash = 41 * hash + (forename2 != null ? forename2.hashCode() : 0);
		return hash;
	}
}
