/*
 * Declares no members; XIssue holds one of these as its body reference.
 */
package pl.edu.sybeto.yadda.imports.springer.model;

public class XBodyRef {
}
