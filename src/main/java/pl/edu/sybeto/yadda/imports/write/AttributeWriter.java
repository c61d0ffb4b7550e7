/*
 * Converts an Attribute and all its sub-attributes into a nested jdom "attribute" element carrying
 * a key and a value. Both strings first pass through doReplace, which turns a fixed set of
 * characters into "?".
 */
package pl.edu.sybeto.yadda.imports.write;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

import pl.edu.sybeto.yadda.imports.Attribute;

public class AttributeWriter {
	/**
	 * Each listed character code is written as a one-character string and used as the pattern for
	 * replaceAll. Every occurrence becomes "?", and all other text is left as it is.
	 */
	public static String doReplace(String in){
		String ret = in;
		StringWriter wr = new StringWriter();
		wr.write(26);
		ret = ret.replaceAll(wr.toString(), "?");
		wr = new StringWriter();
		wr.write(1);
		ret = ret.replaceAll(wr.toString(), "?");
		
		wr = new StringWriter();
		wr.write(2);
		ret = ret.replaceAll(wr.toString(), "?");
		wr = new StringWriter();
		wr.write(132);
		ret = ret.replaceAll(wr.toString(), "?");
		wr = new StringWriter();
		wr.write(148);
		ret = ret.replaceAll(wr.toString(), "?");
		wr = new StringWriter();
		wr.write(147);
		ret = ret.replaceAll(wr.toString(), "?");
		wr = new StringWriter();
		wr.write(21);
		ret = ret.replaceAll(wr.toString(), "?");
		wr = new StringWriter();
		wr.write(0);
		ret = ret.replaceAll(wr.toString(), "?");
		wr = new StringWriter();
		wr.write(25);
		ret = ret.replaceAll(wr.toString(), "?");
		wr = new StringWriter();
		wr.write(5);
		ret = ret.replaceAll(wr.toString(), "?");
		
		
		return(ret);
	}
	/**
	 * Recurses into sub-attributes to any depth, adding them as child elements in list order. A
	 * missing value is written as the literal text "null" after a console message.
	 */
	public Element toElement(Attribute attr){
		Element el = new Element("attribute");
		el.setAttribute("key",doReplace(attr.getKey()));
		if(attr.getValue()!= null)
			el.setAttribute("value",doReplace(attr.getValue()));
		else{
			System.out.println("!!!!!JAkis dziw atrybut bez wartosci a jego typ to :"+attr.getKey());
			el.setAttribute("value","null");
		}
		Iterator it;
		Vector<Element> v = new Vector<Element>();
		
		it = attr.getSubAttributes().iterator();
		while(it.hasNext()){
			v.add(toElement((Attribute)it.next()));
		}
		el.addContent(v);
		return(el);
	}
}
