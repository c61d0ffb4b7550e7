/*
 * Holder for one Conference element; the parser sets each field from a child of the same name and
 * appends every Sponsor child to the sponsor list.
 */
package pl.edu.sybeto.yadda.imports.oldspringer.model;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.yadda.desklight.model.CustomDate;

/**
 * A conference an article was presented at.
 */
public class XConference {

    private String name;
    private String number;
    /**
     * Both ends are CustomDate values, parsed or kept as free-form text, and null when the child
     * is absent or empty.
     */
    private CustomDate from;
    private CustomDate to;
    private String place;
    /**
     * Final and filled in place through getSponsor.
     */
    private final List<String> sponsor = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public CustomDate getFrom() {
        return from;
    }

    public void setFrom(CustomDate from) {
        this.from = from;
    }

    public CustomDate getTo() {
        return to;
    }

    public void setTo(CustomDate to) {
        this.to = to;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public List<String> getSponsor() {
        return sponsor;
    }
}
