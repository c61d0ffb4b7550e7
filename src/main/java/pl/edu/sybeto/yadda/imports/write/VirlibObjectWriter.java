/*
 * Writes one object as a standalone UTF-8 XML file under a root directory. The file holds an
 * element tag with the entity id, languages and a run-wide version, then names, ids, hierarchies,
 * dates, categories, contributors, attributes and relations, and finally whatever a subclass adds
 * through doSpecWrite. The open stream and the root are kept in fields, so subclass hooks write
 * into the same file and resolve paths against the same root. Errors are printed and swallowed.
 */
package pl.edu.sybeto.yadda.imports.write;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;
import org.jdom.output.XMLOutputter;

import pl.edu.sybeto.yadda.imports.Attribute;
import pl.edu.sybeto.yadda.imports.Contributor;
import pl.edu.sybeto.yadda.imports.Date;
import pl.edu.sybeto.yadda.imports.HierarchyInfo;
import pl.edu.sybeto.yadda.imports.Ids;
import pl.edu.sybeto.yadda.imports.Name;
import pl.edu.sybeto.yadda.imports.Relation;
import pl.edu.sybeto.yadda.imports.VirlibObject;

public class VirlibObjectWriter {
	/**
	 * Static and set once, so every file written in one run by any writer carries the same version
	 * stamp.
	 */
	public static String version=null;

	OutputStreamWriter stream;
	ContributorWriter contWri = new ContributorWriter();
	String root;
	AttributeWriter atw = new AttributeWriter();

	public void doSpecWrite(VirlibObject vo) throws IOException {

	}

	public void write(VirlibObject vo, String root, String idClass) {
		// version is the current time in millis, zero-padded to 16 digits
		if( version==null){
			version=Long.toString(System.currentTimeMillis());
			// For example, a 13-digit millisecond value 1234567890123 becomes 0001234567890123.
			while(version.length()<16)
				version="0"+version;
		}
		// The object's filename is taken as relative to root, and missing parent directories are
		// created before opening.
		File f = new File(root + "/" + vo.getFilename());
		this.root = root;
		f.getParentFile().mkdirs();
		try {
			stream = new OutputStreamWriter(new BufferedOutputStream(
					new FileOutputStream(f)), "UTF-8");
			stream.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			stream.write("<element id='");
			stream.write(vo.getEntID());
			stream.write("' langs='");
			stream.write(vo.getLang());
			stream.write("' version='");
			stream.write(version);
			stream.write("'>\n");
			Iterator it = vo.getNames().iterator();
			while (it.hasNext()) {
				Name nam = (Name) it.next();
				DefaultElement el = new DefaultElement("name");
				el.addAttribute("lang", nam.lang);
				if (nam.isDefault)
					el.addAttribute("default", "yes");
				else
					el.addAttribute("default", "no");
				if( nam!=null && nam.content!=null){
					// Control characters are stripped, and the text goes through a dom4j element
					// so that its serialization escapes markup characters.
					String te = nam.content.replaceAll("[\\x00-\\x1F\\x7F]", "");
	
					el.setText(te);
					stream.write(el.asXML());
				}
			}
			
			
			// The object's own id is written under the caller-supplied class, ahead of the ids it
			// carries, whose class comes from Ids.getTypeClass.
			stream.write("<id class='" + idClass + "'>");
			stream.write(vo.getId());
			stream.write("</id>\n");
			it = vo.getIds().iterator();
			while (it.hasNext()) {
				Ids id = (Ids) it.next();
				DefaultElement el = new DefaultElement("id");
				el.addAttribute("class", Ids.getTypeClass(id.getType()));
				el.setText(id.getName().replaceAll("[\\x00-\\x1F\\x7F]", ""));
				stream.write(el.asXML());
				stream.write("\n");
			}
			
			// Helper writers receive this same stream and append their XML straight into it.
			HierarchyWriter hierWri = new HierarchyWriter();
			it = vo.getHierarchys().iterator();
			while (it.hasNext()) {
				hierWri.write((HierarchyInfo) it.next(), stream);
				stream.write("\n");
			}
			DateWriter datWri = new DateWriter();
			it = vo.getDates().iterator();
			while (it.hasNext()){
				datWri.write((Date) it.next(), stream);
			}
			it = vo.getCategories().iterator();
			while (it.hasNext()) {
				DefaultElement el = new DefaultElement("categories");
				// Each category entry is a string placed whole into the ids attribute of its own
				// element.
				el.addAttribute("ids", (String) it.next());
				stream.write(el.asXML());
			}
			if (vo.getContributors() != null) {
				Iterator cit = vo.getContributors().iterator();
				while (cit.hasNext()) {
					contWri.write((Contributor) cit.next(), stream);
					stream.write("\n");
				}

			}
			if (vo.getAttributes() != null) {
				Iterator cit = vo.getAttributes().iterator();
				while (cit.hasNext()) {
					Attribute attr = (Attribute) cit.next();
					(new XMLOutputter()).output(atw.toElement(attr), stream);
					stream.write("\n");
				}

			}
			if (vo.getRelations() != null) {
				Iterator cit = vo.getRelations().iterator();
				while (cit.hasNext()) {
					Relation rel = (Relation) cit.next();
					DefaultElement el = new DefaultElement("relations");
					el.addAttribute("type", rel.getType());
					Vector <Element>v = new Vector<Element> ();
					// A relation points to its target through the target's entity id.
					v.add(new DefaultElement("element-ref").addAttribute("ref",rel.getTo().getEntID()));
					el.setContent(v);
					stream.write(el.asXML());
				}

			}
			// Runs before the closing tag, so subclass output lands inside the element while the
			// stream is still open.
			doSpecWrite(vo);
			stream.write("</element>\n");
			stream.flush();
			stream.close();
			// Reached only if every write succeeded; on an exception the flag is left unchanged
			// and the partial file stays on disk.
			vo.written = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
