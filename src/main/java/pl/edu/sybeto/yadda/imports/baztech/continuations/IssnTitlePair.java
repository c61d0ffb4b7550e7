/*
 * Value object for an ISSN and a title, normalized on construction so comparisons ignore stray
 * spaces: null becomes "", the title is trimmed and the ISSN loses all whitespace. equals and
 * hashCode both use the two normalized fields, which keeps them consistent for hashed collections.
 */
package pl.edu.sybeto.yadda.imports.baztech.continuations;

import com.google.common.base.Objects;

import org.apache.commons.lang.StringUtils;

public class IssnTitlePair {

	private final String issn;

	private final String title;

	public IssnTitlePair(String issn, String title) {
		this.issn = normalizeIssn(issn);
		this.title = trim(title);
	}

	public String getIssn() {
		return issn;
	}

	public String getTitle() {
		return title;
	}
	
	public boolean isEmpty() {
		return StringUtils.isBlank(issn) && StringUtils.isBlank(title);
	}

    @Override
    public int hashCode() {
        return Objects.hashCode(issn, title);
    }

    @Override
	public boolean equals(Object other) {
		return (other instanceof IssnTitlePair) && equalsPair((IssnTitlePair) other);
	}

	@Override
	public String toString() {
		return "ISSN: " + issn + ", Title: " + title;
	}

	private boolean equalsPair(IssnTitlePair other) {
		return Objects.equal(issn, other.getIssn()) && Objects.equal(title, other.getTitle());
	}

	private String trim(String s) {
		return StringUtils.trim(StringUtils.defaultString(s));
	}

	private String normalizeIssn(String s) {
		// Example: " 1234 - 5678 " becomes "1234-5678".
		return trim(s).replaceAll("\\s", "");
	}
}
