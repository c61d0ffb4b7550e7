/*
 * A key-to-object map that remembers which values were added since the last flush. Every put,
 * putAll, map or addObject also adds the value to buffer; resetBuffer returns that set, starts a
 * new one and drops from the map the keys queued as removable. Alongside it sit an
 * external-to-local id map, reference marks, id generators and counters, shared through the lazily
 * created instance().
 */
package pl.edu.sybeto.yadda.imports.baztech;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.tools.id.IIDGenerator;
import pl.edu.sybeto.yadda.tools.id.UUIDGenerator;

public class BaztechContext extends HashMap<String, Object> {
	private static final Logger	log					= LoggerFactory.getLogger(BaztechContext.class);

	private static final long	serialVersionUID	= 4749906463003988267L;
	
	public final static String SUBSCRIBERS_PREFIX = "year/subscribers:";

	private static BaztechContext	instance				= null;

	private BaztechYaddaIdGenerator baztechIdGenerator = new BaztechYaddaIdGenerator();
	
	private IIDGenerator idGenerator = new UUIDGenerator();

	
	public Set<Object> buffer = new HashSet<Object>();

	public LinkedList<String> removable = new LinkedList<String>();

	public Map<String, String> idmap = new HashMap<String, String>();
	
	/**
	 * False after addReferencePoint, true after makeReference; makeReference on an id that was
	 * never registered simply adds it as true.
	 */
	public Map<String, Boolean> referenceMark = new HashMap<String, Boolean>();

	public int titleLangConflicts = 0;
	
	public int titleSameLang = 0;
	
	public int abstractSameLang = 0;
	
	
	public void addReferencePoint(String id) {
		referenceMark.put(id, false);
	}
	
	public void makeReference(String id) {
		referenceMark.put(id, true);
	}
	
	public BaztechContext() {
		super();
	}
	
	
	public static BaztechContext instance() {
		if (instance == null)
			instance = new BaztechContext();
		return instance;
	}

	public void addObject(String id, Object o) {
		put(id, o);
		buffer.add(o);
	}

	/**
	 * Returns the old set itself; values of removed keys remain in it, so they are still handed
	 * out this once.
	 */
	public Set resetBuffer() {
		Set last = buffer;
		buffer = new HashSet<Object>();
		for (String k : removable)
			remove(k);
		removable.clear();
		return last;
	}

	public Set getBuffer() {
		return buffer;
	}

	public boolean hasId(String otherId) {
		return idmap.containsKey(otherId);
	}

	public String getId(String otherId) {
		return idmap.get(otherId);
	}

	/**
	 * Returns whether otherId was already mapped; the new id replaces any old one either way.
	 */
	public boolean putId(String otherId, String myId) {
		boolean ret = idmap.containsKey(otherId);
		idmap.put(otherId, myId);
		return ret;
	}

	public String removeId(String otherId) {
		return idmap.remove(otherId);
	}

	public void setBuffer(Set<Object> buffer) {
		this.buffer = buffer;
	}

	public IIDGenerator getIdGenerator() {
		return idGenerator;
	}

	public void setIdGenerator(IIDGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}

	public BaztechYaddaIdGenerator getBaztechIdGenerator() {
		return baztechIdGenerator;
	}

	public void setBaztechIdGenerator(BaztechYaddaIdGenerator baztechIdGenerator) {
		this.baztechIdGenerator = baztechIdGenerator;
	}

	@Override
	public void putAll(Map<? extends String, ? extends Object> m) {
		super.putAll(m);
		buffer.addAll(m.values());
	}
	
	/**
	 * Queues the key for removal at the next resetBuffer; the entry stays readable until then.
	 */
	public Object put(String key, Object value, boolean isRemovable) {
		if (isRemovable)
			removable.add(key);
		return put(key, value);
	}
	
	public void map(String key, Object value) {
		put(key, value);
	}

	@Override
	public Object put(String key, Object value) {
		Object ret = super.put(key, value);
		buffer.add(value);
		log.debug("Adding object of key "+key);
		return ret;
	}

}
