package pl.edu.sybeto.yadda.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.DisposableBean;

/**
 * Prepares, checks and destroys a bean's collaborators. Objects that are not {@link Configurable}
 * (or not {@link DisposableBean} for destroy) and nulls are skipped.
 */
public final class ConfigurableUtitlities {

    private ConfigurableUtitlities() {
    }

    /**
     * Prepares each Configurable object that reports problems.
     * @param objects collaborators
     * @throws Exception when a preparation fails
     */
    public static void prepare(Object[] objects) throws Exception {
        // A null array throws NullPointerException; null elements fail instanceof and are skipped.
        for (Object o : objects) {
            // Only objects that report problems are prepared, so a repeated call leaves ready
            // objects alone. The first failing prepare stops the loop.
            if (o instanceof Configurable && ((Configurable) o).isPrepared() != null) {
                ((Configurable) o).prepare();
            }
        }
    }

    /**
     * @param objects collaborators
     * @return the problems of all Configurable objects, null when there are none
     */
    public static Problem[] arePrepared(Object[] objects) {
        List<Problem> problems = new ArrayList<Problem>();
        for (Object o : objects) {
            if (o instanceof Configurable) {
                Problem[] ps = ((Configurable) o).isPrepared();
                if (ps != null) {
                    problems.addAll(Arrays.asList(ps));
                }
            }
        }
        // Returns null rather than an empty array, matching the contract of
        // Configurable.isPrepared.
        return problems.isEmpty() ? null : problems.toArray(new Problem[problems.size()]);
    }

    /**
     * Destroys each DisposableBean object.
     * @param objects collaborators
     * @throws Exception when a destruction fails
     */
    public static void destroy(Object[] objects) throws Exception {
        // The first failing destroy stops the loop, and the objects after it are not destroyed.
        for (Object o : objects) {
            if (o instanceof DisposableBean) {
                ((DisposableBean) o).destroy();
            }
        }
    }
}
