package pl.edu.sybeto.yadda.service.catalog.dataproviders;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves DTDs and other external entities to classpath resources: the last segment of the
 * system id is looked up under a prefix. Entities not found there are left to the parser.
 */
public class ClassPathEntityResolver implements EntityResolver {

    private final String prefix;

    /**
     * @param prefix classpath folder, e.g. "pl/edu/sybeto/yadda/imports/"
     */
    public ClassPathEntityResolver(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        if (systemId == null) {
            return null;
        }
        // Only the part after the last '/' is used, so "a/b/foo.dtd" is looked up as prefix +
        // "foo.dtd". A system id without '/' is used whole.
        String name = systemId.substring(systemId.lastIndexOf('/') + 1);
        // The prefix is concatenated as it is, so it must end with '/'.
        InputStream is = ClassPathEntityResolver.class.getClassLoader().getResourceAsStream(prefix + name);
        // Returning null lets the parser resolve the entity its usual way.
        if (is == null) {
            return null;
        }
        InputSource res = new InputSource(is);
        res.setPublicId(publicId);
        // Keeping the original ids means the parser still reports and resolves against the
        // document's own system id.
        res.setSystemId(systemId);
        return res;
    }
}
