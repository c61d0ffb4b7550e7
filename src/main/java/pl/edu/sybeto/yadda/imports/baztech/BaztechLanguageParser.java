/*
 * Turns a free-text language field of a Baztech record into a list of language codes. The string
 * is normalised, split on commas, and each entry is mapped through two lookup tables and checked
 * for validity. Any entry that is unknown, or an empty result, falls back to
 * `BaztechConstants.LANG_DEFAULT`, so the returned list is never empty.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.repo.model.utils.LanguageUtils;
import pl.edu.sybeto.yadda.tools.textcat.LanguagesIso639_1;

public class BaztechLanguageParser {

    private static final Logger log = LoggerFactory.getLogger(BaztechLanguageParser.class);

    /**
     * Standard three-letter codes mapped to ISO 639-1 codes; both maps are built once per parser
     * instance.
     */
    private Map<String, String> languageMap = languageMap();
    private Map<String, String> languageFixMap = languageFixMap();
    /**
     * Phrases removed from the raw string before splitting, with a warning for each one found.
     */
    private List<String> ignoredLanguages = Arrays.asList("W artykule");

    /**
     * Entries are kept in first-seen order with duplicates dropped. For example, if both "eng" and
     * "ang" resolve to English, "eng/ang." yields a single English entry. The record id is used
     * only in log messages.
     */
    public List<String> parseLangs(String langs, String baztechId) {
        String preprocessedLangs = preprocess(langs, baztechId);
        // Commons-lang split drops empty tokens, so input such as ",," or "" produces no entries
        // and falls through to the default language.
        String[] languages = StringUtils.split(preprocessedLangs, ",");

        Set<String> result = new LinkedHashSet<String>();
        for(String lang : languages) {
            String matched = matchLang(lang, baztechId);
            if (!StringUtils.isBlank(matched)) {
                result.add(matched);
            }
        }
        return replaceWithDefaultLanguageIfEmpty(result, baztechId);
    }

    private String preprocess(String langs, String baztechId) {
        if (langs == null) {
            return "";
        }
        // A slash is treated as a separator and dots are removed, so "pol/ang." becomes "pol,ang".
        String preprocessed = StringUtils.defaultString(langs).replace("/", ",").replace(".", "");
        return replaceIgnoredLanguages(preprocessed, baztechId);
    }
    
    private String replaceIgnoredLanguages(String langs, String baztechId) {
        String result = langs;
        for(String ignored: ignoredLanguages) {
            if (result.contains(ignored)) {
                result = result.replace(ignored, "");
                log.warn(String.format("Record %s has language '%s' which is ignored", baztechId, ignored));
            }
        }
        return result;
    }

    private List<String> replaceWithDefaultLanguageIfEmpty(Collection<String> languages, String baztechId) {
        List<String> result = new LinkedList<String>();
        if (languages.isEmpty()) {
            log.debug(String.format("Record %s has no language, default language '%s' is used",
                    baztechId, BaztechConstants.LANG_DEFAULT));
            result.add(BaztechConstants.LANG_DEFAULT);
        } else {
            result.addAll(languages);
        }
        return result;
    }

    private String matchLang(String lang, String baztechId) {
        if (StringUtils.isBlank(lang)) {
            return "";
        }

        // The standard table is applied first and the fix table second, so the fix table sees the
        // result of the standard mapping. Anything still not a valid ISO 639-1 code becomes the
        // default language.
        String result = LanguageUtils.canonicalLang(lang);
        result = standardReplacement(result);
        result = fixReplacement(result, baztechId);
        if (!LanguagesIso639_1.isValid(result)) {
            log.warn(msgUnsupportedLanguage(baztechId, result, BaztechConstants.LANG_DEFAULT));
            result = BaztechConstants.LANG_DEFAULT;
        }
        return result;
    }

    private String fixReplacement(String lang, String baztechId) {
        // Known misspellings or placeholder values map to Polish, with a warning naming the
        // record.
        String fixReplacement = languageFixMap.get(lang);
        if (fixReplacement != null) {
            log.warn(msgUnsupportedLanguage(baztechId, lang, fixReplacement));
            return fixReplacement;
        }
        return lang;
    }

    private String standardReplacement(String lang) {
        String standardReplacement = languageMap.get(lang);
        return standardReplacement != null? standardReplacement : lang;
    }

    private String msgUnsupportedLanguage(String baztechId, String lang, String defaultLang) {
        return String.format("Record %s has unsupported language '%s', default language '%s' is used",
                baztechId, lang, defaultLang);
    }

    private Map<String, String> languageMap() {
        String[][] mapping = new String[][] {
                {"ang", LanguagesIso639_1.English.getCode()},
                {"eng", LanguagesIso639_1.English.getCode()},
                {"ger", LanguagesIso639_1.German.getCode()},
                {"fre", LanguagesIso639_1.French.getCode()},
                {"rus", LanguagesIso639_1.Russian.getCode()},
                {"ita", LanguagesIso639_1.Italian.getCode()},
                {"cze", LanguagesIso639_1.Czech.getCode()},
                {"pol", LanguagesIso639_1.Polish.getCode()},
        };
        return arrayToMap(mapping);
    }

    private Map<String, String> languageFixMap() {
        String[][] mapping = new String[][] {
                {"po", LanguagesIso639_1.Polish.getCode()},
                {"plski", LanguagesIso639_1.Polish.getCode()},
                {"inny", LanguagesIso639_1.Polish.getCode()},
        };
        return arrayToMap(mapping);
    }

    /**
     * Each row is a key and value pair; a repeated key keeps the last value given.
     */
    private Map<String, String> arrayToMap(String[][] array) {
        Map<String, String> result = new HashMap<String, String>();
        for(String[] mapping: array) {
            result.put(mapping[0], mapping[1]);
        }
        return result;
    }
}
