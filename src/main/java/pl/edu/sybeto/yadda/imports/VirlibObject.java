/*
 * Models one imported entity: its names, identifiers, hierarchy entries, dates, attributes,
 * contributors, categories and relations, each kept in a list that the constructor creates empty.
 * whatAdd and whatWrite walk outward through the parents reached via HierarchyInfo.getParent();
 * whatAdd also walks the contributors. Their results are merged with addNewOnly, so an object
 * reached by several paths is listed once. The written flag controls whether whatWrite returns
 * this object, and testAndAdd clears it when a new name arrives. doHierarchyDump and doRecHierDump
 * turn the hierarchy chain into "hierachy.dump" attributes, using hdump as a run-once marker.
 */
package pl.edu.sybeto.yadda.imports;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * base class for all used objects
 *
 */
public class VirlibObject {
    private static final Log log = LogFactory.getLog(VirlibObject.class);
    /**
     * relations between this and some other VirlibObject
     */
	List<Relation> relations;
	/**
	 * When false, whatWrite includes this object; testAndAdd sets it back to false after storing a
	 * new name.
	 */
	public boolean written = false;
	String lang;
	String filename;
	public boolean local = true;
	String id;//this id is not the same as entid; it may be null
	String entID;
	List<Name> names;
	List<Ids> ids;
	List<HierarchyInfo> hierarchys;
	List<Date> dates;
	public List getIds(){
		return ids;
	}
	List<Attribute> attributes;
	public void addAttribute(Attribute attr){
		attributes.add(attr);
	}
	public List getAttributes(){
		return attributes;
	}
	public List<Date> getDates(){
		return dates;
	}
	public void addDate(Date d){
		dates.add(d);
	}
	/**
	 * Every list is created here, so the add methods can be called right after construction; the
	 * language defaults to "EN".
	 */
	public VirlibObject(String entid,String filename,String id){
		dates = new ArrayList();
	        this.entID = entid;
	        this.filename = filename;
	        this.id = id;
	        lang = "EN";
	        names = new Vector();
	        hierarchys = new ArrayList();
	        ids = new ArrayList();
	        contributors = new ArrayList();
	        attributes = new ArrayList();
	        categories = new ArrayList();
	        relations = new ArrayList();
	}
	
	/**
	 * @return the entID
	 */
	public String getEntID() {
		return entID;
	}
	/**
	 * @param entID the entID to set
	 */
	public void setEntID(String entID) {
		this.entID = entID;
	}
	/**
	 * @return the filename
	 */
	public String getFilename() {
		return filename;
	}
	/**
	 * @param filename the filename to set
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the lang
	 */
	public String getLang() {
		return lang;
	}
	/**
	 * @param lang the lang to set
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}
	public List getNames(){
		return names;
	}
	public void addName(Name n){
		this.names.add(n);
	}
	
	/**
	 * The loop checks every stored name without stopping early, and add stays true only if n
	 * equals none of them. Example: with names [A, B] and n equal to B, add becomes false and
	 * nothing changes. A name that is new is stored as non-default and clears written, so
	 * whatWrite picks the object up again.
	 */
	public void testAndAdd(Name n){
		Iterator it = names.iterator();
		boolean add = true;
		while(it.hasNext()){
			add = !n.equals(it.next()) && add;
		}
		if(add){
			n.isDefault = false;
			this.addName(n);
			this.written = false;
		}
	}
	
	public void testAndImproveParentName(Name n){
		
	}
	
	
	/**
	 * Ids with a null or blank name are ignored. An id whose type and case-insensitive name match
	 * a stored one is logged and dropped. Example: with (1, "abc") stored, (1, "ABC") is rejected
	 * and (2, "abc") is added.
	 */
	public void addId(Ids id){
		if(id.getName()==null || id.getName().trim().length()==0){
			return;
		}
		
		int type = id.getType();
		Iterator<Ids> it = ids.iterator();
		while(it.hasNext()){
			Ids idsIt = it.next();
			if(idsIt.getType()==type && idsIt.getName().equalsIgnoreCase(id.getName())){
				log.info("Nie dodano identycznego id " + id.getName());
				return;
			}
				
		}
		ids.add(id);
	}
	public void addHierarchy(HierarchyInfo inf){
		hierarchys.add(inf);
	}
	
	public List getHierarchys(){
		return hierarchys;
	}

        /**
         * Returns a copy of base followed by each element of extra that base does not contain by
         * equals; neither input is changed. Only base is checked, so repeats inside extra survive:
         * base [A, B] with extra [B, C, C] gives [A, B, C, C].
         */
        protected <T> Vector<T> addNewOnly(Vector<T> base, Vector<T> extra) {
            Vector<T> merged = (Vector<T>) base.clone();
            Enumeration<T> en = extra.elements();
            while (en.hasMoreElements()) {
                T o = en.nextElement();
                if (!base.contains(o)) {
                    merged.add(o);
                }
            }
            return merged;
        }

	
	/**
	 * Null until doHierarchyDump has handled at least one hierarchy entry; once set, later
	 * doHierarchyDump calls return at once, so the dump attributes are added only once. With no
	 * hierarchy entries it stays null.
	 */
	private Vector<Attribute> hdump = null;
	ArrayList<Contributor> contributors;
	List<String> categories;
	public void doHierarchyDump(){
		if(hdump!=null)return;
		Iterator it = hierarchys.iterator();
		while(it.hasNext()){
			HierarchyInfo o = (HierarchyInfo)it.next();
			// Set before doRecHierDump is called, so that call's own null check does not re-enter
			// doHierarchyDump. A fresh vector is created for each entry, so afterwards hdump holds
			// only the last entry's attributes.
			hdump = new Vector<Attribute>();
			Vector<Attribute> v = doRecHierDump(o.getClas());
			Iterator attrIt = v.iterator();
			while(attrIt.hasNext()){
				Attribute at = (Attribute)attrIt.next();
				addAttribute(at);
				
				hdump.add(at);
			}
		}
	}
	/**
	 * For each hierarchy entry whose class matches hierClass ignoring case, this builds an
	 * attribute holding this object's first name, its entID and the entry's level. When the entry
	 * has a parent, the parent's dump for the same class comes first, so the list runs from the
	 * top of the chain down. Example: Journal to Year to Volume, all of class c, gives [Journal,
	 * Year, Volume]. At least one name is required, because names.get(0) is read.
	 */
	public Vector<Attribute> doRecHierDump(String hierClass){
		// An outside call made before any dump first runs doHierarchyDump, which also adds the
		// dump attributes to this object.
		if(hdump == null)doHierarchyDump();
		Vector<Attribute> v = new Vector<Attribute>();
		Iterator it = hierarchys.iterator();
		while(it.hasNext()){
			HierarchyInfo o = (HierarchyInfo)it.next();
			if(o.getClas().equalsIgnoreCase(hierClass)){
				if(o.getParent() != null){
					v = o.getParent().doRecHierDump(hierClass);
					Attribute at = new Attribute("hierachy.dump",entID);
					at.addSubAttribute(new Attribute("hierarchy.dump.name",names.get(0).content));
					at.addSubAttribute(new Attribute("hierarchy.dump.id",entID));
					at.addSubAttribute(new Attribute("hierarchy.dump.level",o.getLevel()));
					v.add(at);
					
					
				}
				else{
					Attribute at = new Attribute("hierachy.dump",entID);
					at.addSubAttribute(new Attribute("hierarchy.dump.name",names.get(0).content));
					at.addSubAttribute(new Attribute("hierarchy.dump.id",entID));
					at.addSubAttribute(new Attribute("hierarchy.dump.level",o.getLevel()));
					v.add(at);
				}
				
			}
		}
		return v;
	}
        /**
         * list of all entities that have to be added.
         * It includes this entity, its hierarchy parents and its contributors.
         * @return vector of entities to add
         */
	public Vector<VirlibObject> whatAdd(){
		Vector<VirlibObject> v = new Vector<VirlibObject>();
		Iterator it = hierarchys.iterator();
		v.add(this);
		while(it.hasNext()){
			HierarchyInfo o = (HierarchyInfo)it.next();
			// Each parent returns its own closure (itself, its parents and its contributors), so a
			// parent shared by several entries appears once. Null entries and entries without a
			// parent are skipped.
			if(o!=null && o.getParent() != null)v = addNewOnly(v, o.getParent().whatAdd());
			
		}
		it = contributors.iterator();
		while(it.hasNext()){
			v = addNewOnly(v,((Contributor)it.next()).whatAdd());
			
		}
		return v;
	}
        /**
         * This method collects this entity and its hierarchy parents which have not been written before.
         * @see VirlibObjectWriter
         * @return entities to write.
         */
	public Vector<VirlibObject> whatWrite(){
		Vector<VirlibObject> v = new Vector<VirlibObject>();
		// An object already written is left out, but its parents are still visited, so an
		// unwritten parent of a written child is still returned.
		if(!written)v.add(this);
		Iterator it = hierarchys.iterator();
		while(it.hasNext()){
			HierarchyInfo o = (HierarchyInfo)it.next();
			if(o!=null && o.getParent() != null)v = addNewOnly(v, o.getParent().whatWrite());
			
		}
		return v;
	}
	/**
	 * A contributor equal to one already present is ignored, so the list holds no duplicates by
	 * equals.
	 */
	public void addContributor(Contributor cont){
		Iterator it = contributors.iterator();
		while(it.hasNext()){
			if(((Contributor)it.next()).equals(cont))return;
		}
		contributors.add(cont);
	}
	public ArrayList getContributors(){
		return contributors;
	}
	public void addCategory(String id){
	        categories.add(id);
	}
	public List getCategories(){
		return categories;
	}
	public void addRelation(Relation r){
	    relations.add(r);
	}
	public List getRelations() {
            return relations;
        }
}
