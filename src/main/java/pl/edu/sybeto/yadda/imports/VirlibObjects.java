/*
 * Keeps imported objects in a string-keyed table; clear replaces the table with a new empty one.
 */
package pl.edu.sybeto.yadda.imports;

import java.util.Hashtable;

public class VirlibObjects {
	public void clear(){
		volumins = new Hashtable<String,VirlibObject>();
	}
	public Hashtable<String,VirlibObject> volumins = new Hashtable<String,VirlibObject>();
	
	

}
