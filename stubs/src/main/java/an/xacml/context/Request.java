// Stand-in for an.xacml.context.Request (the an.xacml engine, served by no registry): only what this project calls.
package an.xacml.context;

/**
 * A XACML request under evaluation.
 */
public class Request {
}
