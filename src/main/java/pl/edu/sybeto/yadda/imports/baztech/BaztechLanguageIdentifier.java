/*
 * Adjusts the text-category classifier for the Baztech language set: short texts and Russian
 * defaults skip classification, and a Czech guess is overridden when the default is Polish.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import java.io.IOException;

import pl.edu.sybeto.ceon.commons.CeonGeneralException;
import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.tools.textcat.LanguageIdentifierBean;
import pl.edu.sybeto.yadda.tools.textcat.LanguagesIso639_1;

public class BaztechLanguageIdentifier extends LanguageIdentifierBean {

    private String LANG_PL = LanguagesIso639_1.Polish.getCode();
    private String LANG_CS = LanguagesIso639_1.Czech.getCode();
    private String LANG_RU = LanguagesIso639_1.Russian.getCode();

    public BaztechLanguageIdentifier() throws IOException, YaddaException, CeonGeneralException {
        super(BaztechConstants.BAZTECH_LANGUAGES);
    }

    @Override
    public String classify(String text, String defLang) {
        // Texts shorter than 12 characters are too short to classify, so the default language is
        // returned. For example, "Wstęp" keeps `defLang`.
        if (text.length() < 12) {
            return defLang;
        }
        if (LANG_RU.equals(defLang)) {
            return LANG_RU;// Russian default is kept without classification
        }
        String lang = super.classify(text, defLang);
        // keep the Polish default when the classifier answers Czech
        if (LANG_PL.equals(defLang) && LANG_CS.equals(lang)) {
            return LANG_PL;
        }
        return lang;
    }
}
