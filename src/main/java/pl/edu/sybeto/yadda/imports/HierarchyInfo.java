package pl.edu.sybeto.yadda.imports;

/**
 * The place of an object in a hierarchy: hierarchy class, level, parent object, the inherit flag
 * and the position (e.g. pages) within the parent.
 */
public class HierarchyInfo {

	String clas;
	String level;
	VirlibObject parent;
	String inherit;
	String pos;

	/**
	 * Fields are stored in argument order and none is checked, so any of them may be null.
	 */
	public HierarchyInfo(String clas, String level, VirlibObject parent, String inherit, String pos) {
		this.clas = clas;
		this.level = level;
		this.parent = parent;
		this.inherit = inherit;
		this.pos = pos;
	}

	public String getClas() {
		return clas;
	}

	public String getLevel() {
		return level;
	}

	public VirlibObject getParent() {
		return parent;
	}

	public String getInherit() {
		return inherit;
	}

	public String getPos() {
		return pos;
	}
}
