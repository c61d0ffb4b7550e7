package pl.edu.sybeto.yadda.repo.model;

import java.util.Date;

/**
 * A date of an element: its type (e.g. "published"), the text it is written as and, when known,
 * the parsed date.
 */
public class ElementDate {

    private String type;
    private String text;
    /**
     * Null when the text did not parse with the given format. The text is kept either way.
     */
    private Date date;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
