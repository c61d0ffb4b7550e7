package pl.edu.sybeto.yadda.tools;

import java.util.concurrent.atomic.AtomicInteger;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.service2.editor.BatchResult;

/**
 * Counts of a {@link BasicPackImporter} run: the objects handed over for saving and the editor
 * batches that went through. Batches are counted on the editor thread.
 */
public class BasicPackImporterStats {

    /**
     * Atomic because batches are counted on the editor thread, while other threads may count
     * objects or read the totals during the run.
     */
    private final AtomicInteger foundElements = new AtomicInteger();

    private final AtomicInteger importedBatches = new AtomicInteger();

    /**
     * Counts an object that is going to be saved.
     *
     * @param exportable its BWMETA2 form, null when the pack gave only BWMETA1
     */
    public void foundNewElementForImporting(YExportable exportable) {
        // Only the call is counted. The object is never read, so a null BWMETA2 form counts the
        // same as a present one.
        foundElements.incrementAndGet();
    }

    /**
     * Counts an editor batch that was carried out.
     */
    public void countStatisticsForSuccessfullyImpoirtedElements(BatchResult result) {
        // Adds one per batch, however many operations it held; the result itself is not read.
        importedBatches.incrementAndGet();
    }

    public int getFoundElements() {
        return foundElements.get();
    }

    public int getImportedBatches() {
        return importedBatches.get();
    }

    @Override
    public String toString() {
        return "objects to save: " + getFoundElements() + ", editor batches carried out: " + getImportedBatches();
    }
}
