package pl.edu.sybeto.yadda.imports.springer.model;

/**
 * One subject of a journal's subject group in the Springer A++ model. Nothing reads its parts yet.
 */
public class XJournalSubject {
}
