/*
 * Holds one journal row as plain data. Every field is public and has a matching getter and setter
 * that only read or write it, so code using either route sees the same state. BaztechJournalMapper
 * fills the fields straight from a JDBC row, so values carry the database text as it was, apart
 * from the title's folded spaces. Being Serializable, an instance can be written out while its
 * field types stay serializable, which String, int and Timestamp are.
 */
package pl.edu.sybeto.yadda.imports.baztech.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Model reprezentujacy wiersz tabeli czasopism
 */
public class BaztechJournal implements Serializable {
    /**
     * Primitive int, so a row with no id reads as 0 through ResultSet.getInt and cannot be told
     * apart from a real 0.
     */
    public int id;
    /**
     * The mapper folds runs of two or more spaces here to one; other whitespace, and single
     * leading or trailing spaces, are kept.
     */
    public String title;
    public String shortTitle;
    public String f03;
    public String f04;
    public String publisher;
    public String publisherAddr;
    public String issn;
    public String frequency;
    public String www;
    public String f60;
    public String email;
    public String previousTitle;
    public String nextTitle;
    public String dis;
    /**
     * Timestamp is mutable and is stored and returned by reference, so changing the object passed
     * to setChanged or returned by getChanged also changes this record.
     */
    public Timestamp changed;
    public String redaction;
    public String redactionAddr;
    public String redactionWWW;
    public String redactionEmail;
    public String notes;
    public String img;
    public String fulltexts;

    public Timestamp getChanged() {
        return changed;
    }

    public void setChanged(Timestamp changed) {
        this.changed = changed;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getF03() {
        return f03;
    }

    public void setF03(String f03) {
        this.f03 = f03;
    }

    public String getF04() {
        return f04;
    }

    public void setF04(String f04) {
        this.f04 = f04;
    }

    public String getF60() {
        return f60;
    }

    public void setF60(String f60) {
        this.f60 = f60;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFulltexts() {
        return fulltexts;
    }

    public void setFulltexts(String fulltexts) {
        this.fulltexts = fulltexts;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIssn() {
        return issn;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }

    public String getNextTitle() {
        return nextTitle;
    }

    public void setNextTitle(String nextTitle) {
        this.nextTitle = nextTitle;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPreviousTitle() {
        return previousTitle;
    }

    public void setPreviousTitle(String previousTitle) {
        this.previousTitle = previousTitle;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublisherAddr() {
        return publisherAddr;
    }

    public void setPublisherAddr(String publisherAddr) {
        this.publisherAddr = publisherAddr;
    }

    public String getRedaction() {
        return redaction;
    }

    public void setRedaction(String redaction) {
        this.redaction = redaction;
    }

    public String getRedactionAddr() {
        return redactionAddr;
    }

    public void setRedactionAddr(String redactionAddr) {
        this.redactionAddr = redactionAddr;
    }

    public String getRedactionEmail() {
        return redactionEmail;
    }

    public void setRedactionEmail(String redactionEmail) {
        this.redactionEmail = redactionEmail;
    }

    public String getRedactionWWW() {
        return redactionWWW;
    }

    public void setRedactionWWW(String redactionWWW) {
        this.redactionWWW = redactionWWW;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the text as given; the mapper's space folding is not applied here, so callers relying
     * on it must clean the title themselves.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the text the mapper copied from column F07 without any cleanup; it may be null.
     */
    public String getWww() {
        return www;
    }

    public void setWww(String www) {
        this.www = www;
    }

}
