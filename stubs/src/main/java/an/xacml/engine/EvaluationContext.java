// Stand-in for an.xacml.engine.EvaluationContext (the an.xacml engine, served by no registry): only what this project calls.
package an.xacml.engine;

import an.xacml.context.Request;

/**
 * The context of one request's evaluation.
 */
public class EvaluationContext {

    private final Request request;

    public EvaluationContext(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
