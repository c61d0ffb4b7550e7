/*
 * Declares no members; XIssue keeps a list of these as advertisements.
 */
package pl.edu.sybeto.yadda.imports.springer.model;

public class XAdvertisement {
}
