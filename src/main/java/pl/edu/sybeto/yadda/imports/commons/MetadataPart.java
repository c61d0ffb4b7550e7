package pl.edu.sybeto.yadda.imports.commons;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YExportable;

/**
 * One unit read from a metadata source: the entities built from one source record (an article
 * with the journal, volume and issue it hangs under) and the original records it was built from.
 */
public class MetadataPart {

    /**
     * An original record and its format name.
     */
    public static class Original {
        private String original;
        private String originalType;

        public Original(String original, String originalType) {
            this.original = original;
            this.originalType = originalType;
        }

        public String getOriginal() {
            return original;
        }

        public String getOriginalType() {
            return originalType;
        }
    }

    private String id;

    /**
     * Not final: setEntities replaces the list, so a list taken earlier from getEntities may no
     * longer belong to this part.
     */
    private List<YExportable> entities = new ArrayList<YExportable>();

    private final List<Original> originals = new ArrayList<Original>();

    public MetadataPart() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<YExportable> getEntities() {
        return entities;
    }

    public void setEntities(List<YExportable> entities) {
        this.entities = entities;
    }

    public void addEntity(YExportable entity) {
        entities.add(entity);
    }

    /**
     * Sets the text of the first original.
     */
    public void setOriginal(String original) {
        // With no original yet, this creates one with a null type. PackCreator skips that original
        // until setOriginalType fills in the type.
        if (originals.isEmpty())
            originals.add(new Original(original, null));
        else
            originals.get(0).original = original;
    }

    /**
     * Sets the format name of the first original.
     */
    public void setOriginalType(String originalType) {
        if (originals.isEmpty())
            originals.add(new Original(null, originalType));
        else
            originals.get(0).originalType = originalType;
    }

    /**
     * Adds one more original record.
     */
    public void addNextOriginal(String original, String originalType) {
        // Always appends. Called on an empty list, it creates the first original, which
        // setOriginal and setOriginalType then overwrite.
        originals.add(new Original(original, originalType));
    }

    public List<Original> getOriginalsAsList() {
        return originals;
    }
}
