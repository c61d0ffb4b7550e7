/*
 * Adds volume-specific parts inside the element written by the base writer: descriptions, notes,
 * file contents, fulltexts, keywords, references and free-form other text. Local content files are
 * copied under root, with names built from the volume's filename and a running counter. Fulltexts
 * given as text are saved as .txt files, and the XML then points to the copied paths. The counter
 * num and the byte count size are instance fields, so they carry across every volume this writer
 * handles, and writeVol relies on the stream and root fields set by the base write method.
 */
package pl.edu.sybeto.yadda.imports.write;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Vector;

import org.dom4j.tree.DefaultElement;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import pl.edu.sybeto.yadda.imports.Keywords;
import pl.edu.sybeto.yadda.imports.Localized;
import pl.edu.sybeto.yadda.imports.LocalizedFulltextFile;
import pl.edu.sybeto.yadda.imports.Location;
import pl.edu.sybeto.yadda.imports.Reference;
import pl.edu.sybeto.yadda.imports.VirlibObject;
import pl.edu.sybeto.yadda.imports.Volumin;

public class VoluminWriter extends VirlibObjectWriter
{
XMLOutputter xmo;
/**
 * Appended to every generated file name and never reset, so names stay distinct across all volumes
 * written by one instance.
 */
int num = 0;
/**
 * Byte count of the most recent copy, read by the PDF branch of writeVol when the location states
 * no size.
 */
int size = 0;
ContributorWriter contWri = new ContributorWriter();

public VoluminWriter()
{
	xmo = new XMLOutputter();
}


public String getFileAndSaveText(Volumin vol, String ft, String lang) throws IOException
{
	// The stem is everything before the first .xml in the volume's filename; without .xml, indexOf
	// gives -1 and substring throws. For example, x/y.xml with num 3 and lang en becomes
	// fulltextsx/y-3-en.txt.
	String fname = vol.getFilename().substring(0,vol.getFilename().indexOf(".xml"));
	fname = "fulltexts"+fname+"-"+num+"-"+lang+".txt";
	num++;
	File f = new File(root+"/"+fname);
	f.getParentFile().mkdirs();
	// No charset is passed, so the text is encoded with the platform default.
	OutputStreamWriter ou = new OutputStreamWriter(new BufferedOutputStream(
			new FileOutputStream(f)));
	ou.write(ft);
	
	ou.close();
	return(fname);
}

public String getFileAndCopyText(Volumin vol, String oldName, String lang) throws IOException
{
	String fname = vol.getFilename().substring(0,vol.getFilename().indexOf(".xml"));
	fname = "fulltexts"+fname+"-"+num+"-"+lang+".txt";
	num++;
	File f = new File(root+"/"+fname);
	f.getParentFile().mkdirs();
	OutputStream ou = new BufferedOutputStream(
			new FileOutputStream(f));
try{
		// On a read failure the stack trace is printed, the output is closed and the name is still
		// returned, possibly for an empty or partial copy.
		InputStream is = new BufferedInputStream(new FileInputStream(oldName));
	size = 0;
	int c;
	// Copies byte by byte, counting each byte into size.
	while((c=is.read())>=0)
	{
		ou.write(c);
		size++;		
	}
	ou.close();
	is.close();	
}catch (IOException e){
	e.printStackTrace();
	ou.close();
}
	
	return(fname);
}

public String getFileAndSaveContent(Volumin vol, String oldName, String type) throws IOException
{
	String fname = vol.getFilename().substring(0,vol.getFilename().indexOf(".xml"));
	// Types other than PDF and TIFF keep the stem without prefix or extension, with the counter appended.
	if( "application/pdf".equalsIgnoreCase(type))
		fname = "pdfs"+fname+"-"+num+".pdf";
	else if( "image/tiff".equalsIgnoreCase(type))
		fname = "pdfs"+fname+"-"+num+".tif";
	else
		fname = fname+"-"+num;

	num++;
	File f = new File(root+"/"+fname);
	f.getParentFile().mkdirs();
	OutputStream ou = new BufferedOutputStream(
			new FileOutputStream(f));
try{
		InputStream is = new BufferedInputStream(new FileInputStream(oldName));
	size = 0;
	int c;
	while((c=is.read())>=0)
	{
		ou.write(c);
		size++;		
	}
	ou.close();
	is.close();	
}catch (IOException e){
	e.printStackTrace();
	ou.close();
}	
	return(fname);
}


public String getFileAndSavePDF(Volumin vol, String oldName) throws IOException
{
	String fname = vol.getFilename().substring(0,vol.getFilename().indexOf(".xml"));
	// The counter is shared with the other save methods, so PDF, content and text files from one
	// instance never receive the same number.
	fname = "pdfs"+fname+"-"+num+".pdf";
	num++;
	File f = new File(root+"/"+fname);
	f.getParentFile().mkdirs();
	OutputStream ou = new BufferedOutputStream(
			new FileOutputStream(f));
try{
		InputStream is = new BufferedInputStream(new FileInputStream(oldName));
	size = 0;
	int c;
	while((c=is.read())>=0)
	{
		ou.write(c);
		size++;		
	}
	ou.close();
	is.close();	
}catch (IOException e){
	e.printStackTrace();
	ou.close();
}	
	// without any fulltext, extract one from the PDF with pdftotext
	if( vol.getFulltexts().size()==0 &&  ((new File("/usr/bin/pdftotext")).exists()|| (new File("/home/importer/bin/pdftotext")).exists() ) ){

		// Prefers the /usr/bin binary; the trailing - argument makes pdftotext print the text to
		// standard output, which is read as UTF-8.
		String prog_name = "/usr/bin/pdftotext";
		if( !(new File(prog_name)).exists())
			prog_name = "/home/importer/bin/pdftotext";
			
		try {
			Process proc = Runtime.getRuntime().exec(new String[] { prog_name, "-enc", "UTF-8", f.getAbsolutePath(), "-" });
			int c ;
			StringWriter wri = new StringWriter();
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			while((c=isr.read())>=0)
				wri.write(c);
			// The extracted text becomes a fulltext in the volume's language. Because writeVol
			// handles contents before fulltexts, it is written in the same call, and once one
			// exists, later PDFs of the volume skip extraction.
			vol.addFulltext(new Localized(wri.toString(),vol.getLang()));
			wri.close();
			is.close();
			
			
		} catch (Exception e) {
			// Extraction failures are printed and ignored; the PDF name is still returned.
			e.printStackTrace();
		}
	}


	return(fname);
}


public void writeVol(Volumin vol) throws IOException
{
	// ---------------- ZAPIS Abstracts-----------------------------
	Iterator it = vol.getAbstracts().iterator();
	// This first pass only checks whether any abstract is marked default.
	boolean hasDefault=false;
	while(it.hasNext())
	{
		Localized loc = (Localized) it.next();
		if( loc.defaul)
			hasDefault = true;
	}

	// without an explicit default, the first description becomes the default
	it = vol.getAbstracts().iterator();
	boolean def = false;
	while(it.hasNext()){
		Localized loc = (Localized) it.next();
		// Abstracts without content are skipped, and the implicit default goes to the first one
		// that has content. For example, [en, pl] with no flag marks en, while with pl flagged
		// only pl is marked.
		if( loc.content!=null){
			DefaultElement el = new DefaultElement("description");
			if(hasDefault)
			{
				if(loc.defaul)
					el.addAttribute("default", "yes");	
			}else
				if(!def)
				{
					el.addAttribute("default", "yes");
					def = true;
				}
			el.addAttribute("lang", loc.lang);
			el.setText(loc.content.replaceAll("[\\x00-\\x1F\\x7F]", ""));
			stream.write(el.asXML());
			stream.write("\n");
		}
	}
	
	
	it = vol.getNotes().iterator();
	while(it.hasNext()){
		Localized loc = (Localized) it.next();
		if( loc.content!=null && loc.content.length()>0){
				DefaultElement el = new DefaultElement("note");
				el.addAttribute("lang", loc.lang);
				el.setText(loc.content.replaceAll("[\\x00-\\x1F\\x7F]", ""));
				stream.write(el.asXML());
				stream.write("\n");
		}
	} 
	
	
	
	// ---------------- ZAPIS Plikow-----------------------------
	it = vol.getContents().iterator();
Vector<Element> v = new Vector<Element>();
// The contents element is written only when the volume has at least one location.
if( it.hasNext()){
		Element el0 = new Element("contents");
		
		while(it.hasNext()){
			Location loc = (Location) it.next();
			Element el2 =  new Element("location") ;	
				Element el3 =  new Element("localisation") ;
				Element el4 = new Element("format");
				if(loc.remote)
					el3.setAttribute("remote","yes");
			
				if( !loc.remote && "application/pdf".equals(loc.getType()) ){
					
					el3.setAttribute("type","URL");
					// writen and oldAdress cache the copied path on the Location, so a location
					// that is written again is not copied a second time and its saved path is
					// reused.
					if( !loc.writen){
						String t = getFileAndSavePDF(vol,loc.getFilename()); 
						el3.setText(t);
						loc.writen = true;
						loc.oldAdress = t;
					}
					else
						el3.setText(loc.oldAdress);
					
					el4.setAttribute("type","application/pdf");
					// Without a stated size, the byte count of the last copy made by this writer
					// is used.
					if( loc.getSize()!=null){
						el4.setAttribute("size",""+loc.getSize());
					}
					else
						el4.setAttribute("size",""+size);
					
				}
				else
				{
					el3.setAttribute("type","URL");
					// Remote locations are written with their filename as given and are never
					// copied.
					if( loc.remote )
						el3.setText(loc.getFilename());
					else
						if( !loc.writen){						
							String t = getFileAndSaveContent(vol,loc.getFilename(),loc.getType()); 
							el3.setText(t);
							loc.writen = true;
							loc.oldAdress = t;
						}
						else
							el3.setText(loc.oldAdress);
						
						
					// This null check comes after getFileAndSaveContent, which also accepts
					// a null type.
					if( loc.getType()==null )
						el4.setAttribute("type","unknown");
					else
						el4.setAttribute("type",loc.getType());
					if( loc.getSize()!=null)
						el4.setAttribute("size",loc.getSize()+"");
				}
				
				
					
				Vector<Element> v1 = new Vector<Element>();
				v1.add(el3);
				v1.add(el4);
				el2.addContent(v1);
				v.add(el2);

			}
			el0.addContent(v);
			xmo.output(el0,stream);
			stream.write("\n");
}
	

	
	// ---------------- ZAPIS Fulltexts-----------------------------
	it = vol.getFulltexts().iterator();
	while(it.hasNext()){
			Localized loc = (Localized) it.next();
			Element el = new Element("fulltext");
			el.setAttribute("lang",loc.lang);
			v = new Vector<Element>();
			Element el2 =  new Element("location") ;
			Element el3 =  new Element("localisation") ;				
			el3.setAttribute("type","URL");
			// File-backed fulltexts are copied from their file location; all others have their
			// content saved as a new .txt file.
			if( loc instanceof LocalizedFulltextFile){
				LocalizedFulltextFile locTemp = (LocalizedFulltextFile) loc;
				el3.setText(getFileAndCopyText(vol,locTemp.getFileLoc(),locTemp.lang));
			}
			else
				el3.setText(getFileAndSaveText(vol, loc.content ,loc.lang));
			v.add(el3);
			el2.addContent(v);
			v = new Vector<Element>();
			v.add(el2);
			el.addContent(v);
			xmo.output(el,stream);
			stream.write("\n");
	}
	
	
	// ---------------- ZAPIS Keywordsow-----------------------------

	it = vol.getKeywords().iterator();
while(it.hasNext()){
	Keywords kws  = (Keywords) it.next();
	DefaultElement el = new DefaultElement("keywords");
	el.addAttribute("lang",kws.getLang());
	Vector <DefaultElement> v2 = new Vector<DefaultElement>();
	Iterator it2 = kws.getKeywords().iterator();
	while (it2.hasNext()){
		DefaultElement el3 = new DefaultElement("k");
		String et = (String) it2.next();
		// A null keyword still produces an empty k element, and a group with no keywords is left
		// out entirely.
		if( et!=null)
			el3.setText(et.replaceAll("[\\x00-\\x1F\\x7F]", ""));
		v2.add(el3);
	}
		if( !v2.isEmpty())
		{
			el.setContent(v2);
			stream.write(el.asXML());
			stream.write("\n");
		}
	}	
	
	// ---------------- ZAPIS REFERNCES-----------------------------
if( vol.getRefernces().size()>0){
	Element el0 = new Element("references");
	v = new Vector<Element>();

	it = vol.getRefernces().iterator();
	while(it.hasNext())
	{
		Reference ref = (Reference) it.next();	
		Element el = new Element("cite");
		el.setAttribute("text",ref.getText());
		if( ref.getIndex()!=null)
			el.setAttribute("index",ref.getIndex());
		v.add(el);
	}
	el0.addContent(v);
	// The pretty format stays set on xmo, so all later output of this writer, including later
	// volumes, is pretty-printed.
	xmo.setFormat(Format.getPrettyFormat());
	xmo.output(el0,stream);
	stream.write("\n");
}

// ---------------- ZAPIS OTHER-----------------------------
if( vol.getOther()!=null){

	Element el0 = new Element("other");	
	// Control characters are stripped, as in the other text sections.
	el0.setText(vol.getOther().replaceAll("[\\x00-\\x1F\\x7F]", ""));
	xmo.output(el0,stream);
	stream.write("\n");
}
}


@Override
public void doSpecWrite(VirlibObject vo) throws IOException {
	// Only Volumin objects get the volume sections; other types add nothing here.
	if( vo instanceof Volumin)
		writeVol((Volumin)vo);
}
}
