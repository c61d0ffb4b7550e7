package pl.edu.sybeto.yadda.imports.transformers;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.imports.utils.YModelToolbox;

/**
 * extended YModelToolbox
 */
public class YModelToolboxForQuavaza extends YModelToolbox {

    /**
     * Create element with ancestor structure. If the parent YElement has a
     * YStructure in the current hierarchy, its ancestors are copied and a
     * YAncestor for the parent itself is added, carrying the parent's ISSN if
     * present.
     * 
     * @param level
     * @param name
     * @param parent
     * @param id
     * @return the new element
     */
    public YElement element(String level, YName name, YElement parent, String id) {
        // The hierarchy comes from this toolbox, so the parent must be described in that same
        // hierarchy for ancestors to be built.
        YStructure ps = parent.getStructure(this.getHierarchy());
        YStructure struct = new YStructure(this.getHierarchy()).setCurrent(new YCurrent(level));
        String issn = parent.getId("bwmeta1.id-class.ISSN");
        YId yISSN = null;
        if (issn != null) {
            yISSN = new YId("bwmeta1.id-class.ISSN", issn);
        }
        // A parent without a structure in this hierarchy yields a structure with the current level
        // only and no ancestors.
        if (ps != null) {
            YAncestor ancestor = new YAncestor(ps.getCurrent().getLevel(), parent.getId())
                    .addName(parent.getDefaultName());
            if (yISSN != null) {
                ancestor.addId(yISSN);
            }
            // The parent's own ancestors are set first and the parent is added after them.
            struct.setAncestors(ps.getAncestors()).addAncestor(ancestor);

        }
        return new YElement(id).addName(name).addStructure(struct);

    }
}
