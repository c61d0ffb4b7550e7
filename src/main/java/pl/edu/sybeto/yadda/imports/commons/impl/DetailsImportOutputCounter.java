package pl.edu.sybeto.yadda.imports.commons.impl;

/**
 * Counts the entities a pack creator stored and failed to store: leaves (articles, chapters) and
 * all elements, leaves included.
 */
public class DetailsImportOutputCounter {

    /**
     * The other-element counters exclude leaves. The element totals add the leaves back.
     */
    private int outputLeafes;
    private int outputOtherElements;
    private int failedLeafes;
    private int failedOtherElements;

    public DetailsImportOutputCounter() {
    }

    public void storedLeaf() {
        outputLeafes++;
    }

    public void storedOtherElement() {
        outputOtherElements++;
    }

    public void failedLeaf() {
        failedLeafes++;
    }

    public void failedOtherElement() {
        failedOtherElements++;
    }

    /**
     * @return the number of leaves stored
     */
    public int getOutputLeafes() {
        return outputLeafes;
    }

    /**
     * @return the number of all elements stored, leaves included
     */
    public int getOutputElements() {
        // Example: 3 leaves and 5 other elements stored give 8.
        return outputLeafes + outputOtherElements;
    }

    /**
     * @return the number of leaves that could not be stored
     */
    public int getFailedLeafes() {
        return failedLeafes;
    }

    /**
     * @return the number of all elements that could not be stored, leaves included
     */
    public int getFailedElements() {
        return failedLeafes + failedOtherElements;
    }
}
