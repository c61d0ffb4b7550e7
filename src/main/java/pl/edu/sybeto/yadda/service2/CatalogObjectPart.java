package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;

/**
 * One typed piece of data of a catalog object.
 *
 * @param <T> type of the data
 */
public class CatalogObjectPart<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A part left with a null type never matches CatalogObject.getPart, which calls type.equals on
     * it.
     */
    private String type;

    private T data;

    /**
     * No equals or hashCode here, so a HashSet holds two parts with the same type and data as
     * distinct parts.
     */
    public CatalogObjectPart() {
    }

    public CatalogObjectPart(String type, T data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
