package pl.edu.sybeto.yadda.imports;

/**
 * year level of a hierarchy, named and dated by the given year
 *
 */
public class Year extends VirlibObject {
	/**
	 * The year string is used both as the default name and as the year of a new date in the dates
	 * list.
	 */
	public Year(String entid,String filename,String id,HierarchyInfo currSup,String year) {
		super(entid,filename,id);
		this.addHierarchy(currSup);
		Name n = new Name(year,"**");
		n.isDefault = true;
		this.names.add(n);
		Date d = new Date();
		d.setYear(year);
		this.addDate(d);

	}
}
