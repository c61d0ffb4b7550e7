/*
 * Counts tasks and failed tasks in two int counters that callers raise one step at a time, reset
 * together to zero, and print through Guava's toStringHelper.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press;

import com.google.common.base.Objects;

public class TasksStats {
    private int numberOfTasks;
    private int numberOfFailedTasks;

    public int getNumberOfTasks() {
        return numberOfTasks;
    }

    public void incrementNumberOfTasks() {
        numberOfTasks++;
    }

    public int getNumberOfFailedTasks() {
        return numberOfFailedTasks;
    }
    /**
     * Independent of numberOfTasks: this does not raise the total, and nothing keeps the failed
     * count at or below it.
     */
    public void incrementNumberOfFailedTasks() {
        numberOfFailedTasks++;
    }

    public void restartValues() {
        numberOfTasks = 0;
        numberOfFailedTasks = 0;
    }
    
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("numberOfTasks", numberOfTasks)
                .add("numberOfFailedTasks", numberOfFailedTasks)
                .toString();
    }
}
