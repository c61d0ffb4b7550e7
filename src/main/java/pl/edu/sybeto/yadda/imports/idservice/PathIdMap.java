package pl.edu.sybeto.yadda.imports.idservice;

/**
 * A map between element ids and their hierarchy paths (the names from the top level down to the
 * element).
 */
public interface PathIdMap {

    /**
     * @return the path of the element, or null when the id is unknown
     */
    String[] getPathForId(String id);

    /**
     * Records the path of an element.
     */
    void addId(String id, String[] path);
}
