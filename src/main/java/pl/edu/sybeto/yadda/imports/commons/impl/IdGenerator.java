/*
 * Builds identifier suffixes in three ways: zero-padding an integer to twelve digits, or hashing
 * strings, or the first-name text of name objects, into a name-based UUID.
 */
package pl.edu.sybeto.yadda.imports.commons.impl;

import java.nio.charset.Charset;
import java.util.UUID;

import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;

public class IdGenerator {

	protected final static Charset utfCharset = Charset.forName("UTF-8");

	/**
	 * Pads to twelve characters, e.g. 42 becomes 000000000042; a number string of twelve or more
	 * characters is returned unpadded.
	 */
	public String generateIdSuffix(int number) {
		int idSize = 12;
		String num = Integer.toString(number);
		int aktSize = num.length();
		if (aktSize >= idSize)
			return num;
		StringBuilder sb = new StringBuilder();
		for (int i = aktSize; i < idSize; i++)
			sb.append("0");
		sb.append(num);
		return sb.toString();
	}

	/**
	 * Each part is followed by ### so ("ab","c") and ("a","bc") hash differently; a null part
	 * appends the text null.
	 */
	public String generateIdSuffix(String... parts) {
		StringBuilder toHash = new StringBuilder();
		for (String part : parts)
			toHash.append(part).append("###");

		return UUID.nameUUIDFromBytes(toHash.toString().getBytes(utfCharset)).toString();
	}

	public String generateIdSuffix(AbstractNDA<?>... parts) {
		String[] names = new String[parts.length];
		for (int i = 0; i < parts.length; i++)
			names[i] = parts[i] == null ? null : parts[i].getFirstName() == null ? null : parts[i].getFirstName().getText();

		return generateIdSuffix(names);
	}

}
