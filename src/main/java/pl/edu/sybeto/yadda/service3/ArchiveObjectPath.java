package pl.edu.sybeto.yadda.service3;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.edu.sybeto.yadda.service2.YaddaObjectID;

/**
 * Path of an object in the object archive: the id of a root object and the names of the nodes
 * below it. Written as {@code yar://<root id>/<node>/<node>}, each part URL-encoded.
 */
public class ArchiveObjectPath {

    public static final String SCHEME = "yar";

    private static final String PREFIX = SCHEME + "://";

    private final YaddaObjectID rootId;

    private final String[] path;

    public ArchiveObjectPath(YaddaObjectID rootId) {
        this(rootId, new String[0]);
    }

    public ArchiveObjectPath(YaddaObjectID rootId, String[] path) {
        this.rootId = rootId;
        // Cloned so the caller's array cannot change this path later; a null path throws
        // NullPointerException.
        this.path = path.clone();
    }

    /**
     * The path of the child node of the given path.
     */
    public ArchiveObjectPath(ArchiveObjectPath parent, String node) {
        this.rootId = parent.rootId;
        // copyOf pads with one null slot, which the next line fills with node.
        this.path = Arrays.copyOf(parent.path, parent.path.length + 1);
        this.path[parent.path.length] = node;
    }

    public YaddaObjectID getRootId() {
        return rootId;
    }

    /**
     * @return the node names below the root
     */
    public String[] getPath() {
        return path.clone();
    }

    /**
     * @return the path as a yar:// address
     */
    public String encode() {
        StringBuilder sb = new StringBuilder(PREFIX).append(encodePart(rootId.getId()));
        for (String node : path) {
            sb.append('/').append(encodePart(node));
        }
        return sb.toString();
    }

    /**
     * Reads a yar:// address; a trailing slash is ignored.
     */
    public static ArchiveObjectPath decode(String address) throws URISyntaxException {
        URI uri = new URI(address);
        // The prefix check rejects forms such as "yar:x" that have the scheme but no "//".
        if (!SCHEME.equals(uri.getScheme()) || !address.startsWith(PREFIX)) {
            throw new URISyntaxException(address, "not a " + PREFIX + " address");
        }
        String[] parts = uri.getRawSchemeSpecificPart().substring(2).split("/", -1);
        if (parts[0].length() == 0) {
            throw new URISyntaxException(address, "no root id");
        }
        List<String> nodes = new ArrayList<String>();
        for (int i = 1; i < parts.length; i++) {
            // Only a final empty part (a trailing slash) is dropped; inner empty parts become
            // empty node names.
            if (i < parts.length - 1 || parts[i].length() > 0) {
                nodes.add(decodePart(parts[i]));
            }
        }
        return new ArchiveObjectPath(new YaddaObjectID(decodePart(parts[0])), nodes.toArray(new String[nodes.size()]));
    }

    @Override
    public String toString() {
        return encode();
    }

    private static String encodePart(String s) {
        try {
            // Only spaces become '+' here, since a literal '+' is already %2B.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // The JVM always supports UTF-8, so this is not expected.
            throw new IllegalStateException(e);
        }
    }

    private static String decodePart(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
