package pl.edu.sybeto.yadda.imports;

import java.util.ArrayList;

/**
 * A key and value pair that can nest further attributes; the sub-list is never null.
 */
public class Attribute {
	
	String key;
	
	String value;
	
	ArrayList<Attribute> subAttributes;
	
	
	
	public Attribute(String key, String value){
		this.key = key;
		this.value = value;
		subAttributes = new ArrayList<Attribute>();
	}
	
	

	public Attribute() {
		subAttributes = new ArrayList<Attribute>();	}



	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setType(String key) {
		this.key = key;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	public void addSubAttribute(Attribute attr){
		subAttributes.add(attr);
	}
	
	public ArrayList getSubAttributes(){
		return subAttributes;
	}

}
