package pl.edu.sybeto.yadda.aas.usercatalog.service;

import java.util.Collections;
import java.util.List;

/**
 * Asks the user catalog for objects of one type by id; the answer has one entry per id, in the
 * same order, null where nothing was found.
 */
public class LoadSecurityObjectsRequest {

    private final List<String> ids;
    private final SecurityObjectType type;
    /**
     * Not final: only loadUserRequest sets it, and the public constructor leaves it false.
     */
    private boolean matchIdentifiers;

    public LoadSecurityObjectsRequest(List<String> ids, SecurityObjectType type) {
        this.ids = ids;
        this.type = type;
    }

    /**
     * @param id the user id
     * @param matchIdentifiers if true, a user whose external identifiers hold the id is found too
     */
    public static LoadSecurityObjectsRequest loadUserRequest(String id, boolean matchIdentifiers) {
        // A user request always carries exactly one id, so the answer has exactly one entry.
        LoadSecurityObjectsRequest request = new LoadSecurityObjectsRequest(Collections.singletonList(id), SecurityObjectType.USER);
        request.matchIdentifiers = matchIdentifiers;
        return request;
    }

    public List<String> getIds() {
        return ids;
    }

    public SecurityObjectType getType() {
        return type;
    }

    public boolean isMatchIdentifiers() {
        return matchIdentifiers;
    }
}
