/*
 * Splits one text value into an ISSN and a title.
 */
package pl.edu.sybeto.yadda.imports.baztech.continuations;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class IssnTitlePairParser {

	// optional leading ISSN, optional comma/whitespace separator, then the title
	private static final Pattern PATTERN = Pattern.compile("(\\d+(?:-[\\d]+X?)+)?(?:[,\\s]+)?(.*)");

	public IssnTitlePair parse(String value) {
		Matcher matcher = PATTERN.matcher(value.trim());
		// Fails only on a line break inside the title part, which ".*" does not match.
		if (!matcher.matches()) {
			throw new IllegalStateException("Issn/title has not been recognized for value: " + value);
		}
		// Without a dash there is no ISSN: "2000 Title" yields ISSN "" and title "2000 Title".
		String issn = StringUtils.defaultString(matcher.group(1));
		String title = matcher.group(2).trim();
		return new IssnTitlePair(issn, title);
	}

}
