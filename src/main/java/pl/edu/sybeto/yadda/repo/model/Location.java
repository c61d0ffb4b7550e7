package pl.edu.sybeto.yadda.repo.model;

/**
 * One location of a content file: its name, format (mime type, size) and localisation (an
 * address of a given type, local to the pack or remote).
 */
public class Location {

    private String name;
    private String formatType;
    /**
     * The size is kept as text and never parsed.
     */
    private String formatSize;
    private String localisationAddress;
    private String localisationType;
    /**
     * False until set, so a location counts as local to the pack unless marked remote.
     */
    private boolean localisationRemote;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getFormatSize() {
        return formatSize;
    }

    public void setFormatSize(String formatSize) {
        this.formatSize = formatSize;
    }

    public String getLocalisationAddress() {
        return localisationAddress;
    }

    /**
     * The address is stored as given. Nothing checks it against the localisation type.
     */
    public void setLocalisationAddress(String localisationAddress) {
        this.localisationAddress = localisationAddress;
    }

    /**
     * @return the address type, e.g. "URI" or "URL"
     */
    public String getLocalisationType() {
        return localisationType;
    }

    public void setLocalisationType(String localisationType) {
        this.localisationType = localisationType;
    }

    public boolean isLocalisationRemote() {
        return localisationRemote;
    }

    public void setLocalisationRemote(boolean localisationRemote) {
        this.localisationRemote = localisationRemote;
    }
}
