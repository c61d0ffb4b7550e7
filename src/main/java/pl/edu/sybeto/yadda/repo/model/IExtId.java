package pl.edu.sybeto.yadda.repo.model;

/**
 * An object identified by an external (bwmeta) id.
 */
public interface IExtId {

    /**
     * @return the external id, e.g. "bwmeta1.element.x"
     */
    String getExtId();
}
