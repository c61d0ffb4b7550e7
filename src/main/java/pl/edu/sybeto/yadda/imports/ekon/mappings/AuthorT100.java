/*
 * Holds one author row (surname, forename, an alternative name and an affiliation) and derives a
 * display name from them. Equality and hashing use only the three name fields, so a HashSet of
 * authors keeps one entry per name triple regardless of affiliation.
 */
package pl.edu.sybeto.yadda.imports.ekon.mappings;

import pl.edu.sybeto.yadda.imports.ekon.creators.CommonElements;

/**
 * Representation of <t100> segment
 */
public class AuthorT100 {

	String surname;
	String forename;
	String name2;
	String afil = null;

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AuthorT100 other = (AuthorT100) obj;
		// Affiliation is not compared, so of two authors differing only there, a HashSet keeps the
		// one added first.
		if ((this.surname == null) ? (other.surname != null) : !this.surname.equals(other.surname)) {
			return false;
		}
		if ((this.forename == null) ? (other.forename != null) : !this.forename.equals(other.forename)) {
			return false;
		}
		if ((this.name2 == null) ? (other.name2 != null) : !this.name2.equals(other.name2)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The hash covers the same three fields as equals, which keeps the two consistent.
		int hash = 7;
		hash = 41 * hash + (this.surname != null ? this.surname.hashCode() : 0);
		hash = 41 * hash + (this.forename != null ? this.forename.hashCode() : 0);
		hash = 41 * hash + (this.name2 != null ? this.name2.hashCode() : 0);
		return hash;
	}
	
	public String getImie() {
		return forename;
	}

	public String getNazwa2() {
		return name2;
	}

	public String getNazwisko() {
		return surname;
	}

	public String getAfil() {
		return afil;
	}

	/**
	 * The argument order is surname, forename, alternative name, affiliation.
	 */
	public AuthorT100(String nazwisko, String imie, String nazwa2, String afil) {
		this.surname = nazwisko;
		this.forename = imie;
		this.name2 = nazwa2;
		this.afil = afil;
	}

	public String getCanonicalName() {
		String canonical = null;
		// The alternative name wins when notNullEmpty accepts it; otherwise forename and surname
		// are joined, so "A" and "B" give "A B".
		if (CommonElements.notNullEmpty(name2)) {
			canonical = name2;
		} else if (forename != null && surname != null) {
			canonical = forename + " " + surname;
		} else {
			// With only one part present, that part is returned alone; with none, the result is
			// null. These checks test only for null, so an empty forename with surname "B" yields
			// " B".
			if (forename != null) {
				canonical = forename;
			}
			if (surname != null) {
				canonical = surname;
			}
		}
		return canonical;
	}
}
