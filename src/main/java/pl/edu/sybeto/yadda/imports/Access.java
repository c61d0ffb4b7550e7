/*
 * Declares an empty public class with no fields or methods.
 */
package pl.edu.sybeto.yadda.imports;

public class Access {

}
