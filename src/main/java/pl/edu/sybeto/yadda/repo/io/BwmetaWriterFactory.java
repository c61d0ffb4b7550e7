package pl.edu.sybeto.yadda.repo.io;

/**
 * Source of BWMeta writers of the repository model, as a configuration hands it to an exporter
 * factory.
 */
public interface BwmetaWriterFactory {
}
