package pl.edu.sybeto.yadda.imports.transformers;

import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.imports.transformers.nlm.NlmConstants;
import pl.edu.sybeto.yadda.imports.transformers.nlm.jats.NlmToYTransformer;

/**
 * Readers of foreign (non-BWMeta) metadata formats into the library's models.
 */
public final class ForeignTransformers {

    /**
     * The factory of the foreign format readers: {@link NlmConstants#NLM_AUTO} to
     * {@link YaddaTransformers#Y}.
     */
    public static final YaddaTransformers.Factory ForeignBTF = new YaddaTransformers.Factory();

    static {
        // Runs once when the class is initialised, so the NLM reader is registered before
        // ForeignBTF can be used through this class.
        ForeignBTF.registerReader(NlmConstants.NLM_AUTO, YaddaTransformers.Y, new NlmToYTransformer());
    }

    /**
     * Not instantiable; only the static factory is meant to be used.
     */
    private ForeignTransformers() {
    }
}
