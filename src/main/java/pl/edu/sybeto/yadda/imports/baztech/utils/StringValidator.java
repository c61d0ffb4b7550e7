package pl.edu.sybeto.yadda.imports.baztech.utils;

import java.util.regex.Pattern;

/**
 * Checks texts of the tag form used in BPSJC, e.g. "&lt;Kowalski, Jan&gt;&lt;Nowak, Ewa&gt;".
 */
public class StringValidator {

	private static final Pattern TAG_TEXT = Pattern.compile("(\\s*<[^<>]*>)+\\s*");

	/**
	 * @return true unless the text is one or more &lt;...&gt; groups with nothing between them
	 *         but white space
	 */
	public boolean isNotValidTagText(String text) {
		// Null is reported as not valid. A blank text also fails, since at least one group is
		// required, and nested brackets such as "<a<b>>" fail too.
		return text == null || !TAG_TEXT.matcher(text).matches();
	}
}
