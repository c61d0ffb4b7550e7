package pl.edu.sybeto.yadda.tools.id;

import java.util.UUID;

/**
 * Generates random UUIDs, whatever the object.
 */
public class UUIDGenerator implements IIDGenerator {

    public String generate(Object object) {
        // The object is ignored, and every call returns a new random UUID.
        return UUID.randomUUID().toString();
    }
}
