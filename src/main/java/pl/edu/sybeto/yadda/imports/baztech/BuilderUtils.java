/*
 * Helpers shared by the Baztech element builders: one turns rows of hierarchy-dump triples into
 * nested attributes on an object, the other looks up one of an element's levels by its external
 * id.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import java.util.Set;

import pl.edu.sybeto.yadda.repo.model.AttributableObject;
import pl.edu.sybeto.yadda.repo.model.Attribute;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.ElementLevel;

public class BuilderUtils {

	public static void addHierarchyDump(AttributableObject o,
			String[][] dumps) {
		Set<Attribute> attrs = o.getAttributeSet();
        for (String[] dump : dumps) {
            // Rows that are null, not exactly three long, or have any null cell are skipped
            // without error; for example {"j1","journal",null} adds nothing.
            if ( (dump != null) && (dump.length == 3) && 
            		dump[0] !=null && dump[1] !=null && dump[2] !=null) {
            	// The parent attribute's value repeats the id, and the id, level and name go under
            	// it as child attributes.
            	Attribute hd = new Attribute("hierachy.dump", dump[0]);
            	hd.addAttribute(new Attribute("hierarchy.dump.id", dump[0]));
            	hd.addAttribute(new Attribute("hierarchy.dump.level", dump[1]));
            	hd.addAttribute(new Attribute("hierarchy.dump.name", dump[2]));
            	attrs.add(hd);
            }
        }
		o.setAttributeSet(attrs);
	}

	/**
	 * Returns the first level whose external id equals levelId, or null when none matches or
	 * either argument is null.
	 */
	public static ElementLevel retrieveLevel(Element e, String levelId) {
		if (e == null || levelId == null) return null;
		for (ElementLevel el : e.getLevelSet()) {
			if (levelId.equals(el.getLevelExtId())) {
				return el;
			}
		}
		return null;
	}
}
