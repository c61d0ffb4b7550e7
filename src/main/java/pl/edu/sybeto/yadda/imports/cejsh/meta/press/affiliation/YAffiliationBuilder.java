/*
 * Collects affiliations keyed by their id, skipping any pair whose id or text is blank. A later
 * pair with an id already seen replaces the earlier one, so each id maps to exactly one
 * affiliation.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.affiliation;

import com.google.common.base.Objects;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;

class YAffiliationBuilder {

    private Map<String, YAffiliation> articleAffiliations;

    public YAffiliationBuilder() {
        articleAffiliations = new HashMap<String, YAffiliation>();
    }

    public YAffiliationBuilder add(String id, String text) {
        if (StringUtils.isNotBlank(id) && StringUtils.isNotBlank(text)) {
            YAffiliation yAffiliation = new YAffiliation(id, text);
            articleAffiliations.put(id, yAffiliation);
        }
        return this;
    }

    public YAffiliation getYAffiliationFor(String id) {
        // Gives null for an id that was never added or was skipped as blank.
        return articleAffiliations.get(id);
    }

    public Collection<YAffiliation> getYAffiliations() {
        // Returns the map's values view, in hash order rather than the order the affiliations were
        // added.
        return articleAffiliations.values();
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).addValue(articleAffiliations).toString();
    }
}
