/*
 * Declares no members; XPublisher keeps a list of these as books.
 */
package pl.edu.sybeto.yadda.imports.springer.model;

public class XBook {
}
