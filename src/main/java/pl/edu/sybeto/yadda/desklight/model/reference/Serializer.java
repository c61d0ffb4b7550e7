package pl.edu.sybeto.yadda.desklight.model.reference;

/**
 * Converts model objects to and from their text form.
 */
public interface Serializer {

    /**
     * @param id the object's id
     * @param o the object
     * @return its text form
     */
    String toString(String id, Object o);

    /**
     * @param id the object's id
     * @param v the text form
     * @return the object
     */
    Object toObject(String id, String v);
}
