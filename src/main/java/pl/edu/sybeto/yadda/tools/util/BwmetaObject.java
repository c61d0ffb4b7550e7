/*
 * Holds one object in two metadata forms, an Identified and a YExportable, side by side; the
 * constructor fixes both references and the getters hand them back unchanged.
 */
package pl.edu.sybeto.yadda.tools.util;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.desklight.model.Identified;

/**
 * Small helping class pairing a Desklight representation with its bwmeta representation.
 * 
 */
public class BwmetaObject {
    private final Identified identified;

    private final YExportable yExportable;

    public BwmetaObject(Identified identified, YExportable yExportable) {
        super();
        this.identified = identified;
        this.yExportable = yExportable;
    }

    public Identified getIdentified() {
        return identified;
    }

    public YExportable getYExportable() {
        return yExportable;
    }

}
