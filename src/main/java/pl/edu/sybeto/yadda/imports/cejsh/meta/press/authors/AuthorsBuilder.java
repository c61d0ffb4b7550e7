/*
 * Collects author contributors one call at a time. Each addAuthor call turns name parts and an
 * affiliation reference into a YContributor with the "author" role and appends it to the list that
 * getYContributors returns. Blank or null parts are dropped, and a call whose parts are all blank
 * adds nothing.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.authors;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;

class AuthorsBuilder {

	/**
	 * Filled in call order. getYContributors returns this same list, not a copy, so later
	 * additions also appear in a list already handed out.
	 */
	private List<YContributor> authors = new ArrayList<YContributor>();

	private static final Joiner JOINER = Joiner.on(" ");

	private static final Predicate<String> blankStringFilter = new Predicate<String>() {

		public boolean apply(String input) {
			if (StringUtils.isNotBlank(input)) {
				return true;
			}
			return false;
		}
	};
	
	public List<YContributor> getYContributors() {
		return authors;
	}

	public AuthorsBuilder addAuthor(String forenames, String surname, String initials, String affiliationId) {
		// Joins the non-blank parts with single spaces in the order forenames, initials, surname.
		// For example, "Jan", null, "Kowalski" gives "Jan Kowalski". Initials appear only in this
		// canonical name and are not stored as a name of their own.
		String canonicalName = JOINER.join(Iterables.filter(Arrays.asList(forenames, initials, surname), blankStringFilter));
		if (StringUtils.isNotBlank(canonicalName)) {
			YContributor author = new YContributor("author", false);
			author.addName(new YName(YLanguage.NoLinguisticContent, canonicalName, "canonical"));
			if (StringUtils.isNotBlank(forenames)) {
				author.addName(new YName(YLanguage.NoLinguisticContent, forenames, "forenames"));
			}
			if (StringUtils.isNotBlank(surname)) {
				author.addName(new YName(YLanguage.NoLinguisticContent, surname, "surname"));
			}
			if (StringUtils.isNotBlank(affiliationId)) {
				author.addAffiliationRef(affiliationId);
			}
			authors.add(author);
		}
		return this;
	}
	
	
	@Override
	public String toString() {
		return Objects.toStringHelper(this).addValue(authors).toString();
	}
}
