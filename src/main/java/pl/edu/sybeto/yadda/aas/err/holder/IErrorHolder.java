package pl.edu.sybeto.yadda.aas.err.holder;

import pl.edu.sybeto.yadda.service2.aas.AAError;

/**
 * Collects errors and warnings met while processing a request, to be reported with its response.
 */
public interface IErrorHolder {

    /**
     * Records one error or warning, as an AAError, for reporting with the response.
     */
    void addError(AAError error);
}
