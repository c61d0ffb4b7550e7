/*
 * Serialises a Contributor as a jdom "contributor" element and writes it to the stream with
 * XMLOutputter. The element carries the role, the title, an optional index, person and institution
 * references by entID, affiliation elements and attribute elements. A contributor without a title
 * produces only a console message and writes nothing.
 */
package pl.edu.sybeto.yadda.imports.write;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import pl.edu.sybeto.yadda.imports.Affiliation;
import pl.edu.sybeto.yadda.imports.Attribute;
import pl.edu.sybeto.yadda.imports.Contributor;
import pl.edu.sybeto.yadda.imports.VirlibObject;

public class ContributorWriter {
	/**
	 * Shared converter for contributor and affiliation attributes.
	 */
	AttributeWriter atw = new AttributeWriter();

	/**
	 * Write a single contributor
	 * 
	 * @param cont
	 *            the contributor
	 * @param out
	 *            the stream to write the contributor to
	 * @throws IOException
	 *             if the stream won't allow writing
	 */
	public void write(Contributor cont, OutputStreamWriter out)
			throws IOException {
		Element el = new Element("contributor");
		// With a null title no element is built, so the stream receives nothing for this
		// contributor.
		if (cont.getTitle() == null) {
			System.out.println("!!!!!!!DUZA BLAD W CONTRIBUTORZE!!!!!!!!!");

		} else {
			el.setAttribute("role", cont.getRole());
			el.setAttribute("title", AttributeWriter
					.doReplace(cont.getTitle()));
			if (cont.getIndex() != null) {
				el.setAttribute("index", cont.getIndex());
			}
			// Child order is person-refs, then institution-refs, then affiliations, then
			// attributes. Only each referenced object's entID is emitted, as the ref value.
			Iterator it = cont.getPersons().iterator();
			Vector<Element> v = new Vector<Element>();
			while (it.hasNext()) {
				VirlibObject o = (VirlibObject) it.next();
				Element el2 = new Element("person-ref");
				el2.setAttribute("ref", o.getEntID());
				v.add(el2);
			}
			it = cont.getInstitutions().iterator();
			while (it.hasNext()) {
				VirlibObject o = (VirlibObject) it.next();
				System.out.println("Nastepna instytucja");
				Element el2 = new Element("institution-ref");
				el2.setAttribute("ref", o.getEntID());
				v.add(el2);
			}
			it = cont.getAffiliations().iterator();
			while (it.hasNext()) {
				Affiliation af = ((Affiliation) it.next());
				Element el2 = new Element("affiliation");
				// An affiliation without a type is written with type "unknown". Its children
				// follow the same order: persons, institutions, attributes.
				if(af.getType()!= null)
					el2.setAttribute("type",af.getType());
				else el2.setAttribute("type","unknown");
				Vector<Element> v2 = new Vector<Element>();
				Iterator it2 = af.getPersons().iterator();
				while(it2.hasNext()){
					VirlibObject o = (VirlibObject)it2.next();
					Element el3 = new Element("person-ref");
					el3.setAttribute("ref",o.getEntID());
					v2.add(el3);
				}
				it2 = af.getInstitutions().iterator();
				while(it2.hasNext()){
					VirlibObject o = (VirlibObject)it2.next();
					Element el3 = new Element("institution-ref");
					el3.setAttribute("ref",o.getEntID());
					v2.add(el3);
				}
				if(af.getAttributes()!=null){
					Iterator cit = af.getAttributes().iterator();
					while(cit.hasNext()){
						Attribute attr = (Attribute)cit.next();
						v2.add(atw.toElement(attr));
					}
				}
				el2.addContent(v2);
				v.add(el2);
			}

			// A null attribute list is allowed and simply adds no elements.
			if(cont.getAttributes()!=null){
				Iterator cit = cont.getAttributes().iterator();
				while(cit.hasNext()){
					Attribute attr = (Attribute)cit.next();
					v.add(atw.toElement(attr));
				}
			}
			
			el.addContent(v);
			XMLOutputter xmo = new XMLOutputter();
		// No newline follows the element, unlike the date output.
		xmo.output(el,out);
		}
	}
}
