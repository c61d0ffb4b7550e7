/*
 * Holder for the issue part of an article file, with three nested holders: Publisher, Series and
 * Journal. Journal extends Series, so the parser's parseSeries fills the fields the two share and
 * the journal-only fields are set afterwards. Journal, series and publisher are independent
 * optional fields; a file may give any of them, and those it lacks stay null. Cover dates are
 * CustomDate values that may hold free-form text.
 */
package pl.edu.sybeto.yadda.imports.oldspringer.model;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.yadda.desklight.model.CustomDate;

/**
 * The issue an article belongs to, with its journal, series and publisher.
 */
public class XIssue {

    /** The publisher: its name and the places it gives. */
    public static class Publisher {

        private String name;
        /**
         * Filled from every Location child of the Publisher element, in order.
         */
        private final List<String> locations = new ArrayList<String>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getLocations() {
            return locations;
        }
    }

    /** The series of an issue. */
    public static class Series {

        /**
         * Every series field is a string read as trimmed text, null when its element is absent or
         * empty.
         */
        private String id;
        private String title;
        private String subtitle;
        private String alternativeTitle;
        private String abbreviation;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getAlternativeTitle() {
            return alternativeTitle;
        }

        public void setAlternativeTitle(String alternativeTitle) {
            this.alternativeTitle = alternativeTitle;
        }

        public String getAbbreviation() {
            return abbreviation;
        }

        public void setAbbreviation(String abbreviation) {
            this.abbreviation = abbreviation;
        }
    }

    /** The journal of an issue: a series with an ISSN and a CODEN. */
    public static class Journal extends Series {

        /**
         * Set after parseSeries has filled the inherited fields of the same object.
         */
        private String issn;
        private String coden;

        public String getIssn() {
            return issn;
        }

        public void setIssn(String issn) {
            this.issn = issn;
        }

        public String getCoden() {
            return coden;
        }

        public void setCoden(String coden) {
            this.coden = coden;
        }
    }

    /**
     * A single Publisher despite the plural name; the getter and setter use the same plural form.
     */
    private Publisher publishers;
    /**
     * Declared as Journal, so the journal-only fields are reachable without a cast; the series
     * field below keeps the base type.
     */
    private Journal journal;
    private Series series;
    /**
     * Volume and issue ids are kept as text, so 12 and 12a are stored alike.
     */
    private String volumeId;
    private String id;
    private String doi;
    private String type;
    /**
     * Null when the element is absent or empty; otherwise parsed, or kept as free-form text.
     */
    private CustomDate printCoverDate;
    private CustomDate onlineCoverDate;

    public Publisher getPublishers() {
        return publishers;
    }

    public void setPublishers(Publisher publishers) {
        this.publishers = publishers;
    }

    public Journal getJournal() {
        return journal;
    }

    public void setJournal(Journal journal) {
        this.journal = journal;
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series) {
        this.series = series;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoi() {
        return doi;
    }

    public void setDoi(String doi) {
        this.doi = doi;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CustomDate getPrintCoverDate() {
        return printCoverDate;
    }

    public void setPrintCoverDate(CustomDate printCoverDate) {
        this.printCoverDate = printCoverDate;
    }

    public CustomDate getOnlineCoverDate() {
        return onlineCoverDate;
    }

    public void setOnlineCoverDate(CustomDate onlineCoverDate) {
        this.onlineCoverDate = onlineCoverDate;
    }
}
