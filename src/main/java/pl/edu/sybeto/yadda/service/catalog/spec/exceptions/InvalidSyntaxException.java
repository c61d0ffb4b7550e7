package pl.edu.sybeto.yadda.service.catalog.spec.exceptions;

/**
 * Thrown when the tokens of a specification are not in a valid order.
 */
public class InvalidSyntaxException extends SpecificationAnalyzeException {

	/**
	 * Explicit, so serialized instances stay readable while the class fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidSyntaxException(String msg) {
		super(msg);
	}
}
