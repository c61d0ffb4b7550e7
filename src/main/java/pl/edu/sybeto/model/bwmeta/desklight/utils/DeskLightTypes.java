package pl.edu.sybeto.model.bwmeta.desklight.utils;

import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.Hierarchy;
import pl.edu.sybeto.yadda.desklight.model.Identified;
import pl.edu.sybeto.yadda.desklight.model.IdentifierClass;
import pl.edu.sybeto.yadda.desklight.model.Institution;
import pl.edu.sybeto.yadda.desklight.model.Level;
import pl.edu.sybeto.yadda.desklight.model.Person;

/**
 * Names the type of a desklight record by the BWMeta 1.0 element it is written as.
 */
public final class DeskLightTypes {

    public static final String ELEMENT = "element";
    public static final String PERSON = "person";
    public static final String INSTITUTION = "institution";
    public static final String HIERARCHY = "hierarchy-class";
    public static final String LEVEL = "level";
    public static final String ID_CLASS = "id-class";

    /**
     * @return one of the constants of this class, or null for a null or unknown record
     */
    public static String resolveType(Identified identified) {
        if (identified instanceof Element) {
            return ELEMENT;
        } else if (identified instanceof Person) {
            return PERSON;
        } else if (identified instanceof Institution) {
            return INSTITUTION;
        } else if (identified instanceof Hierarchy) {
            return HIERARCHY;
        } else if (identified instanceof Level) {
            return LEVEL;
        } else if (identified instanceof IdentifierClass) {
            return ID_CLASS;
        }
        return null;
    }

    private DeskLightTypes() {
    }
}
