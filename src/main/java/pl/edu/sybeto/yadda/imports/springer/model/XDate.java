package pl.edu.sybeto.yadda.imports.springer.model;

/**
 * A date of the Springer A++ model (year, month, day). Nothing reads its parts yet.
 */
public class XDate {
}
