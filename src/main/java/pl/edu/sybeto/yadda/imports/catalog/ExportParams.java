/*
 * Holds the export's date range and collection as strings from configuration. Setters trim
 * whitespace and leave null as null, and the runner checks for blank values.
 */
package pl.edu.sybeto.yadda.imports.catalog;

public class ExportParams {

    String dateFrom;
    String dateTo;
    String collection;

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = trim(dateFrom);
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = trim(dateTo);
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = trim(collection);
    }
    
    private String trim(String s) {
        return s == null ? null : s.trim();
    }
    
}
