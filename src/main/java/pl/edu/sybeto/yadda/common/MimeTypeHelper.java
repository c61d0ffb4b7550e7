package pl.edu.sybeto.yadda.common;

import pl.edu.sybeto.yadda.tools.mime.MimeTypeResolver;

/**
 * Mime type of a file extension, from the default mime map of {@link MimeTypeResolver}.
 */
public final class MimeTypeHelper {

    /**
     * Built once when the class loads and shared by every call.
     */
    private static final MimeTypeResolver RESOLVER = new MimeTypeResolver();

    private MimeTypeHelper() {
    }

    /**
     * @param extension file extension without a dot, may be null
     * @return the mime type, null when the extension is unknown
     */
    public static String getTypeForExtension(String extension) {
        return RESOLVER.getMimeType(extension);
    }
}
