/*
 * Carries either a result list or an error message: each constructor sets one field and leaves the
 * other null, so both are never set together.
 */
package pl.edu.sybeto.yadda.aas.usercatalog.service;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the user catalog: the objects found, or an error.
 */
public class LoadSecurityObjectsResponse {

    private final List<Serializable> result;
    private final String error;

    public LoadSecurityObjectsResponse(List<Serializable> result) {
        this.result = result;
        this.error = null;
    }

    public LoadSecurityObjectsResponse(String error) {
        this.result = null;
        this.error = error;
    }

    /**
     * Success is judged only by the error being null, so a response built with a null result list
     * still counts as OK.
     */
    public boolean isOK() {
        return error == null;
    }

    public List<Serializable> getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
