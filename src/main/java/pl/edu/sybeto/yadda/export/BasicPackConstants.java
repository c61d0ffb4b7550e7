package pl.edu.sybeto.yadda.export;

/**
 * Object types of the basic pack import and export, named as
 * {@code DeskLightTypes.resolveType} names them (the BWMeta 1.0 element names).
 */
public final class BasicPackConstants {

    /** Hierarchy definitions: hierarchies and their levels. */
    public static final String[] HIERARCHY_TYPES = { "hierarchy-class", "level" };

    /** The other types that packs carry: elements, persons and institutions. */
    public static final String[] EXPORTED_NON_HIERARCHY_TYPES = { "element", "person", "institution" };

    /**
     * Holds only constants, so the private constructor keeps it from being instantiated.
     */
    private BasicPackConstants() {
    }
}
