/*
 * Describes one file of an element's contents: its id, type, format, size, the languages of its
 * text, its location strings and its checksums (signatures), plus names, descriptions and
 * attributes. Each list starts empty, each chaining setter turns null into an empty list, and
 * equality compares every field.
 */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A file of an element's contents: type (full text, plain text...), format (mime type), size,
 * locations, languages and signatures (checksums), with names, descriptions and attributes.
 */
public class YContentFile extends AbstractNDA<YContentFile> implements YContentEntry<YContentFile> {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String format;
    /**
     * A Long rather than long, so an unknown size can stay null; setSize accepts null as well.
     */
    private Long size;
    private List<YLanguage> languages = new ArrayList<YLanguage>();
    /**
     * One file may list several locations; their order is kept.
     */
    private List<String> locations = new ArrayList<String>();
    private List<YTypedString> signatures = new ArrayList<YTypedString>();

    public YContentFile() {
    }

    @Override
    public String getId() {
        return id;
    }

    public YContentFile setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getType() {
        return type;
    }

    public YContentFile setType(String type) {
        this.type = type;
        return this;
    }

    public String getFormat() {
        return format;
    }

    public YContentFile setFormat(String format) {
        this.format = format;
        return this;
    }

    public Long getSize() {
        return size;
    }

    public YContentFile setSize(Long size) {
        this.size = size;
        return this;
    }

    public List<YLanguage> getLanguages() {
        return languages;
    }

    public YContentFile setLanguages(List<YLanguage> languages) {
        // Null becomes an empty list; any other list is kept by reference, not copied, so the
        // caller and this file share it. The setters for locations and signatures follow the same
        // rule.
        this.languages = languages == null ? new ArrayList<YLanguage>() : languages;
        return this;
    }

    public YContentFile addLanguage(YLanguage language) {
        languages.add(language);
        return this;
    }

    public List<String> getLocations() {
        return locations;
    }

    public YContentFile setLocations(List<String> locations) {
        this.locations = locations == null ? new ArrayList<String>() : locations;
        return this;
    }

    public YContentFile addLocation(String location) {
        locations.add(location);
        return this;
    }

    public List<YTypedString> getSignatures() {
        return signatures;
    }

    public YContentFile setSignatures(List<YTypedString> signatures) {
        this.signatures = signatures == null ? new ArrayList<YTypedString>() : signatures;
        return this;
    }

    public YContentFile addSignature(YTypedString signature) {
        signatures.add(signature);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        YContentFile f = (YContentFile) o;
        // The inherited check first rules out null and other classes; the lists compare element by
        // element in order, so the same languages in another order make two files unequal.
        return Objects.equals(id, f.id) && Objects.equals(type, f.type) && Objects.equals(format, f.format)
                && Objects.equals(size, f.size) && languages.equals(f.languages) && locations.equals(f.locations)
                && signatures.equals(f.signatures);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal files always hash alike.
        return Objects.hash(super.hashCode(), id, type, format, size, languages, locations, signatures);
    }
}
