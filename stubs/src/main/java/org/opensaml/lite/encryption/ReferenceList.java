// Stand-in for org.opensaml.lite.encryption.ReferenceList (opensaml-lite, served by no registry): only what this project calls.
package org.opensaml.lite.encryption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * References from an encrypted key to the data it encrypts.
 */
public class ReferenceList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<ReferenceType> references = new ArrayList<ReferenceType>();

    public List<ReferenceType> getReferences() {
        return references;
    }
}
