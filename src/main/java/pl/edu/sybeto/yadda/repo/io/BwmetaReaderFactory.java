package pl.edu.sybeto.yadda.repo.io;

/**
 * Source of BWMeta readers of the repository model, as a configuration hands it to an exporter
 * factory.
 */
public interface BwmetaReaderFactory {
}
