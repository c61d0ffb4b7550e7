/*
 * Chooses the writer for each object by its exact runtime class, from a table filled at
 * construction. Unmapped classes fall back to the base writer, which emits only the common element
 * parts.
 */
package pl.edu.sybeto.yadda.imports.write;

import java.util.Hashtable;

import pl.edu.sybeto.yadda.imports.Journal;
import pl.edu.sybeto.yadda.imports.Publisher;
import pl.edu.sybeto.yadda.imports.VirlibObject;
import pl.edu.sybeto.yadda.imports.Volume;
import pl.edu.sybeto.yadda.imports.Volumin;

public class VirlibAllObjectWriter {
	String root;
	public Hashtable<Class, VirlibObjectWriter> writerToClass;

	public VirlibAllObjectWriter(String root) {
		this.root = root;
		writerToClass = new Hashtable<Class, VirlibObjectWriter>();
		hashTableInit();
	}

	void hashTableInit() {
		writerToClass.put(Volumin.class, new VoluminWriter());

		writerToClass.put(Publisher.class, new PublisherWriter());
		writerToClass.put(Volume.class, new NumberWriter());
		writerToClass.put(Journal.class, new JournalWriter());
	}

	public void write(VirlibObject vo, String idClass) {
		// The lookup uses getClass, so a subclass of a mapped type gets the fallback writer, not
		// its parent's.
		VirlibObjectWriter wri = writerToClass.get(vo.getClass());
		if (wri == null)
			wri = new VirlibObjectWriter();
		wri.write(vo, root, idClass);
	}
}
