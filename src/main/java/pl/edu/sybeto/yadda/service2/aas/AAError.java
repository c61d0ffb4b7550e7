package pl.edu.sybeto.yadda.service2.aas;

import java.io.Serializable;

/**
 * An error or warning of the authorisation service: a code and data used in its message (e.g.
 * the id of the assertion concerned).
 */
public class AAError implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String code;
    private String data;

    public AAError(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the code alone, or code(data) when data is set; code "E1" with data "a7" gives
        // E1(a7).
        return code + (data != null ? "(" + data + ")" : "");
    }
}
