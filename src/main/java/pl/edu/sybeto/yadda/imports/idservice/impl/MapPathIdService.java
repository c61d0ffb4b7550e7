package pl.edu.sybeto.yadda.imports.idservice.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.imports.idservice.IdService;
import pl.edu.sybeto.yadda.imports.idservice.PathIdMap;
import pl.edu.sybeto.yadda.imports.utils.ImportUtils;

/**
 * Id service held in memory: each id is found under the identifying string of its path
 * ({@link ImportUtils#identifyingString(String...)}), whatever the type asked for.
 */
public class MapPathIdService implements IdService, PathIdMap {

    private final Map<String, String[]> pathsById = new HashMap<String, String[]>();

    private final Map<String, List<String>> idsByKey = new HashMap<String, List<String>>();

    @Override
    public List<String> get(String type, String key, String idType) {
        // The type arguments are ignored. The list returned is the one held in the map, so later
        // addId calls under the same key show up in it.
        List<String> ids = idsByKey.get(key);
        return ids == null ? Collections.<String>emptyList() : ids;
    }

    @Override
    public String[] getPathForId(String id) {
        return pathsById.get(id);
    }

    /**
     * Adding an id again replaces its path.
     */
    @Override
    public void addId(String id, String[] path) {
        // Re-adding moves the id from its old key's list to the new key's list, so an id always
        // sits under exactly one key.
        String[] old = pathsById.put(id, path);
        if (old != null) {
            idsByKey.get(ImportUtils.identifyingString(old)).remove(id);
        }
        String key = ImportUtils.identifyingString(path);
        List<String> ids = idsByKey.get(key);
        if (ids == null) {
            ids = new ArrayList<String>(1);
            idsByKey.put(key, ids);
        }
        ids.add(id);
    }
}
