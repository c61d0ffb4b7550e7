package pl.edu.sybeto.yadda.tools.id;

/**
 * Generates identifiers.
 */
public interface IIDGenerator {

    /**
     * @param object what the id is generated for (may be ignored or null)
     * @return a new identifier
     */
    String generate(Object object);
}
