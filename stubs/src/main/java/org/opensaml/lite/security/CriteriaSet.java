// Stand-in for org.opensaml.lite.security.CriteriaSet (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.security;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Criteria a credential must meet, e.g. a {@link org.opensaml.lite.security.criteria.PublicKeyCriteria}.
 */
public class CriteriaSet extends LinkedHashSet<Object> {

    private static final long serialVersionUID = 1L;

    public CriteriaSet(Object... criteria) {
        super(Arrays.asList(criteria));
    }
}
