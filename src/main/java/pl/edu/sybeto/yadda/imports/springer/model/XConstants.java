/*
 * Groups the fixed value sets for the model classes as nested enums. The *String setters in
 * XIssue, XJournal and XVolume look constants up by name.
 */
package pl.edu.sybeto.yadda.imports.springer.model;

public class XConstants {
	
	/**
	 * Enum valueOf matches case-sensitively, so input text must spell a constant exactly, for
	 * example "Combined" and not "combined".
	 */
	public static enum IssueType {Regular, Combined, Supplement};
	public static enum JournalProductType {ArchiveJournal, NonStandardArchiveJournal, Magazine, Legacy};
	public static enum JournalSubjectType {Primary, Secondary};
	public static enum NumberingStyle {Unnumbered, ChapterOnly, ChapterContent, ChapterContentSeparately, ContentOnly, Outline};
	public static enum OutputMedium {Paper, Online, All};
	public static enum VolumeType {Regular, Combined};
	
}
