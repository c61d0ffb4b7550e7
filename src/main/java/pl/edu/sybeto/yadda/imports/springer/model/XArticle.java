/*
 * Declares no members; XIssue and XJournal keep lists of these articles.
 */
package pl.edu.sybeto.yadda.imports.springer.model;

public class XArticle {
}
