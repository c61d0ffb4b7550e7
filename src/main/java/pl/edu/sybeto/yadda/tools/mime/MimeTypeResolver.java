package pl.edu.sybeto.yadda.tools.mime;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Maps mime types to file extensions and back. The map is a properties file whose keys are mime
 * types and whose values list the extensions of the type, the usual one first
 * ("application/pdf=pdf", "image/jpeg=jpg jpeg"). Its path is a file path or a
 * "classpath://" address.
 */
public class MimeTypeResolver {

    /** Map used until {@link #setMimeMapPath(String)} is called. */
    public static final String DEFAULT_MIME_MAP_PATH = "classpath://pl/edu/sybeto/yadda/tools/mime/mime.properties";

    private static final String CLASSPATH_PREFIX = "classpath://";

    /**
     * Keys are lower-cased mime types, and the values are extensions as the map gives them.
     */
    private Map<String, String> extensionByType;
    /**
     * Keys are lower-cased extensions, and the values are types as the map gives them.
     */
    private Map<String, String> typeByExtension;

    /**
     * Creates a resolver with the default map.
     */
    public MimeTypeResolver() {
        setMimeMapPath(DEFAULT_MIME_MAP_PATH);
    }

    /**
     * Loads the map.
     * @param path file path, or "classpath://" and the resource path
     * @throws IllegalArgumentException when the map cannot be read
     */
    public void setMimeMapPath(String path) {
        Properties props = new Properties();
        try (InputStream in = open(path)) {
            props.load(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the mime map " + path, e);
        }
        Map<String, String> byType = new HashMap<String, String>();
        Map<String, String> byExtension = new HashMap<String, String>();
        for (String type : props.stringPropertyNames()) {
            // For "image/jpeg=jpg jpeg" the type gets jpg, and both jpg and jpeg map back to
            // image/jpeg. An empty value yields a single empty extension.
            String[] extensions = props.getProperty(type).trim().split("\\s+");
            byType.put(type.toLowerCase(), extensions[0]);
            for (String ext : extensions) {
                // When two types list the same extension, whichever type is iterated later wins.
                // stringPropertyNames has no defined order.
                byExtension.put(ext.toLowerCase(), type);
            }
        }
        // Both maps are built before they are assigned, so a failed load leaves the previous maps
        // in place.
        extensionByType = byType;
        typeByExtension = byExtension;
    }

    private InputStream open(String path) throws IOException {
        if (path.startsWith(CLASSPATH_PREFIX)) {
            // The default path gives "pl/edu/sybeto/yadda/tools/mime/mime.properties", resolved
            // from the class loader root, with no leading slash.
            String resource = path.substring(CLASSPATH_PREFIX.length());
            InputStream in = MimeTypeResolver.class.getClassLoader().getResourceAsStream(resource);
            if (in == null) {
                throw new IOException("No resource " + resource);
            }
            return in;
        }
        return new FileInputStream(path);
    }

    /**
     * @param mimeType mime type, may be null
     * @return the usual extension of the type (without a dot), "" when the type is unknown
     */
    public String getExtension(String mimeType) {
        if (mimeType == null) {
            return "";
        }
        // Trimmed and lower-cased to match the keys built above.
        String ext = extensionByType.get(mimeType.trim().toLowerCase());
        return ext == null ? "" : ext;
    }

    /**
     * @param extension file extension without a dot, may be null
     * @return the mime type of the extension, null when it is unknown
     */
    public String getMimeType(String extension) {
        // Lower-cased but not trimmed, unlike getExtension.
        return extension == null ? null : typeByExtension.get(extension.toLowerCase());
    }
}
