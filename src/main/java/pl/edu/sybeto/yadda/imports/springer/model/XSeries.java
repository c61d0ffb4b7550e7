/*
 * Declares no members; XPublisher keeps a list of these as series.
 */
package pl.edu.sybeto.yadda.imports.springer.model;

public class XSeries {
}
