package pl.edu.sybeto.yadda.repo.id;

/**
 * Thrown for an identifier that is not valid.
 */
public class InvalidIdException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only a message is kept, with no cause.
     */
    public InvalidIdException(String message) {
        super(message);
    }
}
