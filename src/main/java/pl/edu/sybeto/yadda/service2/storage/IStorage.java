package pl.edu.sybeto.yadda.service2.storage;

/**
 * The storage service, which writes objects into the archive.
 */
public interface IStorage {

    /**
     * How the operations of a batch are carried out.
     */
    enum EXECUTION_MODE {
        /** all operations or none */
        TRANSACTIONAL
    }
}
