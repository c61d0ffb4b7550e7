/*
 * Stores a person's name parts, fixed at construction in the order first, last, middle, with only
 * the pedigree settable afterwards. Addresses and contacts come from Personality, and names and
 * attributes from Identified.
 */
package pl.edu.sybeto.yadda.desklight.model;

/**
 * A person, with first, middle and last names and a pedigree (e.g. "Jr.").
 */
public class Person extends Personality {

    private final String first;

    private final String last;

    private final String middle;

    private String pedigree;

    public Person(String first, String last, String middle) {
        this.first = first;
        this.last = last;
        this.middle = middle;
    }

    public String getFirst() {
        return first;
    }

    public String getLast() {
        return last;
    }

    public String getMiddle() {
        return middle;
    }

    public String getPedigree() {
        return pedigree;
    }

    public void setPedigree(String pedigree) {
        this.pedigree = pedigree;
    }
}
