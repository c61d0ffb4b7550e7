/*
 * Implements CitationsProvider while ignoring its inputs: every lookup returns the same fixed
 * one-element list, and preparation only prints the path to standard error.
 */
package pl.edu.sybeto.yadda.imports.baztech.citations;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Mock test for citations
 */
public class CitationsProviderMock implements CitationsProvider {

    private final static List<String> CITATIONS = new ArrayList<String>();

    static {
        CITATIONS.add("Cited article, Scientific Journal, 2007 (45), p. 123-124");
    }

    @Override
    public List<String> getCitations(String baztechId, String title) {
        // The one static list is shared by every caller, so a change made by one caller is seen by
        // all.
        return CITATIONS;
    }

    @Override
    public void prepareCitations(File path) {
        System.err.println("Citations path : " + path.getAbsolutePath());
    }

}
