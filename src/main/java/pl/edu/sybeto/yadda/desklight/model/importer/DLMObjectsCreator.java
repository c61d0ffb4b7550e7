package pl.edu.sybeto.yadda.desklight.model.importer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentException;
import org.springframework.util.StringUtils;

import pl.edu.sybeto.yadda.desklight.model.Address;
import pl.edu.sybeto.yadda.desklight.model.Affiliation;
import pl.edu.sybeto.yadda.desklight.model.AttributeNode;
import pl.edu.sybeto.yadda.desklight.model.AttributedDate;
import pl.edu.sybeto.yadda.desklight.model.AttributedString;
import pl.edu.sybeto.yadda.desklight.model.Citation;
import pl.edu.sybeto.yadda.desklight.model.Content;
import pl.edu.sybeto.yadda.desklight.model.ContentFile;
import pl.edu.sybeto.yadda.desklight.model.Contributor;
import pl.edu.sybeto.yadda.desklight.model.CustomDate;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.ElementLevel;
import pl.edu.sybeto.yadda.desklight.model.Fulltext;
import pl.edu.sybeto.yadda.desklight.model.Hierarchy;
import pl.edu.sybeto.yadda.desklight.model.HierarchyLevelIdSupport;
import pl.edu.sybeto.yadda.desklight.model.Identified;
import pl.edu.sybeto.yadda.desklight.model.Identifier;
import pl.edu.sybeto.yadda.desklight.model.IdentifierClass;
import pl.edu.sybeto.yadda.desklight.model.Institution;
import pl.edu.sybeto.yadda.desklight.model.KeywordSet;
import pl.edu.sybeto.yadda.desklight.model.Level;
import pl.edu.sybeto.yadda.desklight.model.LocalizedString;
import pl.edu.sybeto.yadda.desklight.model.LocalizedStringSet;
import pl.edu.sybeto.yadda.desklight.model.Person;
import pl.edu.sybeto.yadda.desklight.model.Personality;
import pl.edu.sybeto.yadda.desklight.model.Relation;
import pl.edu.sybeto.yadda.desklight.model.reference.ExternalReferenceFactory;
import pl.edu.sybeto.yadda.desklight.model.reference.MockExternalReferenceFactory;
import pl.edu.sybeto.yadda.service.catalog.dataproviders.XmlDataProvider;
import pl.edu.sybeto.yadda.types.xml.TypesParser;

/**
 * Factory class used to recreate objects stored as Maps. Maps are built based
 * on objects parsed from external xml files using xDP.
 */
@Deprecated
public class DLMObjectsCreator {

    private ExternalReferenceFactory referenceFactory = new MockExternalReferenceFactory();

    /**
     * init() runs from this class's constructor, before any subclass field initialisers. A
     * subclass that assigns a different path in a field initialiser must call init() again, or the
     * default types file stays loaded.
     */
    protected String typesClassPath = "classpath:pl/edu/sybeto/yadda/types/xml/types-bwmeta-1_0.xml";

    protected XmlDataProvider xDP;

    private static Log log = LogFactory.getLog(DLMObjectsCreator.class);

    /**
     * Loading the types definition happens here, so construction fails or succeeds with it.
     */
    public DLMObjectsCreator() {
	init();
    }

    /**
         * Loads type file, stored at <code>typesClassPath</code> and
         * initializes <code>xDP</code>. Called as result of no-args
         * constructor automatically.
         */
    public void init() {
	log.trace("Init method called, types path is: " + typesClassPath);
	TypesParser parser = new TypesParser();
	// xDP is replaced on every call, so rerunning init() after changing typesClassPath takes
	// effect for later loads.
	xDP = new XmlDataProvider(parser.parseDefinition(typesClassPath), true);
    }

    public ExternalReferenceFactory getReferenceFactory() {
        return referenceFactory;
    }

    public void setReferenceFactory(ExternalReferenceFactory referenceFactory) {
        this.referenceFactory = referenceFactory;
    }
    
    /**
     * Hook for subclasses to map a class id to a reference. By default the id is returned
     * unchanged, so both values set on an Identifier are the same string.
     */
    protected String buildReference(String id) {
        return id;
    }

    /**
     * Recreates object out of provided external xml file, which is represented
     * by InputStream, using xDP to obtain Map object mirroring structure of
     * element nodes of given xml node. Map obtain in such manner is used to
     * rebuild Object.
     * 
     * @param is
     *            InputStream which provides data in xml format
     * @param len
     *            Not used
     * @return object stored in xml file processed, eg. Person, Institution,
     *         Element etc.
     * @throws IOException
     *             if I/O troubles while obtaining data from file
     * @throws DocumentException
     *             if xml internal structure is malformed
     */
    public Object loadObject(InputStream is, int len) throws IOException, DocumentException {
	InputStream input = null;
	Object res = null;
	// Input is gathered in 1024-byte chunks and then joined into one array.
	int bs = 1024;
	List<byte[]> out = new ArrayList<byte[]>();
	int ll = 0;
	int off = 0;
	byte buf[] = new byte[bs];
	// Each read asks only for the space left in the current chunk. A chunk is stored once full,
	// and the loop ends when read returns -1.
	while ((ll = is.read(buf, off, buf.length - off)) >= 0) {
	    off += ll;
	    if (off == buf.length) {
		out.add(buf);
		buf = new byte[bs];
		off = 0;
	    }
	}
	// The partly filled chunk is always appended, even when it holds zero bytes. So out is never
	// empty here and the size check below always passes.
	out.add(buf);
	if (out.size() > 0) {
	    // The last chunk holds only off bytes. For 2500 input bytes: two full chunks are stored,
	    // the third holds off = 452, and the array size is 1024 * (3 - 1) + 452 = 2500.
	    buf = new byte[bs * (out.size() - 1) + off];
	    int o = 0;
	    for (int i = 0; i < out.size(); i++) {
		// Full chunks copy bs bytes and the last copies only off. When input ends exactly on a
		// chunk boundary, the last chunk copies nothing.
		System.arraycopy(out.get(i), 0, buf, o, i < out.size() - 1 ? bs : off);
		o += bs;
	    }
	    input = new ByteArrayInputStream(buf);
	    res = loadObject(input);
	}
	return res;
    }

    public Object loadObject(Reader r) throws IOException, DocumentException {
	Object res = null;
	Map resultMap = xDP.parseResources(r);
	res = mapToDLM(resultMap);
	return res;
    }

    /**
     * Recreates object out of provided external xml file, which is represented
     * by InputStream, using xDP to obtain Map object mirroring structure of
     * element nodes of given xml node. Map obtain in such manner is used to
     * rebuild Object.
     * 
     * @param is
     *            InputStream which provides data in xml format
     * @return object stored in xml file processed, eg. Person, Institution,
     *         Element etc.
     * @throws IOException
     *             if I/O troubles while obtaining data from file
     * @throws DocumentException
     *             if xml internal structure is malformed
     */
    public Object loadObject(InputStream is) throws IOException, DocumentException {
	Object res = null;
	Map resultMap = xDP.parseResources(is);
	res = mapToDLM(resultMap);
	return res;
    }

    /**
     * Recreates object out of provided external xml file, which is represented
     * by File, using xDP to obtain Map object mirroring structure of element
     * nodes of given xml node. Map obtain in such manner is used to rebuild
     * Object.<br>
     * File path must point to existing file with proper schema format, as
     * specified by <code>typesClassPath</code>.
     * 
     * @param path
     *            path to external xml file
     * @return object stored in xml file processed, eg. Person, Institution,
     *         Element etc.
     * @throws DocumentException
     *             if xml internal structure is malformed
     */
    public Object loadObject(File path) throws DocumentException {
	Object res = null;
	Map resultMap = xDP.parseResources(path);
	res = mapToDLM(resultMap);
	return res;
    }

    /**
     * Helper method, attempts to create object based on <code>source</code>
     * map, by retrieving first the object type from source map, so it builds
     * actual object properly.
     * 
     * @param source
     *            source map rebuild object should be based on (eg. coming from
     *            xml)
     * @return rebuild object (eg. Person, Institution etc.) or
     *         <code>null</code> if map provided cannot be parsed
     */
    public Object mapToDLM(Map source) {
	Object res = null;
	if (source != null) {
	    // The parser stores the root element name under this key, and it selects which object to
	    // rebuild.
	    String type = (String) source.get("__ROOT_NODE_NAME");
	    if (type != null) {
		res = mapToDLM(source, type);
	    } else {
		// A map without a root name yields null, as does a null map.
		log.warn("No object type in the map fund.");
	    }
	}
	return res;
    }

    /**
     * Attempts to rebuild object from source Map, using information about type
     * of object it should rebuild, eg. "person" value for Map build from xml
     * representing Person object. Invokes proper <i>recreate</i> method,
     * delegating to them whole work.
     * 
     * @param source
     *            Map source map rebuild object should be based upon
     * @param type
     *            String type of object to be rebuild, eg. "person" for Person
     *            object to be rebuild
     * @return Object rebuild object
     */
    @SuppressWarnings("unchecked")
    public Object mapToDLM(Map source, String type) {
	Object res = null;
	// type must not be null, since compareTo is called on it. Both callers in this class pass a
	// non-null name.
	if (type.compareTo("element") == 0) {
	    res = recreateElement(source);
	} else if (type.compareTo("person") == 0) {
	    res = recreatePerson(source);
	} else if (type.compareTo("institution") == 0) {
	    res = recreateInstitution(source);
	} else if (type.compareTo("hierarchy-class") == 0) {
	    res = recreateHierarchyClass(source);
	} else if (type.compareTo("level") == 0) {
	    res = recreateLevel(source);
	} else if (type.compareTo("id-class") == 0) {
	    res = recreateIdentifierClass(source);
	} else if (type.compareTo("category-class") == 0 || type.compareTo("category") == 0) {
	    // categories are not rebuilt
	} else if (type.compareTo("bwmeta") == 0) {
	    res = recreateBwmeta(source);
	} else {
	    // Unknown types yield null rather than an exception.
	    log.warn("Unknown object type while trying to rebuild object.");
	}
	return res;
    }

    /**
     * Rebuilds list of object based on source map, which represents whole
     * contents of file provided by importer unit.
     * 
     * @param source
     *            Map map built while parsing xml file with use of xDP
     * @return list of objects, rebuild one-by-one (which are not neccessarily
     *         related to each other in any manner)
     */
    @SuppressWarnings("unchecked")
    List<Object> recreateBwmeta(Map source) {
	List<Object> items = new LinkedList<Object>();
	for (Object element : source.entrySet()) {
	    Map.Entry entry = (Map.Entry) element;
	    // "[c]" marks a child collection. Each map in a list is dispatched by the key minus the
	    // prefix, so "[c]person" becomes "person". A single map is dispatched by its own root node
	    // name.
	    if (entry.getKey().toString().startsWith("[c]")) {
		Object value = entry.getValue();
		if (value instanceof List) {
		    for (Object item : (List) value) {
			// Null results, such as categories or unknown types, are still added, so the returned
			// list can hold nulls.
			items.add(mapToDLM((Map) item, entry.getKey().toString().substring("[c]".length())));
		    }
		} else if (value instanceof Map) {
		    items.add(mapToDLM((Map) value));
		}
	    }
	}
	return items;
    }

    @SuppressWarnings("unchecked")
    Address recreateAddress(Map source) {
	if (source == null) {
	    return null;
	}
	Address address = new Address();
	address.setCity((String) source.get("city"));
	address.setCountry((String) source.get("country"));
	address.setPost((String) source.get("post"));
	address.setPostCode((String) source.get("post-code"));
	address.setStreet((String) source.get("street"));
	address.setText((String) source.get("address"));
	return address;
    }

    @SuppressWarnings("unchecked")
    List<AttributedString> recreateAttributedStrings(List l, String keyName, String valName) {
	List<AttributedString> res = null;
	if (l != null && !l.isEmpty()) {
	    res = new ArrayList<AttributedString>();
	    for (Object object : l) {
		Map<String, String> m = (Map) object;
		AttributedString as = new AttributedString(m.get(keyName), m.get(valName));
		res.add(as);

	    }
	}
	return res;
    }

    /**
     * Builds <code>Contributor</code> object basing on <code>source</code>
     * Map, which is obtained from xml with use of xDP. Names of keys are set
     * accordingly to xml provided by XSL schemes of Yadda.
     * 
     * @param source
     *            Map map obtained from XML with use of xDP
     * @return Contributor object containing data pulled from passed Map
     * @see #extractPersonalityReference(Map)
     */
    @SuppressWarnings("unchecked")
    public Contributor recreateContributor(Map source) {
	if (source == null) {
	    return null;
	}
	Contributor contributor = new Contributor();
	contributor.setRole((String) source.get("role"));
	contributor.setText((String) source.get("title"));
	contributor.setIndex((String) source.get("index"));
	contributor.setExtId(extractPersonalityReference(source));
	if (contributor.getExtId() != null) {
	    contributor.setExtId(contributor.getExtId());
	}
	List attrs = recreateAttributesList((List) source.get("[c]attribute"));
	// recreateAttributesList never returns null, so the copy always receives a list.
	contributor.setAttributes(new ArrayList<AttributeNode>(attrs));
	List affs = (List) source.get("[c]affiliation");
	// Affiliations are only set when the source lists at least one.
	if (affs != null && (!affs.isEmpty())) {
	    contributor.setAffiliations(parseObjectList(affs, affiliationBuilder));
	}
	return contributor;
    }

    /**
     * Retrieves from Map one of the predefined attributes which provides
     * Identify object ID for some other object.
     * 
     * @param m
     *            source map in which to look for id reference attribute
     * @return String if any of the attributes is found, or null if not
     */
    @SuppressWarnings("unchecked")
    protected String extractPersonalityReference(Map m) {
	String res = null;
	// "person-ref" takes precedence over "institution-ref" when both are present.
	Map refMap = (Map) m.get("person-ref");
	if (refMap == null) {
	    refMap = (Map) m.get("institution-ref");
	}
	if (refMap != null) {
	    String id = (String) refMap.get("ref");
	    res = id;
	}
	return res;
    }

    @SuppressWarnings("unchecked")
    private Affiliation recreateAffiliation(Map value) {
	Affiliation res = null;
	if (value != null && (!value.isEmpty())) {
	    String text = null;
	    String ref = extractPersonalityReference(value);
	    ref = extractPersonalityReference(value);
	    res = new Affiliation();
	    res.setRefersExtId(ref);
	    List<AttributeNode> attrs = recreateAttributesList((List) value.get("[c]attribute"));
	    res.setAttributes(attrs);
	}
	return res;
    }

    /**
     * Builds <code>Element</code> object basing on <code>source</code> Map,
     * which is obtained from xml with use of xDP. Names of keys are set
     * accordingly to xml provided by XSL schemes of Yadda.
     * 
     * @param source
     *            Map map obtained from XML with use of xDP
     * @return Element object containing data pulled from passed Map
     */
    @SuppressWarnings("unchecked")
    public Element recreateElement(Map source) {
	if (source == null) {
	    return null;
	}
	Element element = new Element();
	recreateIdentified(source, element);
	element.setLanguages(prepareElementLanguages((String) source.get("langs")));
	element.setNotes(recreateLocalizedStringSet((List) source.get("[c]note"), "note"));
	Map<String, List<String>> keywordsMap = prepareElementKeywords((List) source.get("[c]keywords"));
	List<KeywordSet> kws = new ArrayList<KeywordSet>();
	// HashMap iteration order is not the source order, so keyword sets come out in no fixed
	// language order.
	for (String lang : keywordsMap.keySet()) {
	    kws.add(new KeywordSet(lang, keywordsMap.get(lang)));
	}
	element.setKeywords(kws);
	element.setDates(prepareDates((List) source.get("[c]date")));
	ArrayList<Contributor> contributors = new ArrayList<Contributor>(prepareContributors((List) source.get("[c]contributor")));
	// Contributors are reordered by Contributor's natural order, not kept in source order.
	Collections.sort(contributors);
	element.setContributors(contributors);
	element.setAttributes(recreateAttributesList((List) source.get("[c]attribute")));
	List<ElementLevel> elementLevels = prepareElementLevels((List) source.get("[c]hierarchy"));
	// Levels are only set when at least one is built; otherwise the Element keeps its own default.
	if (elementLevels != null && elementLevels.size() > 0) {
	    element.setLevels(elementLevels);
	}
	List idMaps = (List) source.get("[c]id");
	List<Identifier> ifiers = parseObjectList(idMaps, identifierBuilder);
	if (ifiers != null) {
	    element.setIdentifiers(ifiers);
	}

	List<Relation> relations = parseObjectList((List) source.get("[c]relations"), realtionBuilder);
	if (relations != null && relations.size() > 0) {
	    element.setRelations(relations);
	}
	List<Citation> cites = new ArrayList<Citation>();
	List rels = (List) source.get("[c]references");
	if (rels != null) {
	    for (Object map : rels) {
		List<Citation> cs = recreateCitations((Map) map);
		if (cs != null) {
		    cites.addAll(cs);
		}
	    }
	}
	// cites is never null, so this only skips setting an empty list.
	if (cites != null && (!cites.isEmpty())) {
	    element.setCitations(cites);
	}
	List<Content> contents = parseObjectList((List) source.get("[c]contents"), new ObjectBuilder<Content>() {
	    public Content buildObject(Map value) {
		return recreateContent(value);
	    }

	});
	if (contents != null && (!contents.isEmpty())) {
	    element.setContents(contents);
	}
	List<Fulltext> fulltexts = parseObjectList((List) source.get("[c]fulltext"), new ObjectBuilder<Fulltext>() {
	    public Fulltext buildObject(Map value) {
		return recreateFulltext(value);
	    }

	});
	// Set even when null, unlike contents above, which are only set when non-empty.
	element.setFulltexts(fulltexts);
	return element;
    }

    /**
     * Builds <code>Identifier</code> object basing on <code>m</code>
     * Map, which is obtained from xml with use of xDP. Names of keys are set
     * accordingly to xml provided by XSL schemes of Yadda.
     * 
     * @param m
     *            Map obtained from XML with use of xDP
     * @return Identifier object containing data pulled from passed Map
     */
    private Identifier recreateIdentifier(Map m) {
	Identifier res = null;
	if (m != null) {
	    String cl = (String) m.get("class");
	    String v = (String) m.get("id");
	    // The first argument goes through buildReference, while the raw class id is also kept
	    // separately.
	    res = new Identifier(buildReference(cl), v);
	    res.setIdentifierClassExtId(cl);
	}
	return res;
    }

    /**
     * Builds <code>Fulltext</code> object basing on <code>m</code> Map,
     * which is obtained from xml with use of xDP. Names of keys are set
     * accordingly to xml provided by XSL schemes of Yadda.
     * 
     * @param m
     *            Map obtained from XML with use of xDP
     * @return Fulltext object containing data pulled from passed Map
     */
    @SuppressWarnings("unchecked")
    private Fulltext recreateFulltext(Map m) {
	if (m == null || m.isEmpty()) {
	    return null;
	}
	Fulltext res = new Fulltext();
	List locations = (List) m.get("[c]location");
	if (locations != null) {
	    List<ContentFile> files = parseObjectList(locations, new ObjectBuilder<ContentFile>() {
		public ContentFile buildObject(Map value) {
		    return recreateContentFile(value);
		}
	    });
	    res.setLocations(new ArrayList<ContentFile>(files));
	}
	return res;
    }

    /**
     * Builds <code>Content</code> object basing on <code>m</code> Map,
     * which is obtained from xml with use of xDP. Names of keys are set
     * accordingly to xml provided by XSL schemes of Yadda.
     * 
     * @param m
     *            Map obtained from XML with use of xDP
     * @return Content object containing data pulled from passed Map
     */
    @SuppressWarnings("unchecked")
    private Content recreateContent(Map m) {
	Content res = null;
	if (m != null && (!m.isEmpty())) {
	    res = new Content();
	    String index = (String) m.get("index");
	    // A missing index reaches Integer.parseInt as null and throws NumberFormatException. It is
	    // logged the same way as a malformed number, and the default index is kept.
	    try {
		int idx = Integer.parseInt(index);
		res.setIndex(idx);
	    } catch (NumberFormatException nfe) {
		log.warn("Illegal number format while parsing content index, value=" + index, nfe);
	    }
	    String type = (String) m.get("name");
	    if (type != null) {
		res.setType(type);
	    }
	    List locations = (List) m.get("[c]location");
	    if (locations != null) {
		List<ContentFile> files = parseObjectList(locations, new ObjectBuilder<ContentFile>() {
		    public ContentFile buildObject(Map value) {
			return recreateContentFile(value);
		    }
		});
		res.setLocations(new ArrayList<ContentFile>(files));
	    }
	}
	return res;
    }

    /**
     * Builds <code>ContentFile</code> object basing on <code>m</code>
     * Map, which is obtained from xml with use of xDP. Names of keys are set
     * accordingly to xml provided by XSL schemes of Yadda.
     * 
     * @param m
     *            Map obtained from XML with use of xDP
     * @return ContentFile object containing data pulled from passed Map
     */
    @SuppressWarnings("unchecked")
    private ContentFile recreateContentFile(Map m) {
	ContentFile res = null;
	if (m != null && (!m.isEmpty())) {
	    res = new ContentFile();
	    res.setName((String) m.get("name"));
	    Map fmap = (Map) m.get("format");
	    if (fmap != null && (!fmap.isEmpty())) {
		res.setFormatText((String) fmap.get("format"));
		res.setMimeType((String) fmap.get("type"));
		String size = (String) fmap.get("size");
		if (size != null) {
		    try {
			long s = Long.parseLong(size);
			res.setLength(s);
		    } catch (NumberFormatException nfe) {
			log.warn("Illegal number format while parsing content size, value=" + size, nfe);
		    }
		}
	    }
	    Map lmap = (Map) m.get("localisation");
	    if (lmap != null && (!lmap.isEmpty())) {
		String localization = (String) lmap.get("localisation");
		res.setAddress(localization);
		String type = (String) lmap.get("type");
		// Only "URI" and "URL" are taken from the source. Any other type is inferred instead:
		// "a/b" gives URI and "abc" gives YaddaExtID. On this path "localisation" must be present,
		// or indexOf throws NullPointerException.
		if ("URI".equals(type) || "URL".equals(type)) {
		    res.setAddressType(type);
		} else {
		    if (localization.indexOf("/") < 0) {
			res.setAddressType("YaddaExtID");
		    } else {
			res.setAddressType("URI");
		    }
		}
		String remote = (String) lmap.get("remote");
		// Only the exact value "yes" marks a file as remote. A missing or different value gives
		// false.
		res.setRemote("yes".equals(remote));
	    }
	    List smaps = (List) m.get("[c]signature");
	    // Signatures are a container, so they sit under "[c]signature". recreateAttributedStrings
	    // returns null for a missing or empty list.
	    res.setSignatures(recreateAttributedStrings(smaps, "type", "signature"));
	}
	return res;

    }

    /**
     * Processes all of <code>ElementLevel</code> objects inside of
     * <code>Element</code>, constructs proper and valid list of objects.
     * 
     * @param hierarchies
     *            List list of processed ElementLevel objects (mapped as Maps)
     * @return List of valid ElementLevel objects or null if no valid <code>ElementLevel</code>
     *         is provided
     */
    @SuppressWarnings("unchecked")
    private List<ElementLevel> prepareElementLevels(List hierarchies) {
	List<ElementLevel> resultElementLevels;
	if (hierarchies == null || hierarchies.size() == 0) {
	    return null;
	}
	resultElementLevels = new ArrayList<ElementLevel>();
	Iterator iter = hierarchies.iterator();
	ElementLevel currentElementLevel;
	while (iter.hasNext()) {
	    currentElementLevel = recreateElementLevel((Map) iter.next());
	    if (currentElementLevel != null) {
		resultElementLevels.add(currentElementLevel);
	    }
	}
	return resultElementLevels;
    }

    /**
     * Adds all of <code>Contributor</code> objects included in
     * <code>Element</code>, constructs proper and valid list of objects.
     * 
     * @param contributors
     *            List of processed Contributor objects (mapped as Maps)
     * @return List list of valid Contributor objects
     */
    @SuppressWarnings("unchecked")
    private List<Contributor> prepareContributors(List<Map> contributors) {
	List<Contributor> resultContributors = new ArrayList<Contributor>();
	Contributor currentContributor;
	if (contributors != null) {
	    for (Map m : contributors) {
		currentContributor = recreateContributor(m);
		if (currentContributor != null) {
		    resultContributors.add(currentContributor);
		}

	    }
	}
	return resultContributors;
    }

    /**
     * Processes all of <code>AttributedDate</code> objects included in
     * <code>Element</code>, constructs proper and valid list of objects.
     * 
     * @param dates
     *            List list of processed AttributedDate objects (mapped as Maps)
     * @return List of valid <code>AttributedDate</code> objects or null if no
     *         valid <code>AttributedDate</code> is provided
     */
    @SuppressWarnings("unchecked")
    private List<AttributedDate> prepareDates(List dates) {
	List<AttributedDate> resultDates;
	if (dates == null || dates.size() == 0) {
	    return null;
	}
	resultDates = new ArrayList<AttributedDate>();
	Iterator iter = dates.iterator();
	AttributedDate ad;
	while (iter.hasNext()) {
	    Map date = (Map) iter.next();
	    ad = recreateAttributedDate(date);
	    if (ad != null) {
		resultDates.add(ad);
	    }
	}
	return resultDates;
    }

    /**
     * Attempts to build <code>AttributedDate</code> object using information
     * obtained from Map. Values of keys MUST be the same as in Yadda schemes
     * for desklight. Date types are determined during this operation. Note that
     * date types pass from map will be reused without check, so it is relied
     * upon schema processor to determine whether date type if valid.
     * 
     * @param m
     *            Map source map
     * @return AttributedDate object or null if no valid parameters found.
     * @see CustomDate#tryParseSplit(String)
     * @see CustomDate#tryParseDate(String)
     * @see CustomDate#CustomDate(String)
     */
    private AttributedDate recreateAttributedDate(Map m) {
	AttributedDate res = null;
	String attr = (String) m.get("type");
	String dateStr = (String) m.get("date");
	CustomDate from = null;
	CustomDate to = null;
	if (dateStr != null) {
	    dateStr = dateStr.trim();
	    // A non-null array from tryParseSplit is read as a from/to pair. Otherwise a single date
	    // is parsed, and text that fails is kept as a freeform CustomDate rather than dropped.
	    CustomDate[] cds = CustomDate.tryParseSplit(dateStr);
	    if (cds != null) {
		from = cds[0];
		to = cds[1];
	    } else {
		try {
		    from = CustomDate.tryParseDate(dateStr);
		} catch (ParseException pe) {
		    log.warn("Unexpected date format: " + dateStr + ", accepting as freeform.");
		    from = new CustomDate(dateStr);
		}
	    }
	}
	// A missing "date" leaves from null, so no AttributedDate is built and prepareDates skips the
	// entry. For single dates to stays null.
	if (from != null) {
	    res = new AttributedDate(attr, from, to);
	}
	return res;
    }

    /**
     * Builds <code>AttributeNode</code> object with value obtained from
     * <code>Map</code>. Child attributes under key "[c]attribute" are built
     * with recreateAttributesList.
     * 
     * @param mp
     *            Map map which contains data needed to build an <code>AttributeNode</code>
     *            object
     * @return AttributeNode object
     * @see #recreateAttributesList(List)
     */
    @SuppressWarnings("unchecked")
    private AttributeNode recreateAttribute(Map mp) {
	AttributeNode res = null;
	String key = (String) mp.get("key");
	String value = (String) mp.get("value");
	List chldr = (List) mp.get("[c]attribute");
	List<AttributeNode> can = recreateAttributesList(chldr);
	// An empty child list collapses to null, so leaf nodes carry no children list.
	if (can.size() == 0) {
	    can = null;
	}
	// A node with no key, no value and no children yields null.
	if (key != null || value != null || can != null) {
	    res = new AttributeNode(key, value, can);
	}
	return res;
    }

    /**
     * Builds list of <code>AttributeNode</code> objects, with use of
     * recreateAttribute for every entry.
     * 
     * @param attributes
     *            list List list containing entries sufficient to build single
     *            attribute
     * @return List<AttributeNode> list of built <code>AttributeNode</code>
     *         objects
     */
    @SuppressWarnings("unchecked")
    private List<AttributeNode> recreateAttributesList(List attributes) {
	// Never returns null. A null input gives an empty list, which the callers copying or sizing it
	// depend on.
	List<AttributeNode> res = new ArrayList<AttributeNode>();
	if (attributes != null) {
	    for (Object o : attributes) {
		Map mp = (Map) o;
		AttributeNode nd = recreateAttribute(mp);
		// Unlike parseObjectList, null nodes are not filtered out here.
		res.add(nd);
	    }
	}
	return res;
    }

    /**
     * Processes all of <code>KeywordSet</code> objects inside of
     * <code>Element</code>, grouping keywords by language.
     * 
     * @param keywords
     *            List list of processed KeywordSet objects (mapped as Maps)
     * @return Map of keyword lists keyed by language, empty if no keywords
     *         are provided
     */
    @SuppressWarnings("unchecked")
    private Map<String, List<String>> prepareElementKeywords(List keywords) {
	// HashMap accepts a null key, so keywords entries without "lang" are grouped under null.
	Map<String, List<String>> res = new HashMap<String, List<String>>();
	if (keywords != null) {
	    for (Object o : keywords) {
		Map m = (Map) o;
		String lang = (String) m.get("lang");
		List ks = (List) m.get("[c]k");
		if (ks != null) {
		    List<String> resWords = new ArrayList<String>();
		    for (Object elem : ks) {
			Map mp = (Map) elem;
			if (mp != null) {
			    String k = (String) mp.get("k");
			    if (k != null) {
				resWords.add(k);
			    }
			}
		    }
		    if (resWords.size() > 0) {
			// Keyword groups that share a language merge into one list, keeping their source
			// order.
			if (!res.containsKey(lang)) {
			    res.put(lang, resWords);
			} else {
			    res.get(lang).addAll(resWords);
			}
		    }
		}
	    }
	}
	return res;
    }

    /**
     * Adds all of <code>Citation</code> objects included in
     * <code>Element</code> based on fields "[c]id", "[c]element-ref" and
     * "[c]cite". Sort out result according to <code>Citation</code>'s
     * comparator.
     * 
     * @param m
     *            Map mapped Element
     * @return List of valid <code>Citation</code> objects or an empty list
     */
    @SuppressWarnings("unchecked")
    private List<Citation> recreateCitations(Map m) {
	List<Citation> res = new ArrayList<Citation>();
	if (m != null) {
	    List<Identifier> ifiers = parseObjectList((List) m.get("[c]id"), identifierBuilder);
	    if (ifiers != null) {
		for (Identifier identifier : ifiers) {
		    Citation c = new Citation();
		    c.setReferenceIdentifier(identifier);
		    res.add(c);
		}
	    }
	    List<String> references = parseObjectList((List) m.get("[c]element-ref"), referenceBuilder);
	    if (references != null) {
		for (String s : references) {
		    Citation c = new Citation();
		    c.setReferenceExtId(s);
		    res.add(c);
		}
	    }
	    List<Citation> clis = parseObjectList((List) m.get("[c]cite"), new ObjectBuilder<Citation>() {
		public Citation buildObject(Map value) {
		    return rebuildCitation(value);
		}
	    });
	    if (clis != null) {
		res.addAll(clis);
	    }
	    // Citations from "[c]id", "[c]element-ref" and "[c]cite" are merged into Citation's
	    // natural order. Collections.sort is stable, so equal entries keep this insertion order.
	    Collections.sort(res);
	}
	return res;
    }

    /**
     * Does the job for <code>recreateCitations</code> to build <code>Citation</code>
     * object. The cited reference is taken either from "id" or from
     * "element-ref".
     * 
     * @param m
     *            Map map which represents Citation of an Element obtained from
     *            XML with use of xDP parser
     * @return Citation object or null if not built
     */
    @SuppressWarnings("unchecked")
    private Citation rebuildCitation(Map m) {
	Citation res = null;
	if (m != null && (!m.isEmpty())) {
	    res = new Citation();
	    res.setText((String) m.get("text"));
	    res.setUrl((String) m.get("url"));
	    res.setIndex((String) m.get("index"));
	}
	// When both keys are present, "id" wins over "element-ref".
	if (m.containsKey("id")) {
	    Identifier id = recreateIdentifier((Map) m.get("id"));
	    res.setReferenceIdentifier(id);
	} else if (m.containsKey("element-ref")) {
	    String ref = recreateReference((Map) m.get("element-ref"));
	    res.setReferenceExtId(ref);

	}
	return res;
    }

    /**
     * Splits String into String tokens, with use of spring's
     * <code>StringUtils</code> and returns the result as List of Strings
     * 
     * @param langsStr
     *            String string to be splitted an converted to collection of
     *            strings
     * @return List list of strings containing tokens of input String
     */
    private List<String> prepareElementLanguages(String langsStr) {
	// Splits on space, tab and newline. Spring's two-argument form trims tokens and drops empty
	// ones, so "pl  en\tde" gives [pl, en, de].
	String[] strArray = StringUtils.tokenizeToStringArray(langsStr, " \t\n");
	if (strArray != null) {
	    // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
	    // remove languages.
	    return Arrays.asList(strArray);
	}
	return null;
    }

    @SuppressWarnings("unchecked")
    private Relation recreateRelation(Map map) {
	Relation res = null;
	if (map != null) {
	    String type = (String) map.get("type");
	    List<Identifier> ids = parseObjectList((List) map.get("[c]id"), identifierBuilder);
	    List<String> references = parseObjectList((List) map.get("[c]element-ref"), referenceBuilder);
	    res = new Relation();
	    res.setType(type);
	    res.setIdentifiers(ids);
	    // References are added to the relation's existing list instead of replacing it.
	    if (references != null && references.size() > 0) {
		for (String r : references) {
		    res.getReferenceExtIds().add(r);
		}
	    }
	}
	return res;
    }

    /**
     * Builds <code>ElementLevel</code> object basing on <code>source</code>
     * Map, which is obtained from xml with use of xDP. Names of keys are set
     * accordingly to xml provided by XSL schemes of Yadda.
     * 
     * @param source
     *            Map map obtained from XML with use of xDP
     * @return ElementLevel object containing data pulled from passed Map
     * @see #findHierarchyId(String)
     */
    @SuppressWarnings("unchecked")
    ElementLevel recreateElementLevel(Map source) {
	if (source == null) {
	    return null;
	}
	ElementLevel elementLevel = new ElementLevel();
	String levelStr = (String) source.get("level");
	// Without "level" nothing is read and an empty ElementLevel is returned rather than null, so
	// prepareElementLevels still keeps it.
	if (levelStr != null) {
	    elementLevel.setLevelExtId(levelStr);
	    String hierarchyId = findHierarchyId(levelStr);
	    elementLevel.setHierarchyExtId(hierarchyId);
	    Map refMap = (Map) source.get("element-ref");
	    // The parent comes from the "ref" of "element-ref" when present; otherwise it falls back
	    // to the "id" entry of the "id" map.
	    if (refMap != null) {
		String pid = (String) refMap.get("ref");
		elementLevel.setParentExtId(pid);
	    } else {
		refMap = (Map) source.get("id");
		if (refMap != null) {
		    String pid = (String) refMap.get("id");
		    elementLevel.setParentExtId(pid);
		}
	    }
	    Map rangeMap = (Map) source.get("range");
	    if (rangeMap != null) {
		if (rangeMap.get("from") != null) {
		    elementLevel.setRangeFrom(rangeMap.get("from").toString());
		}
		if (rangeMap.get("to") != null) {
		    elementLevel.setRangeTo(rangeMap.get("to").toString());
		}
	    }
	    Map positionMap = (Map) source.get("position");
	    if (positionMap != null && positionMap.get("value") != null) {
		elementLevel.setPosition(positionMap.get("value").toString());
	    }
	}
	return elementLevel;
    }

    /**
     * Resolves id of hierarchy using id of level which.
     * 
     * @param levelId
     *            id of the level, which the hierarchy should be retrieved for
     * @return String id of hierarchy the levelId belongs to
     * @see HierarchyLevelIdSupport
     */
    String findHierarchyId(String levelId) {
	return HierarchyLevelIdSupport.getHierarchyForLevel(levelId);
    }

    @SuppressWarnings("unchecked")
    IdentifierClass recreateIdentifierClass(Map source) {
	if (source == null) {
	    return null;
	}
	IdentifierClass res = new IdentifierClass();
	recreateIdentified(source, res);
	res.setExtId((String) source.get("class"));
	return res;
    }

    @SuppressWarnings("unchecked")
    Hierarchy recreateHierarchyClass(Map source) {
	if (source == null) {
	    return null;
	}
	Hierarchy hierarchy = new Hierarchy();
	recreateIdentified(source, hierarchy);
	hierarchy.setExtId((String) source.get("class"));
	return hierarchy;
    }

    @SuppressWarnings("unchecked")
    protected LocalizedStringSet recreateLocalizedStringSet(List list, String elementName) {
	LocalizedStringSet res = null;
	if (list != null) {
	    res = new LocalizedStringSet();
	    for (Object o : list) {
		Map m = (Map) o;
		LocalizedString ls = recreateLocalizedString(m, elementName);
		String defaultStr = (String) m.get("default");
		// Only the exact value "yes" makes an entry the default. A default entry is not also added
		// to the regular strings.
		if (defaultStr != null && defaultStr.compareTo("yes") == 0) {
		    res.setDefault(ls);
		} else {
		    res.addLocalizedString(ls);
		}
	    }
	}

	return res;
    }

    protected LocalizedString recreateLocalizedString(Map map, String elementName) {
	LocalizedString res = null;
	if (map != null) {
	    String lang = (String) map.get("lang");
	    // A missing lang becomes the empty string, so every LocalizedString carries a non-null
	    // language.
	    if (lang == null) {
		lang = "";
	    }
	    String value = (String) map.get(elementName);
	    res = new LocalizedString(lang, value);
	}
	return res;
    }

    /**
     * Provides generic mapping of attributes represented by the source map
     * to it's respective fields in destination object.
     * 
     * @param source
     *            Map containing all of the attributes matching .xsd schemes of
     *            Yadda
     * @param identified
     *            Destination object
     * @see Identified
     */
    @SuppressWarnings("unchecked")
    void recreateIdentified(Map source, Identified identified) {
	// Null or empty maps leave the target untouched. Keys missing from the source never overwrite
	// values already on the target.
	if (source == null || source.isEmpty()) {
	    return;
	}
	if (source.containsKey("id")) {
	    identified.setExtId((String) source.get("id"));
	}
	if (source.containsKey("version")) {
	    identified.setVersion((String) source.get("version"));
	}
	List listNamesMap = (List) source.get("[c]name");
	List listDescriptionsMap = (List) source.get("[c]description");
	// Names are set whenever the list exists, even empty, while descriptions need at least one
	// entry.
	if (listNamesMap != null) {
	    identified.setNames(recreateLocalizedStringSet(listNamesMap, "name"));
	}
	if (listDescriptionsMap != null && listDescriptionsMap.size() > 0) {
	    identified.setDescriptions(recreateLocalizedStringSet(listDescriptionsMap, "description"));
	}
    }

    @SuppressWarnings("unchecked")
    Level recreateLevel(Map source) {
	Level res = null;
	if (source != null) {
	    res = new Level();
	    recreateIdentified(source, res);
	    String hierarchyId = (String) source.get("hierarchy-class");
	    if (hierarchyId != null) {
		res.setHierarchyExtId(hierarchyId);
	    } else {
		// A level without "hierarchy-class" is still returned; only a warning is logged.
		log.warn("Could not get hierarchy Id while parsing level id=" + res.getExtId());
	    }
	    String parentId = (String) source.get("parent");
	    if (parentId != null) {

		res.setParentExtId(parentId);
	    }

	}
	return res;
    }

    @SuppressWarnings("unchecked")
    Institution recreateInstitution(Map source) {
	if (source == null) {
	    return null;
	}
	Institution institution = new Institution();
	// The parent institution id is read from the "partof" key.
	String parentId = (String) source.get("partof");
	if (parentId != null) {
	    institution.setPartOfParentExtId(parentId);
	}
	institution.setRole((String) source.get("role"));
	// Fills the fields shared by Person and Institution: id, version, names, descriptions,
	// addresses and contacts.
	recreatePersonality(source, institution);
	return institution;
    }

    @SuppressWarnings("unchecked")
    Person recreatePerson(Map source) {
	if (source == null) {
	    return null;
	}
	// Name keys are camelCase, unlike the hyphenated keys used elsewhere. The constructor takes
	// first name, surname, then middle names.
	Person person = new Person((String) source.get("firstName"), (String) source.get("surname"), (String) source.get("middleNames"));
	person.setPedigree((String) source.get("pedigree"));
	recreatePersonality(source, person);
	return person;
    }

    /**
     * Recreates attributes common to all Personality objects, eg. Person and
     * Institution.
     * 
     * @param source
     *            Map map containing all of attributes matching .xsd schemes for
     *            Yadda objects
     * @param personality
     *            Personality object to be filled
     * @see Person
     * @see Institution
     * @see Personality
     */
    @SuppressWarnings("unchecked")
    protected void recreatePersonality(Map source, Personality personality) {
	if (source == null) {
	    return;
	}
	recreateIdentified(source, personality);
	List listAddressesMap = (List) source.get("[c]address");
	List listContactsMap = (List) source.get("[c]contact");
	// Addresses are only set when the list is non-empty. recreateAddress returns null only for a
	// null map, and such entries are skipped.
	if (listAddressesMap != null && listAddressesMap.size() > 0) {
	    List<Address> adressesDLM = new ArrayList<Address>();
	    Iterator addressesMapIt = listAddressesMap.iterator();
	    Map currentAddressMap;
	    Address recreatedAddress;
	    while (addressesMapIt.hasNext()) {
		currentAddressMap = (Map) addressesMapIt.next();
		recreatedAddress = recreateAddress(currentAddressMap);
		if (recreatedAddress != null) {
		    adressesDLM.add(recreatedAddress);
		}
	    }
	    personality.setAddresses(adressesDLM);
	}
	if (listContactsMap != null && listContactsMap.size() > 0) {
	    // Each contact map supplies its type under "type" and its text under "contact".
	    List<AttributedString> contactsDLM = recreateAttributedStrings(listContactsMap, "type", "contact");
	    personality.setContacts(contactsDLM);
	}
    }

    @SuppressWarnings("unchecked")
    private String recreateReference(Map m) {
	String res = null;
	if (m != null) {
	    res = (String) m.get("ref");
	}
	return res;
    }

    /**
     * Returning null from buildObject makes parseObjectList skip that entry.
     */
    protected interface ObjectBuilder<T> {
	T buildObject(Map value);
    }

    /**
     * Returns null for a null or empty input list. Builder results that are null are dropped, so a
     * non-empty input can still yield an empty, non-null list.
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> parseObjectList(List maps, ObjectBuilder<T> builder) {
	List<T> res = null;
	if (maps != null && maps.size() > 0) {
	    res = new ArrayList<T>(maps.size());
	    for (Object o : maps) {
		Map m = (Map) o;
		T v = builder.buildObject(m);
		if (v != null) {
		    res.add(v);
		}
	    }
	}
	return res;
    }

    private ObjectBuilder<Identifier> identifierBuilder = new ObjectBuilder<Identifier>() {
	public Identifier buildObject(Map value) {
	    return recreateIdentifier(value);
	}
    };

    private ObjectBuilder<Relation> realtionBuilder = new ObjectBuilder<Relation>() {
	public Relation buildObject(Map value) {
	    return recreateRelation(value);
	}
    };

    private ObjectBuilder<String> referenceBuilder = new ObjectBuilder<String>() {
	public String buildObject(Map value) {
	    return recreateReference(value);
	}
    };

    private ObjectBuilder<Affiliation> affiliationBuilder = new ObjectBuilder<Affiliation>() {
	public Affiliation buildObject(Map value) {
	    return recreateAffiliation(value);
	}
    };

}
