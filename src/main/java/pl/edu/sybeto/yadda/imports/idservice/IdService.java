package pl.edu.sybeto.yadda.imports.idservice;

import java.util.List;

/**
 * Finds the ids already given to an entity known under a key.
 */
public interface IdService {

    /**
     * @param type kind of the key (e.g. "agro")
     * @param key identifying string of the entity
     * @param idType kind of the ids wanted (e.g. "bwmeta")
     * @return the ids, empty when the key is unknown
     */
    List<String> get(String type, String key, String idType);
}
