package pl.edu.sybeto.yadda.service.catalog.spec.exceptions;

/**
 * Thrown when a specification holds an invalid token, or too few tokens.
 */
public class InvalidTokenException extends SpecificationAnalyzeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept; it covers both a bad token and too few tokens.
	 */
	public InvalidTokenException(String msg) {
		super(msg);
	}
}
