/*
 * Pairs a language code with its keyword list. The list is stored as given, neither copied nor
 * checked.
 */
package pl.edu.sybeto.yadda.imports;

import java.util.List;

/**
 * Keywords in one language.
 */
public class Keywords {

	String lang;
	List<String> keywords;

	public Keywords(String lang, List<String> keywords) {
		this.lang = lang;
		this.keywords = keywords;
	}

	public String getLang() {
		return lang;
	}

	public List<String> getKeywords() {
		return keywords;
	}
}
