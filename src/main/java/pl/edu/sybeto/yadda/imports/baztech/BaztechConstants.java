/*
 * ISO 639-1 language codes shared by the Baztech import: Polish, which is also the default, and
 * English, a comma separator for code lists, and the six codes in BAZTECH_LANGUAGES.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import pl.edu.sybeto.yadda.tools.textcat.LanguagesIso639_1;

public interface BaztechConstants {

	public String LANG_PL = LanguagesIso639_1.Polish.getCode();
	public String LANG_EN = LanguagesIso639_1.English.getCode();
	public String LANG_DEFAULT = LANG_PL; // Default language
	public String LANG_SEPARATOR = ",";
	
	public String[] BAZTECH_LANGUAGES = new String[]{
			LanguagesIso639_1.Polish.getCode(),
			LanguagesIso639_1.English.getCode(),
			LanguagesIso639_1.German.getCode(),
			LanguagesIso639_1.French.getCode(),
			LanguagesIso639_1.Czech.getCode(),
			LanguagesIso639_1.Italian.getCode()
			}; 
	

}
