package pl.edu.sybeto.yadda.imports.baztech.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits texts of the tag form used in BPSJC into their parts.
 */
public class TagStringSpliter {

	/**
	 * Splits at every '&lt;' and '&gt;', so "&lt;A, B&gt;&lt;C&gt;" gives "A, B" and "C", and a
	 * text without tags gives itself. Parts are trimmed; blank parts are dropped.
	 */
	public Iterable<String> splitTagContent(String text) {
		List<String> result = new ArrayList<String>();
		if (text == null) {
			return result;
		}
		// Unbalanced brackets are not checked: "a<b" gives "a" and "b", and "<>" gives nothing.
		for (String part : text.split("[<>]")) {
			part = part.trim();
			if (part.length() > 0) {
				result.add(part);
			}
		}
		return result;
	}
}
