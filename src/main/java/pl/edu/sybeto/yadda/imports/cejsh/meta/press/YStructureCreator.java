/*
 * Static helpers that build the parts of the bwmeta journal hierarchy: a publisher contributor
 * from an institution, an ancestor reference from an element, and a structure with its current
 * level set. Ancestors are added to a structure in argument order, and null ones are skipped.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

public class YStructureCreator {

    /**
     * Reads the institution's id and default name at the call, so the id should be set before
     * calling.
     */
    public static YContributor createYContributorPublisherFrom(YInstitution publisher) {
        YContributor contributor = new YContributor("publisher", true);
        contributor.addName(publisher.getDefaultName());
        contributor.setIdentity(publisher.getId());
        return contributor;
    }

    /**
     * Returns null for a null element or level; the structure helpers skip that null, so a missing
     * level leaves no ancestor entry.
     */
    public static YAncestor createYAncestorUsing(YElement exportable, String levelId) {
        if (exportable == null || levelId == null) {
            return null;
        }

        YAncestor ancestor = new YAncestor();
        ancestor.setLevel(levelId);
        ancestor.setIdentity(exportable.getId());
        ancestor.addName(exportable.getDefaultName());
        return ancestor;
    }

    public static YStructure createJournalHierarchyYStructure(String levelId) {
        YStructure structure = new YStructure();
        // Every structure built here uses the journal hierarchy class, which the manager later
        // looks up by the same string to find an article's structure.
        structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
        YCurrent current = new YCurrent();
        current.setLevel(levelId);
        structure.setCurrent(current);
        return structure;
    }

    public static YStructure createJournalHierarchyYStructure(String levelId, YAncestor ... ancestors) {
        YStructure structure = createJournalHierarchyYStructure(levelId);
        addYAncestorsToYStructure(structure, ancestors);
        return structure;
    }

    /**
     * For example, the arguments (journal, null, volume) add two ancestors, journal and then
     * volume.
     */
    public static void addYAncestorsToYStructure(YStructure yStructure, YAncestor ... ancestors) {
        for(YAncestor yAncestor : ancestors) {
            if(yAncestor != null) {
                yStructure.addAncestor(yAncestor);
            }
        }
    }
}
