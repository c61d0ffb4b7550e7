/*
 * Builds a publisher record whose default name is the given name, tagged Polish unless a language
 * is passed, and which carries a single publisher contributor with that same title. The
 * contributor refers to the institution either as a linked object or, when no object is given, by
 * name in an attribute.
 */
package pl.edu.sybeto.yadda.imports;

import java.util.Vector;

import pl.edu.sybeto.yadda.tools.textcat.LanguagesIso639_1;

public class Publisher extends VirlibObject {
	
	
	
	public Publisher(String entid, String filename, String id, VirlibObject publisher, String name){
		
		super(entid, filename, id);
		
		Contributor cont = new Contributor(Contributor.PUBLISHER, name);
		if (publisher!=null)
			cont.addInstitution(publisher);
		else
			cont.addAttribute(new Attribute("institution", name));
		
		this.addContributor(cont);
		Name n = new Name(name, LanguagesIso639_1.Polish.getCode());
		n.isDefault = true;
		this.addName(n);
		
	}

	
	public Publisher(String entid, String filename, String id, String instName, String name){
		
		super(entid, filename, id);
		
		Contributor cont = new Contributor(Contributor.PUBLISHER, name);
		cont.addAttribute(new Attribute("institution.name", instName));
		
		this.addContributor(cont);
		Name n = new Name(name, LanguagesIso639_1.Polish.getCode());
		n.isDefault = true;
		this.addName(n);
		
	}
	
public Publisher(String entid, String filename, String id, String instName, String name, String lang){
		
		super(entid, filename, id);
		
		Contributor cont = new Contributor(Contributor.PUBLISHER, name);
		cont.addAttribute(new Attribute("institution.name", instName));
		
		this.addContributor(cont);
		Name n = new Name(name, lang);
		n.isDefault = true;
		this.addName(n);
		
	}
	
	
	/**
	 * Returns a fresh vector holding the parent's whatAdd result with duplicates dropped; for
	 * example, [a, b, a] becomes [a, b].
	 */
	@Override
	public Vector<VirlibObject> whatAdd(){
		Vector<VirlibObject> v = new Vector<VirlibObject>();
		v = addNewOnly(v, super.whatAdd());
		return v;
	}
	
	
	@Override
	public Vector<VirlibObject> whatWrite(){
		return super.whatWrite();
	}

}
