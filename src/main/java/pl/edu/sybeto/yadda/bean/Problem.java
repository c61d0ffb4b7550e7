package pl.edu.sybeto.yadda.bean;

/**
 * A reason why a {@link Configurable} bean is not ready.
 */
public class Problem {

    private final String description;

    public Problem(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Prints only the description, so arrays and lists of problems print as their
        // descriptions.
        return description;
    }
}
