/*
 * Mutable bean describing one file of a content; setters store values as given, and nothing here
 * checks that the address matches its address type or that the mime type matches the format text.
 */
package pl.edu.sybeto.yadda.desklight.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A file holding content: its name, format, size, address (of the kind given by the address type:
 * "URI", "URL" or "YaddaExtID"), signatures and licences.
 */
public class ContentFile {

    private String name;

    private String formatText;

    /**
     * Not filled from the name or the format text here; callers set it themselves.
     */
    private String mimeType;

    private String address;

    private String addressType;

    /**
     * Size as a long, so files larger than Integer.MAX_VALUE bytes fit; 0 until set.
     */
    private long length;

    private boolean remote;

    private List<AttributedString> signatures = new ArrayList<AttributedString>();

    private final List<String> licenses = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormatText() {
        return formatText;
    }

    public void setFormatText(String formatText) {
        this.formatText = formatText;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public List<AttributedString> getSignatures() {
        return signatures;
    }

    /**
     * A null list becomes a new empty one, so getSignatures never answers null; any other list is
     * stored itself, not copied.
     */
    public void setSignatures(List<AttributedString> signatures) {
        this.signatures = signatures == null ? new ArrayList<AttributedString>() : signatures;
    }

    /**
     * @return the live list of licence ids
     */
    public List<String> getLicenses() {
        // The field is final and has no setter, so callers add licences through this list; it is
        // never null.
        return licenses;
    }
}
