package pl.edu.sybeto.yadda.imports.springer.model;

/**
 * The table of contents of a volume in the Springer A++ model. Nothing reads its parts yet.
 */
public class XToc {
}
