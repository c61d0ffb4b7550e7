/*
 * Adds journal-specific output to VirlibObjectWriter for Journal objects. It writes a "contents"
 * element with one location per content entry, then one "note" element per non-blank note.
 * doSpecWrite is the hook, and it ignores other types.
 */
package pl.edu.sybeto.yadda.imports.write;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.dom4j.tree.DefaultElement;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import pl.edu.sybeto.yadda.imports.Journal;
import pl.edu.sybeto.yadda.imports.Localized;
import pl.edu.sybeto.yadda.imports.Location;
import pl.edu.sybeto.yadda.imports.VirlibObject;

public class JournalWriter extends VirlibObjectWriter{
		XMLOutputter xmo = new XMLOutputter();
		public void writeJour(Journal jo)throws IOException {
			Iterator it = jo.getContents().iterator();
			Vector<Element> v = new Vector<Element>();
			// Notes are written only inside this branch, so a journal with no contents gets no
			// output here at all.
			if(it.hasNext()){
			org.jdom.Element contentsEl = new org.jdom.Element("contents");
				do{
					Location loc = (Location)it.next();
					Element locationEl = new Element("location");
					Element localisationEl = new Element("localisation");
					Element formatEl = new Element("format");
					// A remote location always gets its filename as the URL text. For a local one,
					// the first write only sets writen and leaves the text empty, and later writes
					// include the filename. The flag lives on the Location, so it carries over
					// between calls.
					if(loc.remote)localisationEl.setAttribute("remote","yes");
					localisationEl.setAttribute("type","URL");
					if(loc.remote)localisationEl.setText(loc.getFilename());
					else if(!loc.writen)
							loc.writen = true;
						else localisationEl.setText(loc.getFilename());
					if(loc.getType()==null)formatEl.setAttribute("type","unknown");
					else formatEl.setAttribute("type",loc.getType());
					// The size is written only when present; a missing format type becomes
					// "unknown".
					if(loc.getSize()!= null)formatEl.setAttribute("size",""+ loc.getSize());
					Vector<Element> parts = new Vector<Element>();
					parts.add(localisationEl);
					parts.add(formatEl);
					locationEl.addContent(parts);
					v.add(locationEl);
				}
				while(it.hasNext());
				contentsEl.addContent(v);
				
				xmo.output(contentsEl, stream);
				stream.write("\n");
				// write notes
				for(Localized loc: jo.getNotes()) {
					// Blank notes are skipped, and control characters are stripped from the text
					// before it is set.
					if(loc.content!= null && loc.content.trim().length()>0) {
						DefaultElement el = new DefaultElement("note");
						el.addAttribute("lang", loc.lang);
						el.setText(loc.content.replaceAll("\\x0A\\x0A","\n").replaceAll("[\\x00-\\x1F\\x7F]",""));
						stream.write(el.asXML());
						stream.write("\n");
					}
					
				}
			}
		}

		@Override
		public void doSpecWrite(VirlibObject vo)throws IOException {
			if(vo instanceof Journal)writeJour((Journal)vo);
			
		}
}
