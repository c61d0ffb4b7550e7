package pl.edu.sybeto.yadda.service2;

/**
 * An object of the archive, with the description of its content.
 */
public class ArchiveObjectMeta extends YaddaObjectMeta {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty and has no setter, so it is never null; parts go in through
     * getContent().getParts().
     */
    private ArchiveContentMeta content = new ArchiveContentMeta();

    public ArchiveObjectMeta(YaddaObjectID id) {
        super(id);
    }

    public ArchiveContentMeta getContent() {
        return content;
    }
}
