package pl.edu.sybeto.yadda.imports;

/**
 * A typed link to another entity.
 */
public class Relation {
	
	/**
	 * These constants are not final, so any code can change them.
	 */
	public static String OTHER="other";
	public static String CONTINUATE="continuate";
	public static String CONTINUATED_BY="continuated-by";
	
	String type;
	VirlibObject to;
	
	
	
	public Relation(String type, VirlibObject to){
		this.type = type;
		this.to = to;
	}

	

	/**
	 * @return the to
	 */
	public VirlibObject getTo() {
		return to;
	}



	/**
	 * @param to the to to set
	 */
	public void setTo(VirlibObject to) {
		this.to = to;
	}



	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}



	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

}
