package pl.edu.sybeto.yadda.imports.ekon.creators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

/**
 * Class containing tools to ease and generalize creation of YModel elements.
 */
public class CommonElements {

    /**
     * Returns a list of languages in the record (mapped to YLanguage values).
     * @param singleData metadata
     * @return list of languages
     */
    static List retrieveLanguage(HashMap<String, String> singleData) {
        //retrieve language
        List<YLanguage> langList = new ArrayList<YLanguage>();
        // t040_jezyk may hold comma-separated codes. Each piece goes to byCode exactly as split,
        // with no trimming, so "pl, en" passes " en". A blank value gives an empty list.
        String language = singleData.get("t040_jezyk");
        if (language != null && !language.trim().isEmpty()) {
            if (language.contains(",")) {
                String[] langs = language.split(",");
                for (int i = 0; i < langs.length; i++) {
                    langList.add(YLanguage.byCode(langs[i]));
                }
            } else {
                langList.add(YLanguage.byCode(language));
            }
        }
        return langList;
    }

    /**
     * Gets the only language of a list, or Undetermined if the list does not hold exactly one language.
     * @param langList list of languages
     * @return the single language or Undetermined
     */
    static YLanguage getOneLanguage(List<YLanguage> langList) {
        YLanguage lang = null;
        // An empty list or a list with several languages gives Undetermined.
        if (langList.size() == 1) {
            lang = langList.get(0);
        } else {
            lang = YLanguage.Undetermined;
        }
        return lang;
    }

    /**
     * Creates a structure element.
     */
    static YStructure createStructure(String currentLevel,List<YAncestor> ancestors) {
        YStructure structure = new YStructure();
        // Every structure uses the journal hierarchy. createAncestor looks up the same hierarchy
        // name, so the two strings must stay equal.
        structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
        YCurrent current = new YCurrent();
        current.setLevel(currentLevel);
        structure.setCurrent(current);
        structure.setAncestors(ancestors);
        return structure;
    }

    public static YAncestor createAncestor(YElement yElement)
        {
        YAncestor ancestor = new YAncestor();
            // The element must already carry a journal-hierarchy structure with its current level
            // set, and a canonical name.
            ancestor.setLevel(yElement.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal").getCurrent().getLevel());
            ancestor.setIdentity(yElement.getId());
            ancestor.addName(yElement.getOneName("canonical"));
            return ancestor;
        }

    /**
     * Returns true only for text that is non-null and not blank after trimming.
     */
    public static boolean notNullEmpty(String text) {
        if (text!=null && !text.trim().isEmpty())
            return true;
        else return false;
    }
                        
}
