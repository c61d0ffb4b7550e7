/*
 * Extends VirlibObject with an editorial-office link, a list of content locations and localized
 * notes. The constructors set the default name from a localized title and can attach a parent
 * hierarchy and ISSN or ISBN identifiers. setRedakcja and setFulltexts turn their inputs into a
 * contributor or an attribute, and the publisher is found among the hierarchy parents.
 */
package pl.edu.sybeto.yadda.imports;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Journal extends VirlibObject{
	
	VirlibObject redakcja;
	
	List<Location> contents;
	
	List<Localized> notes=new ArrayList<Localized>();
	
	public List getContents(){
		return contents;
	}

	
	
	public void addContent(Location l){
		contents.add(l);
	}
	

	public void setFulltexts(String fulltexts){
		if (fulltexts!=null && !fulltexts.equals("null")){
		String ftext = fulltexts;
			if(!ftext.startsWith("http://"))
				if (ftext.startsWith("http:/"))
					ftext = ftext.replaceFirst("http:/","http://");
				else if(ftext.startsWith("http:"))
					ftext = ftext.replaceFirst("http:","http://");
		this.addAttribute(new Attribute("journal.contents.url", ftext));
		}
	}
	
	public VirlibObject getRedakcja(){
		return this.redakcja;
	}
	
	public void setRedakcja(VirlibObject redakcja, String nam){
		this.redakcja = redakcja;
		
		// The field is set even when null, but only a non-null institution adds an
		// editorial-office contributor titled with nam.
		if (redakcja!=null){
			Contributor cont = new Contributor("editorial-office", nam);
			cont.addInstitution(redakcja);
			this.addContributor(cont);
		}
		
	}
	
public Journal(String entid, String filename, String id, Localized journalTitle) {
		
		super(entid, filename, id);
		
		this.contents = new ArrayList<Location>();
		if (journalTitle!=null){
			Name n = new Name(journalTitle.content, journalTitle.lang);
			n.isDefault = true;
			this.names.add(n);
		
		}
		
	}


	public Journal(String entid, String filename, String id, HierarchyInfo pub, Localized journalLoc, String issn, String isbn) {
		
		super(entid, filename, id);
		
		this.contents = new ArrayList<Location>();
		
		if (pub!=null)
			addHierarchy(pub);
		
		if (journalLoc!=null){
			Name n = new Name(journalLoc.content, journalLoc.lang);
			n.isDefault = true;
			this.names.add(n);
		}
		
		// identifier types: 2 = ISSN, 3 = ISBN
		if (issn!=null){
			this.addId(new Ids(issn, Ids.ISSN));
		}
		if (isbn!=null){
			this.addId(new Ids(isbn, Ids.ISBN));
		}
	}


	public Journal(String entid, String filename, String id, HierarchyInfo pub, Localized journalLoc) {
		
		this(entid, filename, id, pub, journalLoc,null,null);
	}
	
	
	/**
	 * Only hierarchy parents that are Publisher instances receive the name through testAndAdd.
	 */
	@Override
	public void testAndImproveParentName(Name n){
		Iterator it = hierarchys.iterator();
		while (it.hasNext()){
			HierarchyInfo inf = (HierarchyInfo) it.next();
			if (inf.parent instanceof Publisher)
				inf.getParent().testAndAdd(n);
		}
	}
	
	public VirlibObject getPublisher(){
		VirlibObject ret=null;
		Iterator it = hierarchys.iterator();
		// The loop does not stop at a match, so with several publisher parents the last one in
		// hierarchy order is returned, and null if there is none.
		while (it.hasNext()){
			HierarchyInfo inf = (HierarchyInfo) it.next();
			if (inf.parent instanceof Publisher)
				ret = inf.parent;
		}
		
		return ret;
	}
	
	public void addNote(Localized note){
		this.notes.add(note);
	}
	
	public List<Localized> getNotes(){
		return notes;
	}

}
