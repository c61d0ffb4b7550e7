package pl.edu.sybeto.yadda.imports.transformers.nlm;

/**
 * Names used for NLM (JATS) article metadata: the format ids the foreign transformers know and
 * the tags the NLM tag filter drops.
 */
public final class NlmConstants {

    /**
     * NLM journal article format of any tag set version (NLM Journal Publishing 2.x and 3.0,
     * JATS): the version is not checked, the article is read from its front and back matter.
     */
    public static final String NLM_AUTO = "NLM_AUTO";

    /**
     * Elements that are dropped together with their content before conversion: cross reference
     * markers, anchors and inline graphics carry no metadata text.
     */
    public static final String[] UNSUPPORTED_TAGS = { "xref", "target", "inline-graphic" };

    /**
     * Holds only constants; the private constructor keeps the class from being instantiated.
     */
    private NlmConstants() {
    }
}
