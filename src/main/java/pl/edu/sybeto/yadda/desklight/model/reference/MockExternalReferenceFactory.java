package pl.edu.sybeto.yadda.desklight.model.reference;

/**
 * Reference factory that resolves nothing: references stay plain ext ids.
 */
public class MockExternalReferenceFactory implements ExternalReferenceFactory {
}
