package pl.edu.sybeto.yadda.bean;

/**
 * A bean that must be prepared before use.
 */
public interface Configurable {

    /**
     * @return the problems that keep the bean from working, or null when it is ready
     */
    Problem[] isPrepared();

    /**
     * Prepares the bean (creates what it needs).
     */
    void prepare() throws Exception;
}
