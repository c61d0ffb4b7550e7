/*
 * Holds one affiliation record: lists of person and institution objects, key/value attributes and
 * a type string that stays null until set. The constructor creates all three lists empty, so the
 * add methods can append at once. The getters return the live lists, so a caller's changes to a
 * returned list show up in this object.
 */
package pl.edu.sybeto.yadda.imports;

import java.util.ArrayList;
import java.util.List;

public class Affiliation {
	
	ArrayList<VirlibObject> persons;
	
	ArrayList<VirlibObject> institutions;
	
	List<Attribute> attributes;
	
	String type=null;
	
	
	
	public String getType() {
		return type;
	}

	public void setType(String t) {
		this.type = t;
	}

	public Affiliation(){
		persons = new ArrayList<VirlibObject>();
		institutions = new ArrayList<VirlibObject>();
		attributes = new ArrayList<Attribute>();
	}
	
	

	public void addPerson(VirlibObject person){
		persons.add(person);
	}
	
	public void addInstitution(VirlibObject institution){
		institutions.add(institution);
	}

	/**
	 * @return the institutions
	 */
	public ArrayList getInstitutions() {
		return institutions;
	}

	/**
	 * @return the persons
	 */
	public ArrayList getPersons() {
		return persons;
	}
	
	public void addAttribute(Attribute at){
		this.attributes.add(at);
	}
	
	
	public List getAttributes(){
		return attributes;
	}

}
