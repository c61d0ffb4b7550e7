package pl.edu.sybeto.yadda.imports.write;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Vector;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

import pl.edu.sybeto.yadda.imports.HierarchyInfo;

public class HierarchyWriter {
	/**
	 * pos must not be null, because its length is read after cleaning. Control characters are
	 * removed and the text is cut to 30 characters.
	 */
	public DefaultElement getPosOrRange(String pos) {
		DefaultElement el2 = null;
		if (pos != null) {
			pos = pos.replaceAll("[\\x00-\\x1F\\x7F]","");// characters to be deleted
		}
		if (pos.length() >= 31) {// trimmed to at most 30 characters
			pos = pos.substring(0, 30);
		}
		// A range needs its separator before index 16 and fewer than 16 characters from the
		// separator on. For example, "12-15" gives from="12" and to="15". Char code 8211 is
		// checked before '-'.
		if (pos.indexOf((char) 8211)>-1 && 16-pos.indexOf((char) 8211)>0 && pos.length()-pos.indexOf((char) 8211)<16) {
			el2 = new DefaultElement("range");// it is a range
			el2.addAttribute("from", pos.substring(0, pos.indexOf((char) 8211)));
			el2
					.addAttribute("to", pos.substring(pos.indexOf((char) 8211) + 1));
		} else if (pos.indexOf('-')>-1 && 16-pos.indexOf('-')>0 && pos.length()-pos.indexOf('-')<16) {// it is a range
			el2 = new DefaultElement("range");
			el2.addAttribute("from",pos.substring(0,pos.indexOf('-')));
			el2.addAttribute("to",pos.substring(pos.indexOf('-')+1));
		} else {
			if(pos.length()>=31)pos= pos.substring(0,30);
			el2 = new DefaultElement("position");
			el2.addAttribute("value", pos);
		}
		return el2;
	}

	/**
	 * Write a single <code>HierarchyInfo</code> to a stream
	 * 
	 * @param info
	 *            the info to be written
	 * @param out
	 *            stream to write the information to
	 * @throws IOException
	 *             if anything goes wrong during writing
	 */
	public void write(HierarchyInfo info, OutputStreamWriter out)
			throws IOException {
		// Without a parent, only class and level are written. inherit, the parent ref and the
		// position appear only when there is a parent.
		DefaultElement el = new DefaultElement("hierarchy");
		el.addAttribute("class", info.getClas());
		el.addAttribute("level", info.getLevel());
			if (info.getParent() != null) {
				if (info.getInherit() != null) {
					el.addAttribute("inherit", info.getInherit());
				}
				Vector<Element> v = new Vector<Element>();
				v.add(new DefaultElement("element-ref").addAttribute("ref",
						info.getParent().getEntID()));
				if (info.getPos() != null) {
					if (info.getPos().length() >= 31) {
						v.add(getPosOrRange(info.getPos()));
					} else {
						v.add(getPosOrRange(info.getPos()));
					}

				}
				el.setContent(v);
			}
			out.write(el.asXML());
	}
}
