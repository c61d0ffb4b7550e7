package pl.edu.sybeto.yadda.imports.commons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a sequential read: the items and the token that asks for the next page (null when
 * there is none).
 */
public class DataBatch<T> {

    private List<T> payload;

    /**
     * PackCreator passes this back to the same source to get the next page. A null token ends the
     * read.
     */
    private Serializable resumptionToken;

    /**
     * An empty page without a token, so it ends a read.
     */
    public DataBatch() {
        this(new ArrayList<T>(), null);
    }

    public DataBatch(List<T> payload, Serializable resumptionToken) {
        this.payload = payload;
        this.resumptionToken = resumptionToken;
    }

    public List<T> getPayload() {
        return payload;
    }

    public void setPayload(List<T> payload) {
        this.payload = payload;
    }

    public Serializable getResumptionToken() {
        return resumptionToken;
    }

    public void setResumptionToken(Serializable resumptionToken) {
        this.resumptionToken = resumptionToken;
    }
}
