package pl.edu.sybeto.yadda.desklight.model.reference;

/**
 * Makes references to records held outside the object being read.
 */
public interface ExternalReferenceFactory {
}
