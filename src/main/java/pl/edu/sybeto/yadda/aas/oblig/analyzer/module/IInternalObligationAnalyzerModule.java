package pl.edu.sybeto.yadda.aas.oblig.analyzer.module;

import pl.edu.sybeto.yadda.aas.oblig.analyzer.AnalyzerResultObject;
import pl.edu.sybeto.yadda.aas.oblig.analyzer.InternalObligationAnalyzerException;

/**
 * Fulfils one kind of obligation of a policy decision.
 */
public interface IInternalObligationAnalyzerModule {

    /**
     * @return true if the module runs when the response is built, false if before
     */
    boolean performAtPostprocessing();

    /**
     * Returns the SAML object to continue with. Throws when the obligation cannot be fulfilled,
     * and the exception may carry an AAError for the client.
     */
    AnalyzerResultObject maintain(ObligationAnalyzerModuleRequest request) throws InternalObligationAnalyzerException;
}
