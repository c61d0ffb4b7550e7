/*
 * Creates an article-level object under one parent hierarchy, named by the volume string with the
 * "**" language marker.
 */
package pl.edu.sybeto.yadda.imports;

public class Article extends VirlibObject{

	public Article(String entid, String filename, String id, HierarchyInfo currSup, String volume, String volumeTitle) {
		
		super(entid, filename, id);
		
		addHierarchy(currSup);
		Name n = new Name(volume, "**");
		n.isDefault = true;
		this.names.add(n);
		
		// Only a non-blank volume title is stored, under the additional.title key.
		if (volumeTitle!=null && volumeTitle.trim().length()>0){
			this.attributes.add(new Attribute("additional.title", volumeTitle));
		}
	}
	
	public Article(String entid, String filename, String id, HierarchyInfo currSup, String volume) {
		
		super(entid, filename, id);
		addHierarchy(currSup);
		// Unlike the other constructor, this one leaves the name's isDefault flag false.
		this.names.add(new Name(volume, "**"));
	}

}
