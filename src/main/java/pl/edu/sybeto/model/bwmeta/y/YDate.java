/*
 * Holds one typed date in parts exactly as given: year, month and day are strings that are never
 * parsed or checked here, and text can carry a free form of the same date.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

/**
 * A date of a given type (published, received, online...): year, month and day as given, and
 * a free text form.
 */
public class YDate implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    /**
     * Because the parts are separate strings, a partial date is kept by leaving month or day null,
     * for example only a year with the other two unset.
     */
    private String year;
    private String month;
    private String day;
    private String text;

    public YDate() {
    }

    public YDate(String type, String year, String month, String day, String text) {
        this.type = type;
        this.year = year;
        this.month = month;
        this.day = day;
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public YDate setType(String type) {
        this.type = type;
        return this;
    }

    public String getYear() {
        return year;
    }

    public YDate setYear(String year) {
        this.year = year;
        return this;
    }

    public String getMonth() {
        return month;
    }

    public YDate setMonth(String month) {
        this.month = month;
        return this;
    }

    public String getDay() {
        return day;
    }

    public YDate setDay(String day) {
        this.day = day;
        return this;
    }

    public String getText() {
        return text;
    }

    public YDate setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YDate)) {
            return false;
        }
        YDate d = (YDate) o;
        // All five fields must match as text, so month "3" and month "03" make two dates unequal
        // even though they name the same month.
        return Objects.equals(type, d.type) && Objects.equals(year, d.year) && Objects.equals(month, d.month)
                && Objects.equals(day, d.day) && Objects.equals(text, d.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, year, month, day, text);
    }
}
