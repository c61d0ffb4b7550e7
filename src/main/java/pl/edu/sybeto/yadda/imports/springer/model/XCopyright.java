package pl.edu.sybeto.yadda.imports.springer.model;

/**
 * The copyright of an issue in the Springer A++ model. Nothing reads its parts yet.
 */
public class XCopyright {
}
