package pl.edu.sybeto.yadda.tools;

import java.io.OutputStream;
import java.util.Date;

/**
 * Builds exporters. The format is "ZIP", "TGZ" or "TAR"; skipHierarchy leaves the hierarchy
 * definitions (hierarchies and levels) out; skipArchiveContent leaves the archive files out.
 */
public interface IExporterFactory {

    /** Exports the objects that carry all the tags (all objects for null tags) to a file. */
    IExporter build(String outputFile, String format, String[] tags, boolean skipHierarchy);

    /** Exports the objects changed in the date range (null for no bound) to a file. */
    IExporter build(String outputFile, String format, boolean skipHierarchy, boolean skipArchiveContent, Date from,
            Date until);

    /** Exports an object, its ancestors and its descendants to a file. */
    IExporter build(String outputFile, String format, String rootObjectId, boolean skipHierarchy);

    /** Exports an object, its ancestors and its descendants to a file. */
    IExporter build(String outputFile, String format, String rootObjectId, boolean skipHierarchy,
            boolean skipArchiveContent);

    /** Exports an object, its ancestors and (unless skipChildren) its descendants to a file. */
    IExporter build(String outputFile, String format, String rootObjectId, boolean skipHierarchy,
            boolean skipArchiveContent, boolean skipChildren);

    /** Exports the objects that carry all the tags to a stream. */
    IExporter build(OutputStream os, String format, String[] tags, boolean skipHierarchy);

    /** Exports an object, its ancestors and its descendants to a stream. */
    IExporter build(OutputStream os, String format, String rootObjectId, boolean skipHierarchy);

    /** Exports all objects to a stream. */
    IExporter build(OutputStream os, String format, boolean skipHierarchy);

    /** Exports the objects changed in the date range to a stream. */
    IExporter build(OutputStream os, String format, boolean skipHierarchy, Date from, Date until);

    /** Exports all objects to a file. */
    IExporter build(String outputFile, String format, boolean skipHierarchy);

    /** Exports all objects to a file. */
    IExporter build(String outputFile, String format, boolean skipHierarchy, boolean skipArchiveContent);

    /** Exports the chosen objects with their ancestors and descendants, about size objects, to a file. */
    IExporter build(String outputFile, String format, int size, String[] chosenElementsIds, boolean skipHierarchy);

    /** Exports the chosen objects with their ancestors and descendants, about size objects, to a stream. */
    IExporter build(OutputStream os, String format, int size, String[] chosenElementsIds, boolean skipHierarchy);
}
