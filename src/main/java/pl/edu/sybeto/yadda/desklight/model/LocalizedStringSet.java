package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts of one field in several languages; one of them may be the default.
 */
public class LocalizedStringSet {

    /**
     * May be null while the others hold values, because addLocalizedString never sets the default.
     */
    private LocalizedString defaultValue;

    private final List<LocalizedString> others = new ArrayList<LocalizedString>();

    public LocalizedString getDefault() {
        return defaultValue;
    }

    public void setDefault(LocalizedString value) {
        // Replacing the default drops the old one; it is not moved to the others.
        this.defaultValue = value;
    }

    public void addLocalizedString(LocalizedString value) {
        others.add(value);
    }

    /**
     * @return the default value first (when set), then the others in the order they were added
     */
    public Iterable<LocalizedString> getValues() {
        // Returns a fresh list on each call, so changing it leaves the set untouched.
        List<LocalizedString> res = new ArrayList<LocalizedString>(others.size() + 1);
        if (defaultValue != null) {
            res.add(defaultValue);
        }
        res.addAll(others);
        return res;
    }

    /**
     * @return the value in the given language (the default one first), or null
     */
    public LocalizedString get(String lang) {
        for (LocalizedString ls : getValues()) {
            // A null language matches only null, so "" and null count as different languages.
            if (ls.getLang() == null ? lang == null : ls.getLang().equals(lang)) {
                return ls;
            }
        }
        return null;
    }

    /**
     * Replaces the value in the value's language; a new language becomes the default when there is
     * none yet, else is added.
     */
    public void set(LocalizedString value) {
        // value must not be null. On an empty set, setting "en" makes it the default and a later
        // "pl" goes to the others. Setting "en" again replaces the default in place.
        LocalizedString old = get(value.getLang());
        if (old != null && old == defaultValue) {
            defaultValue = value;
        } else if (old != null) {
            // LocalizedString keeps Object's identity equality, so indexOf finds the exact entry
            // that get returned, and its position is kept. Of several entries in the same
            // language, only the first is ever replaced.
            others.set(others.indexOf(old), value);
        } else if (defaultValue == null) {
            defaultValue = value;
        } else {
            others.add(value);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(getValues());
    }
}
