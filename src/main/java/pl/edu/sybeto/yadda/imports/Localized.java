/*
 * Pairs a public text field with a language code and a defaul flag that starts false.
 */
package pl.edu.sybeto.yadda.imports;

public class Localized {
	
	public boolean defaul = false;
	public String content;
	
	/**
	 * Iso639-1 code
	 */
	public String lang;
	
	public Localized(String content, String lang){
		this.content = content;
		this.lang = lang;
	}

}
