/*
 * Describes one contributor on a record: a role string such as the constants below, a title, and
 * lists of linked persons, institutions, affiliations and attributes, all created empty by the
 * constructor. equals compares role and title case-insensitively, then checks that each linked
 * institution and person finds a match by entity id in the other contributor. whatAdd merges,
 * without duplicates, the objects that each linked institution and person reports from its own
 * whatAdd, while whatWrite returns a new empty vector.
 */
package pl.edu.sybeto.yadda.imports;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Contributor {
	
	public static final String AUTHOR = "author";
	
	public static final String COAUTHOR = "coauthor";
	
	public static final String PUBLISHER = "publisher";
	
	public static final String TRANSLATOR = "translator";
	
	public static final String EDITOR = "editor";
	
	public static final String REVIEWER = "reviewer";
	
	public static final String LIBRARY = "library";
	
	public static final String EDITORIAL_OFFICE = "editorial-office";
	
	public static final String INTERLOCUTOR = "interlocutor";
	
	public static final String REDACTOR = "redactor";
	
	public static final String UNKNOWN = "unknown";
	
	List<VirlibObject> persons;
	List<VirlibObject> institutions;
	
	String title;
	String role;
	
	List<Affiliation> affiliations;
	
	String index = null;
	
	List<Attribute> attributes;
	
	/**
	 * Overloads rather than overrides Object.equals, so collections that call equals(Object) do
	 * not use it. Lists are compared by size and then by one-way containment, ignoring order. For
	 * example, institutions [A, A] compared with [A, B] give true, while [A, B] compared with [A,
	 * A] give false.
	 */
	public boolean equals(Contributor c){
		
		if (!c.title.equalsIgnoreCase(title))
			return false;
		if (!c.role.equalsIgnoreCase(role))
			return false;
		
		if (this.institutions.size()!=c.institutions.size())
			return false;
		Iterator it = institutions.iterator();
		while (it.hasNext()){
			VirlibObject v1 = (VirlibObject)it.next();
			Iterator it2 = c.institutions.iterator();
			boolean find = false;
			while (it2.hasNext()){
				VirlibObject v2 = (VirlibObject)it2.next();
				if (v2.getEntID().equalsIgnoreCase(v1.getEntID()))
					find = true;
			}
			if (!find)
				return false;
		}
		if (this.persons.size()!=c.persons.size())
			return false;
		it = persons.iterator();
		while (it.hasNext()){
			VirlibObject v1 = (VirlibObject)it.next();
			Iterator it2 = c.persons.iterator();
			boolean find = false;
			while (it2.hasNext()){
				VirlibObject v2 = (VirlibObject)it2.next();
				if (v2.getEntID().equalsIgnoreCase(v1.getEntID()))
					find = true;
			}
			if (!find)
				return false;
		}
		
		
		return true;
		
		
	}
	
	
	
	/**
	 * @return the index
	 */
	public String getIndex() {
	    return index;
	}

	/**
	 * @param index the index to set
	 */
	public void setIndex(String index) {
	    this.index = index;
	}

	public void addAffiliation(Affiliation aff){
		affiliations.add(aff);
	}
	
	public List getAffiliations(){
		return affiliations;
	}
	
	public void addPerson(VirlibObject per){
		persons.add(per);
	}
	
	public void addInstitution(VirlibObject inst){
		institutions.add(inst);
	}
	
	public Contributor(String role, String title){
		this.role = role;
		this.title = title;
		this.persons = new ArrayList<VirlibObject>();
		this.institutions = new ArrayList<VirlibObject>();
		this.affiliations = new ArrayList<Affiliation>();
		this.attributes = new ArrayList<Attribute>();
	}
	
	/**
	 * Appends to v1 each element of v2 that v1 does not already contain (by equals) and returns v1
	 * itself, keeping first-seen order. For example, v1 [a] with v2 [b, a, b] gives [a, b].
	 */
	protected <T> Vector<T> addNewOnly(Vector<T> v1, Vector<T> v2){
		Enumeration<T> en = v2.elements();
		while (en.hasMoreElements()){
			T o = en.nextElement();
			if (!v1.contains(o)){
				v1.add(o);
			}
		}
		return v1;
	}
	
	public Vector<VirlibObject> whatAdd(){
		Vector<VirlibObject> v = new Vector<VirlibObject>();
		
		Iterator it = institutions.iterator();
		while (it.hasNext()){
			VirlibObject o = (VirlibObject)it.next();
			// Null entries in the institution list are skipped; the person loop below has no such
			// check.
			if (o!=null){
				v = addNewOnly(v, o.whatAdd());
			}
		}
		it = persons.iterator();
		while (it.hasNext()){
			VirlibObject o = (VirlibObject)it.next();
			v = addNewOnly(v, o.whatAdd());
		}
		
		return v;
	}
	
	public Vector whatWrite(){
		return new Vector();
	}
	
	/**
	 * @return the institutions
	 */
	public List getInstitutions() {
		return institutions;
	}
	
	/**
	 * @return the persons
	 */
	public List getPersons() {
		return persons;
	}
	/**
	 * @return the role
	 */
	public String getRole() {
		return role;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void addAttribute(Attribute at){
		this.attributes.add(at);
	}
	
	
	public List getAttributes(){
		return attributes;
	}

}
