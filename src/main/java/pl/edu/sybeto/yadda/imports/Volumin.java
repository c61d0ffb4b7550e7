/*
 * Extends the base entity with content locations, fulltexts, abstracts, keywords, notes,
 * references, access data and free-form "other" text. The constructor creates the added lists
 * empty. whatAdd is overridden to put the contributors' entities before those found by the base
 * class. whatWrite keeps the base behaviour.
 */
package pl.edu.sybeto.yadda.imports;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Element
 * 
 *
 */
public class Volumin extends VirlibObject{
	Access access;
	List description;
	List<Location> contents;
        /**
         * may have more localised parts of content
         */
	List<Localized> fulltexts;
        /**
         * may have more localised parts of abstract
         */
	List<Localized> abstracts;
	List<Keywords> keywords;
	List<Localized> notes;
	List<Reference> references;
	public Volumin(String entid,String filename,String id) {
		super(entid, filename, id);
		fulltexts = new ArrayList();
		abstracts = new ArrayList();
		contents = new ArrayList();
		references = new ArrayList();
                keywords = new ArrayList();
		notes = new ArrayList();
	}
	public List<Reference> getRefernces(){
		return  references;
	}
	public void addReference(Reference r){
		references.add(r);
	}
	
	public List getContents(){
		return contents;
	}
	public void addContent(Location l){
		contents.add(l);
		
	}
	public List getKeywords(){
		return keywords;
	}
	public void addKeywords(Keywords k){
		keywords.add(k);
		
	}
	public void addAbstract(Localized abs){
		abstracts.add(abs);
	}
	public void addFulltext(Localized fullt){
		this.fulltexts.add(fullt);
	}
	public void addNote(Localized note){
		notes.add(note);
	}
        /**
         * contributors' entities first, then the ones of the base class
         */
        @Override
	public Vector<VirlibObject> whatAdd(){
		Vector<VirlibObject> v = new Vector<VirlibObject>();
		Iterator it = contributors.iterator();
		while(it.hasNext()){
			Contributor con = (Contributor)it.next();
			v = addNewOnly(v,con.whatAdd());
		}
		// super.whatAdd walks the contributors again, but addNewOnly drops the entities already
		// present. Example: contributor closure [P] and base result [this, P] merge to [P, this].
		v = addNewOnly(v, super.whatAdd());
		return v;
	}
        @Override
	public Vector<VirlibObject> whatWrite(){
		return super.whatWrite();
	}
	public List<Localized> getAbstracts(){
		return abstracts;
	}
	public List<Localized> getFulltexts(){
		return fulltexts;
	}
	String other = null;
	public String getOther(){
		return other;
	}
	public void setOther(String other){
		// Each call appends its text plus a newline, starting from an empty string the first time:
		// setOther("a") then setOther("b") gives "a\nb\n".
		if(this.other == null)this.other = "";
		this.other += other+"\n";
	}
	public List<Localized> getNotes() {
		return notes;
	}
}
