/*
 * Checked exception for failures while analyzing a specification; each of the four constructors
 * passes its optional message and cause straight to Exception.
 */
package pl.edu.sybeto.yadda.service.catalog.spec.exceptions;

/**
 * Exception is thrown during specification analyze.
 */
public class SpecificationAnalyzeException extends Exception {
	private static final long serialVersionUID = 7545943606454285554L;
	
	public SpecificationAnalyzeException() {
		super();
	}

	public SpecificationAnalyzeException(String msg) {
		super(msg);
	}

	public SpecificationAnalyzeException(Throwable cause) {
		super(cause);
	}

	public SpecificationAnalyzeException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
}
