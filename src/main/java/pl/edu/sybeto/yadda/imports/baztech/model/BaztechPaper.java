/*
 * Holds one article row, which also carries journal and publisher fields, as plain text. Every
 * field is a public String with a getter and setter that only read or write it. BaztechPaperMapper
 * fills it and passes most columns through fixXmlCharsWithNoComma, so decimal character references
 * such as "&#65;" arrive as the characters they name; journalTitle only has repeated spaces
 * folded, and lang is copied raw. No field is parsed. Unlike BaztechJournal, it is not
 * Serializable.
 */
package pl.edu.sybeto.yadda.imports.baztech.model;

 /**
    * Model artykulu
    */
   public class BaztechPaper {

       /**
        * Read with getString from the ID column, so it is text, unlike the int id of
        * BaztechJournal; compare ids as strings.
        */
       public String id;
       /**
        * Gets only the space folding, not the character-reference decoding that the other text
        * fields get, so "&#65;" stays as typed here.
        */
       public String journalTitle;
       public String journalShortTitle;
       public String f03;
       public String f04;
       public String publisherName;
       public String publisherAddr;
       public String publisherWWW;
       public String issn;
       public String frequency;
       public String type;
       public String titleAlternative;
       public String year;
       public String volume;
       public String conferenceTitle;
       public String authorsEmail;
       /**
        * Read from F18 as one string, like keywordsPL from F27.
        */
       public String keywordsEN;
       public String titleMain;
       public String affiliation;
       public String position;
       /**
        * Copied from F24 with no decoding at all, so it holds exactly what the column held.
        */
       public String lang;
       public String f25;
       /**
        * Built from F26 by first joining its lines with StringUtils.joinLines and then decoding
        * character references, in that order.
        */
       public String abstractPL;
       /**
        * Same two steps as abstractPL, applied to F29.
        */
       public String abstractEN;
       /**
        * Read from F60; redactionEmail2 comes from F70, the column BaztechJournalMapper uses for
        * its email field.
        */
       public String redactionEmail1;
       public String redactionEmail2;
       public String previousTitle;
       public String nextTitle;
       public String keywordsPL;
       /**
        * Read from F31 as one string; the mapper does not split it into separate authors.
        */
       public String authors;

       public String getAbstractEN() {
           return abstractEN;
       }

       public void setAbstractEN(String abstractEN) {
           this.abstractEN = abstractEN;
       }

       public String getAbstractPL() {
           return abstractPL;
       }

       public void setAbstractPL(String abstractPL) {
           this.abstractPL = abstractPL;
       }

       public String getAffiliation() {
           return affiliation;
       }

       public void setAffiliation(String affiliation) {
           this.affiliation = affiliation;
       }

       public String getAuthors() {
           return authors;
       }

       public void setAuthors(String authors) {
           this.authors = authors;
       }

       public String getAuthorsEmail() {
           return authorsEmail;
       }

       public void setAuthorsEmail(String authorsEmail) {
           this.authorsEmail = authorsEmail;
       }

       public String getConferenceTitle() {
           return conferenceTitle;
       }

       public void setConferenceTitle(String conferenceTitle) {
           this.conferenceTitle = conferenceTitle;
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

       public String getF25() {
           return f25;
       }

       public void setF25(String f25) {
           this.f25 = f25;
       }

       public String getFrequency() {
           return frequency;
       }

       public void setFrequency(String frequency) {
           this.frequency = frequency;
       }

       /**
        * Returns the text id that the mapper also passes to each decoding call, where it appears
        * only in error log lines.
        */
       public String getId() {
           return id;
       }

       public void setId(String id) {
           this.id = id;
       }

       public String getIssn() {
           return issn;
       }

       public void setIssn(String issn) {
           this.issn = issn;
       }

       public String getJournalShortTitle() {
           return journalShortTitle;
       }

       public void setJournalShortTitle(String journalShortTitle) {
           this.journalShortTitle = journalShortTitle;
       }

       public String getJournalTitle() {
           return journalTitle;
       }

       public void setJournalTitle(String journalTitle) {
           this.journalTitle = journalTitle;
       }

       public String getKeywordsEN() {
           return keywordsEN;
       }

       public void setKeywordsEN(String keywordsEN) {
           this.keywordsEN = keywordsEN;
       }

       public String getKeywordsPL() {
           return keywordsPL;
       }

       public void setKeywordsPL(String keywordsPL) {
           this.keywordsPL = keywordsPL;
       }

       public String getLang() {
           return lang;
       }

       public void setLang(String lang) {
           this.lang = lang;
       }

       public String getNextTitle() {
           return nextTitle;
       }

       public void setNextTitle(String nextTitle) {
           this.nextTitle = nextTitle;
       }

       public String getPosition() {
           return position;
       }

       public void setPosition(String position) {
           this.position = position;
       }

       public String getPreviousTitle() {
           return previousTitle;
       }

       public void setPreviousTitle(String previousTitle) {
           this.previousTitle = previousTitle;
       }

       public String getPublisherAddr() {
           return publisherAddr;
       }

       public void setPublisherAddr(String publisherAddr) {
           this.publisherAddr = publisherAddr;
       }

       public String getPublisherName() {
           return publisherName;
       }

       public void setPublisherName(String publisherName) {
           this.publisherName = publisherName;
       }

       public String getPublisherWWW() {
           return publisherWWW;
       }

       public void setPublisherWWW(String publisherWWW) {
           this.publisherWWW = publisherWWW;
       }

       public String getRedactionEmail1() {
           return redactionEmail1;
       }

       public void setRedactionEmail1(String redactionEmail1) {
           this.redactionEmail1 = redactionEmail1;
       }

       public String getRedactionEmail2() {
           return redactionEmail2;
       }

       public void setRedactionEmail2(String redactionEmail2) {
           this.redactionEmail2 = redactionEmail2;
       }

       public String getTitleMain() {
           return titleMain;
       }

       public void setTitleMain(String titleMain) {
           this.titleMain = titleMain;
       }

       public String getTitleAlternative() {
           return titleAlternative;
       }

       public void setTitleAlternative(String titleAlternative) {
           this.titleAlternative = titleAlternative;
       }

       /**
        * Returns the decoded F10 text; no set of allowed values is enforced.
        */
       public String getType() {
           return type;
       }

       public void setType(String type) {
           this.type = type;
       }

       /**
        * Returns the F14 text as stored; callers that need a number must parse it and handle null.
        */
       public String getVolume() {
           return volume;
       }

       public void setVolume(String volume) {
           this.volume = volume;
       }

       /**
        * Returns the F12 text unparsed and unchecked; it is null when the column was NULL, since
        * the decoder passes null through.
        */
       public String getYear() {
           return year;
       }

       public void setYear(String year) {
           this.year = year;
       }

   }
