/*
 * Writes a whole object collection as element files plus import documents. write splits the
 * volumes into batches of InTime, gathers each batch's objects to write and to list, keyed by id,
 * writes every gathered object through the class-keyed writer, then writes one import file per
 * batch. An import file is a bwmeta document whose internal DTD declares an external entity for
 * each base-directory XML file and each listed object, and whose body references all of them. The
 * root and the id class are static, shared by all instances.
 */
package pl.edu.sybeto.yadda.imports.write;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import pl.edu.sybeto.yadda.imports.VirlibObject;
import pl.edu.sybeto.yadda.imports.VirlibObjects;
import pl.edu.sybeto.yadda.imports.Volumin;

public class VirlibObjectsWriter {
	
	/**
	 * Batch size: the number of volumes that share one round of object files and one import file.
	 */
	public static int InTime = 150;
	public static String idClass = "bwmeta1.id-class.ovidImport";

	public static boolean writeBase =true;
	static String root ;
	VirlibAllObjectWriter vow;
	int next ;
	String impoPref ;
	String dtdLoc;

	
	
	public static String getRoot() {
		return root;
	}

	/**
	 * The counter is per instance and starts at 0, so the first call returns
	 * root/imports/import-file-1.xml.
	 */
	public String impoFileNameGen(){
		next++;
		return impoPref +"/import-file-"+ next+".xml" ;
	}
	
	private String basDir;


	public VirlibObjectsWriter(String root, String dtd, String basDir) {
		vow = new VirlibAllObjectWriter(root);
		// Static, so constructing another instance changes what getRoot returns for all of them.
		VirlibObjectsWriter.root = root;
		next = 0 ;
		impoPref = root+"/imports" ;
		dtdLoc = dtd;
		this.basDir = basDir;
	}

	private Vector<VirlibObject> vToWrite(Volumin v) {
		return v.whatWrite();
	}

	private Vector<VirlibObject> vToAdd(Volumin v) {
		return v.whatAdd();
	}

	// contributors, collections and archives are skipped
	private Hashtable<String, VirlibObject> addNewOnly(
			Hashtable<String, VirlibObject> v1, Vector<VirlibObject> v2) {
		// The first object seen for an id wins, and later ones with the same id are ignored; v1 is
		// filled in place and also returned.
		Enumeration<VirlibObject> en = v2.elements();
		while (en.hasMoreElements()) {
			VirlibObject o = en.nextElement();
			if( 
					(o.getId().startsWith("bwmeta1.element.element-contributor"))
					||
					(o.getId().startsWith("bwmeta1.element.element-collection"))
					||
					(o.getId().startsWith("bwmeta1.element.element-archive"))
					)
					
					{
				
			}
			else if (!v1.containsKey(o.getId())) {
				v1.put(o.getId(), o);
			}
			
		}
		return v1;
	}
	
	
	
	/**
	 * Walks dir recursively. For every file that parses as XML it declares an entity in stream and
	 * appends that entity's reference to the list, which is returned for the document body. Does
	 * nothing when writeBase is off, and skips directories ending in .svn.
	 */
	private List<String> writeBase(OutputStreamWriter stream, String dir, List <String> st) {
		List <String> ret = st;
		if( !writeBase)
			return ret;
		if( dir.endsWith(".svn") )
			return ret;
		if( dir.endsWith(".svn/") )
			return ret;
			
		File f = new File(dir);
		File [] fs = f.listFiles();
		if( fs!=null){
			for(int i =0;i<fs.length;i++){
				if( fs[i].isDirectory())
					ret = writeBase(stream,fs[i].getAbsolutePath(), ret);
				if( fs[i].isFile()){
					try {
						SAXBuilder builder = new SAXBuilder();
						builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
						Document d = builder.build(fs[i]);
						// The entity name comes from the root's class attribute, else its id
						// attribute, else a fixed fallback; files that fail to parse are skipped
						// silently.
						String id =d.getRootElement().getAttributeValue("class");
						if( id == null)
							id =d.getRootElement().getAttributeValue("id");
						if( id == null)
							id = "dupa";
							
						stream.write("<!ENTITY "+id+" SYSTEM \""+fs[i].getAbsolutePath()+"\" >\n");
						ret.add( "  &"+id+";\n");
						
					} catch (JDOMException e) {
					} catch (IOException e) {
					}
				}
			
			}
		}
		
		
		return ret;
	}
	

	public void writeImport(Vector toAdd) {
		 Iterator it = toAdd.iterator();
		 File f = new File(impoFileNameGen());
		
			f.getParentFile().mkdirs();
			try {
				OutputStreamWriter stream = new OutputStreamWriter(new BufferedOutputStream(
							new FileOutputStream(f)),"UTF-8");
				stream.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n<!DOCTYPE bwmeta SYSTEM \"");
				stream.write(dtdLoc);
				stream.write("\"[\n");
				// Base-directory entities are declared before the objects' entities, and their
				// references appear in the body in the same order.
				List l = writeBase(stream,basDir, new ArrayList<String>());
				
				while (it.hasNext()) {
					VirlibObject o = (VirlibObject) it.next();
					// Import files sit in the imports subdirectory of root, so local object paths,
					// which are relative to root, get a ../ prefix.
					if( o.local)
						stream.write("<!ENTITY "+o.getEntID()+" SYSTEM \"../"+o.getFilename()+"\" >\n");
					else
						stream.write("<!ENTITY "+o.getEntID()+" SYSTEM \""+o.getFilename()+"\" >\n");
				}
					stream.write("]>\n<bwmeta>\n");
					it = l.iterator();
					while( it.hasNext())
						stream.write((String) it.next());
					it = toAdd.iterator();
					while (it.hasNext()) {
						VirlibObject o = (VirlibObject) it.next();
						stream.write("  &"+o.getEntID()+";\n");
				}
				
				stream
						.write("</bwmeta>\n");
				stream.flush();
				stream.close();				
			} catch (Exception e) {
				e.printStackTrace();
			} 
		
			
	
	
	}

	

	/**
	 * Each object goes to its own file under the given id class, through the writer chosen for its
	 * class.
	 */
	private void writeObjects(Vector<VirlibObject> toWrite, String idClass) {
		Enumeration<VirlibObject> en = toWrite.elements();
		while (en.hasMoreElements()) {
			VirlibObject o = en.nextElement();
			vow.write(o, idClass);
		}
	}

	public void write(VirlibObjects vo) {
		// Reused for every batch; only the first proc slots are read, so entries left over from an
		// earlier, larger batch are ignored.
		Volumin act[] = new Volumin[InTime];
		Hashtable<String, VirlibObject> toWrite = new Hashtable<String, VirlibObject>();
		Hashtable<String, VirlibObject> toAdd = new Hashtable<String, VirlibObject>();
		Enumeration en;
		System.out.println("Write stage 1 ");
		int proc = 0;
		int i = 0;
		en = vo.volumins.elements();
		while (en.hasMoreElements()) {
			// The tables are rebuilt for each batch, so an object reached from two batches is
			// written in both.
			toWrite = new Hashtable<String, VirlibObject>();
			toAdd = new Hashtable<String, VirlibObject>();
			// Takes up to InTime volumes; for example, 320 volumes give batches of 150, 150 and
			// 20, each with its own import file.
			for (proc = 0; (proc < InTime && en.hasMoreElements()); proc++) {
				act[proc] = (Volumin) en.nextElement();
			}
			System.out.println(proc);
			for (i = 0; i < proc; i++) {

				toWrite = addNewOnly(toWrite, vToWrite(act[i]));
				toAdd = addNewOnly(toAdd, vToAdd(act[i]));
			}
			System.out.println("Write stage 3 ");
			// Objects are written before the import file that references them; Hashtable values
			// come in no set order.
			writeObjects(new Vector<VirlibObject>(toWrite.values()), idClass);
			System.out.println("Write stage 4 ");
			writeImport(new Vector<VirlibObject>(toAdd.values()));
			System.out.println("Write stage 5 ");
		}
		// With no volumes the loop never runs, so this branch still writes an import file holding
		// only base-directory entries, with both tables empty.
		if( vo.volumins.size()==0)
		{
			System.out.println("Write stage 3a ");
			writeObjects(new Vector<VirlibObject>(toWrite.values()), idClass);
			System.out.println("Write stage 4a ");
			writeImport(new Vector<VirlibObject>(toAdd.values()));
			System.out.println("Write stage 5a ");
		}
		
	}

	
	public static String getIdClass() {
		return idClass;
	}

	/**
	 * Static, so the new class applies to every instance and every later write.
	 */
	public static void setIdClass(String idClass) {
		VirlibObjectsWriter.idClass = idClass;
	}
}
