package pl.edu.sybeto.yadda.imports.commons;

/**
 * Receives the progress of an import.
 */
public interface IProgressListener {

    /**
     * Kinds of progress reports.
     */
    public static enum Event {
        /**
         * PackCreator sends Started, then one Milestone per part, and ends with either Aborted or
         * Finished.
         */
        Started, Milestone, Aborted, Finished
    }

    /**
     * @param event what happened
     * @param count number of entities processed so far
     * @param total number of entities expected, -1 when unknown
     */
    public void importProgress(Event event, int count, int total);
}
