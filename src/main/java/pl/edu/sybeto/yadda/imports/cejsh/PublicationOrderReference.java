package pl.edu.sybeto.yadda.imports.cejsh;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Representation of information about link from publication to order from
 * for which this publication was published.
 */
public class PublicationOrderReference {
    
    private final String originalValue;
    
    private final String name;
    
    private final String contact;
    
    /**
     * Any of these phrases anywhere in the value, matched case-sensitively, clears both name and
     * contact.
     */
    private final static Pattern NO_ADDRESS_PATTERN =
            Pattern.compile("deceased|no +(postal +)?address +given|address +not +given" +
                    "|contact +the +(journal +)?editor" +
                    "|contact +the +(journal +)?publisher" +
                    "|no data" +
                    "|not applicable" +
                    "");
    
    /**
     * Name and contact are never null; null, blank or unparsable input leaves both as "".
     */
    public PublicationOrderReference(String originalValue) {
        this.originalValue = originalValue;
        String[] nameContact = splitNameContact(originalValue);
        name = nameContact[0];
        contact = nameContact[1];
    }

    public String getOriginalValue() {
        return originalValue;
    }

    /**
     * Gets order name or "" if unknown.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets order contact detail or "" if not provided.
     */
    public String getContact() {
        return contact;
    }
    
    /**
     * Returns true if contact detail is different than empty string or null.
     */
    public boolean hasContact() {
        return StringUtils.isNotEmpty(contact);
    }
    
    /**
     * Splits at the first comma only, so "Ministry, 1 Main St, Town" gives name "Ministry" and
     * contact "1 Main St, Town". A value with no comma yields two empty strings.
     */
    private String[] splitNameContact(String por) {
        if (!StringUtils.isBlank(por) && !NO_ADDRESS_PATTERN.matcher(por).find()) {
            String[] ppor = StringUtils.split(por, ",", 2);
            if (ppor.length != 2) {
                return emptyNameContact();
            } else {
                for (int i = 0; i < ppor.length; i++) {
                    ppor[i] = ppor[i].trim();
                }
                return ppor;
            }
        } else {
            return emptyNameContact();
        }
    }
    
    private String[] emptyNameContact() {
        return new String[] {"", ""};
    }
}
