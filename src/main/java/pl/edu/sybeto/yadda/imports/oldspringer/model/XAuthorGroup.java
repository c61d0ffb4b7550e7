/*
 * Authors and the affiliations they refer to; the map is a LinkedHashMap, so affiliations keep
 * insertion order, and a repeated key keeps its first position but takes the later value.
 */
package pl.edu.sybeto.yadda.imports.oldspringer.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Authors with the affiliations they refer to, keyed by organization reference.
 */
public class XAuthorGroup {

    private final Map<String, XAffiliation> affiliations = new LinkedHashMap<String, XAffiliation>();

    public Map<String, XAffiliation> getAffiliations() {
        return affiliations;
    }

    private final List<XAuthor> authors = new ArrayList<XAuthor>();

    public List<XAuthor> getAuthors() {
        return authors;
    }
}
