package pl.edu.sybeto.yadda.imports;

/**
 * An identifier of an object with its type; type 2 is an ISSN, type 3 an ISBN.
 */
public class Ids {

	public static final int ISSN = 2;
	public static final int ISBN = 3;

	String name;
	/**
	 * Stored without checking, so a type other than ISSN or ISBN is kept, and getTypeClass gives
	 * null for it.
	 */
	int type;

	public Ids(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	/**
	 * @return the bwmeta id class of the type, or null for an unknown type
	 */
	public static String getTypeClass(int type) {
		switch (type) {
		case ISSN:
			return "bwmeta1.id-class.ISSN";
		case ISBN:
			return "bwmeta1.id-class.ISBN";
		default:
			return null;
		}
	}
}
