package pl.edu.sybeto.yadda.exports.zentralblatt;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;

/**
 * File and BWMeta helpers of the NLM conversion tools.
 */
public final class YElementsParsingToolbox {

    /**
     * Static helpers only; no instances are made.
     */
    private YElementsParsingToolbox() {
    }

    /**
     * @return the content of the file read as UTF-8
     */
    public static String loadFileToString(File file) throws IOException {
        // A missing or unreadable file throws IOException.
        return FileUtils.readFileToString(file, "UTF-8");
    }

    /**
     * @return the element as a BWMeta 2.1 document
     */
    public static String yElementToBwMetaString(YElement element) throws TransformationException {
        return writer().write(element);
    }

    /**
     * @return all the objects as one BWMeta 2.1 document
     */
    public static String yElementToBwMetaString(List<YExportable> elements) throws TransformationException {
        return writer().write(elements);
    }

    /**
     * The writer is looked up on every call and not cached; both overloads convert the Y model to
     * BWMETA_2_1.
     */
    private static MetadataWriter<YExportable> writer() {
        return YaddaTransformers.BTF.getWriter(YaddaTransformers.Y, YaddaTransformers.BWMETA_2_1);
    }
}
