package pl.edu.sybeto.yadda.aas.usercatalog.service;

/**
 * Kinds of objects the user catalog holds.
 */
public enum SecurityObjectType {
    /**
     * Selects which kind of object the ids of a load request refer to.
     */
    USER, GROUP, ROLE
}
