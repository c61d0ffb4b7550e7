package pl.edu.sybeto.yadda.aas.usercatalog.service;

/**
 * The user catalog service: users, groups and roles.
 */
public interface IUserCatalogService {

    /**
     * Failures come back in the response (see isOK and getError), not as a checked exception.
     */
    LoadSecurityObjectsResponse loadSecurityObjects(LoadSecurityObjectsRequest request);
}
