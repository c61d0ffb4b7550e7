/*
 * Turns XML metadata documents into nested maps, guided by the type, property and container
 * definitions held in typeXDefinition. Every public parseResources overload builds a dom4j
 * Document with a freshly configured SAXReader and then funnels into parseResourcesWithSpecString,
 * which turns an optional spec string into a spec list for parseResourcesWithSpecList. Extraction
 * then recurses: harvestPropertySpecListData merges one map per '+' spec, and harvestPropertyData
 * resolves one property against the current type's simple fields, complex fields and containers,
 * calling back into itself or into the container helpers for nested elements. The isBWMETATypeData
 * flag decides whether simple values come from attributes or child elements, and whether container
 * items are looked up directly or under a wrapper element.
 */
package pl.edu.sybeto.yadda.service.catalog.dataproviders;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import pl.edu.sybeto.yadda.service.catalog.spec.SpecificationAnalyzer;
import pl.edu.sybeto.yadda.service.catalog.spec.exceptions.SpecificationAnalyzeException;
import pl.edu.sybeto.yadda.service.catalog.spec.model.IDetail;
import pl.edu.sybeto.yadda.service.catalog.spec.model.Property;
import pl.edu.sybeto.yadda.service.catalog.spec.model.Spec;
import pl.edu.sybeto.yadda.service.catalog.spec.model.SpecList;
import pl.edu.sybeto.yadda.service.catalog.spec.model.Type;
import pl.edu.sybeto.yadda.types.xml.XContainer;
import pl.edu.sybeto.yadda.types.xml.XDefinition;
import pl.edu.sybeto.yadda.types.xml.XProperty;
import pl.edu.sybeto.yadda.types.xml.XType;

/**
 * Generic class for parsing XML documents with metadata.
 */
public class XmlDataProvider extends AbstractDataProvider {
	private static final Log log = LogFactory.getLog(XmlDataProvider.class);
	/**
	 * Maps a property or container name to the XML node name to read; prepareValidDatafields and
	 * prepareValidContainers fall back to the name itself when it has no entry here.
	 */
	static final Map NODES_NAMES_OF_TYPES=new HashMap();
	/**
	 * Key under which parseResourcesWithSpecList stores the root element's name in the top-level
	 * result map.
	 */
	public static final String ROOT_NODE_NAME_KEY="__ROOT_NODE_NAME";
	/**
	 * Selects the parsing mode for every later harvest: when true, simple values are read from
	 * attributes and container items are direct children of the current element; when false,
	 * simple values are child element texts and container items sit inside a wrapper element.
	 */
	boolean isBWMETATypeData;

	/**
	 * Creates new XmlDataProvider based on supplied XML schema information
	 * (constructed from XML definition file of field registry) and information
	 * if supplied data are in BWMETA format or in YADDA type XML format.
	 * 
	 * @param typeXDefinition
	 *            XML schema information
	 * @param isBWMETATypeData
	 *            in <code>true</code> if supplied data is in BWMETA format,
	 *            <code>false</code> if supplied data is in YADDA XML type
	 *            format.
	 */
	public XmlDataProvider(XDefinition typeXDefinition, boolean isBWMETATypeData) {
		this.isBWMETATypeData = isBWMETATypeData;
		this.typeXDefinition = typeXDefinition;
	}

	/**
	 * The Reader, InputStream and File overloads all chain the same way: a missing type becomes
	 * null (root element name is used), and a missing spec string becomes null (everything defined
	 * is parsed).
	 */
	public Map parseResources(Reader r) throws DocumentException {
		return parseResources(r, null);

	}

	public Map parseResources(Reader r, String type) throws DocumentException {
		return parseResources(r, type, null);

	}

	/**
	 * The document is fully built before harvesting, so a malformed input fails here with
	 * DocumentException and no partial map is returned.
	 */
	public Map parseResources(Reader r, String type, String specString) throws DocumentException {
		return parseResourcesWithSpecString(buildDocument(r), type, specString);

	}

	public Map parseResources(InputStream is) throws DocumentException {
		return parseResources(is, null);
	}

	public Map parseResources(InputStream is, String type) throws DocumentException {
		return parseResources(is, type, null);

	}

	public Map parseResources(InputStream is, String type, String specString) throws DocumentException {
		return parseResourcesWithSpecString(buildDocument(is), type, specString);

	}

	public Map parseResources(File f) throws DocumentException {
		return parseResources(f, null);

	}

	public Map parseResources(File f, String type) throws DocumentException {
		return parseResources(f, type, null);

	}

	public Map parseResources(File f, String type, String specString) throws DocumentException {
		return parseResourcesWithSpecString(buildDocument(f), type, specString);

	}

	/**
	 * Unlike the other entry points, this reads the document from a system ID string and accepts
	 * an already parsed spec list; a null extId is logged and yields null rather than an
	 * exception.
	 */
	public Map parseResourcesWithSpecList(String extId, String type, List specList)
			throws DocumentException {

		if (extId == null) {
			log.error("Null extId found!");
			return null;
		}

		// This reader is configured without the classpath entity resolver that buildReader
		// installs, but external entities are still turned off.
		SAXReader reader = new SAXReader();
		reader.setValidation(false);
		disableExternalEntities(reader);

		// dom4j resolves the string as a system ID, so extId must be a URL or path the parser can
		// open.
		Document document = reader.read(extId);

		return parseResourcesWithSpecList(document, type, specList);
	}

	/**
	 * A new reader is created for every document, so no parser state is shared between calls or
	 * threads.
	 */
	private SAXReader buildReader() {
		SAXReader reader = new SAXReader();
		reader.setIncludeExternalDTDDeclarations(false);
		reader.setStringInternEnabled(false);
		reader.setValidation(false);
		// DTDs and other entities referenced by the document are looked up through this resolver,
		// rooted at the given classpath prefix.
		reader.setEntityResolver(new ClassPathEntityResolver("pl/edu/sybeto/yadda/imports/"));
		disableExternalEntities(reader);
		return reader;
	}

	/**
	 * Turns off external general and parameter entities; a parser that rejects either feature
	 * makes parsing fail with IllegalStateException instead of continuing with entities enabled.
	 */
	private static void disableExternalEntities(SAXReader reader) {
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			throw new IllegalStateException("Failed to configure XML parser: " + e.getMessage(), e);
		}
	}

	/**
	 * The File, InputStream and Reader variants differ only in the source handed to the same
	 * reader configuration.
	 */
	private Document buildDocument(File f) throws DocumentException {
		return buildReader().read(f);
	}
	
	private Document buildDocument(InputStream is) throws DocumentException {
		return buildReader().read(is);
	}
	
	private Document buildDocument(Reader r) throws DocumentException {
		return buildReader().read(r);
	}
	
	/**
	 * Parses data using information from XDefinition. It is possible to narrow parsing only
	 * to specified types using parameters specString and type.
	 * 
	 * @param document
	 *            XML document to parse with data
	 * @param type
	 *            narrow parsing only to specified type. If
	 *            this parameter is null than all data defined by XDefinition is parsed.
	 * @param specString
	 *            String with defined parsing specification of parsed properties
	 *            from data in the form of '<i>+[property(type1,type2(detail2,property2))][type[property]]</i>'.
	 *            If this parameter is null or empty string than all data defined by XDefinition is parsed.   
	 * 
	 * @return Returns <b>Map</b>. Map contains type name as key and value as
	 *         Map. This Map contains detail name as Key and value as String or
	 *         Map or List&#60;Map&#62; depending on existence of inner types or
	 *         repeatable value of detail
	 */
	public Map parseResourcesWithSpecString(Document document, String type, String specString) {

		List specList = null;
		// Both null and the empty string leave specList null, which parseResourcesWithSpecList
		// replaces with the wildcard spec.
		if (specString != null && specString.length() > 0) {
			try {
				specList = SpecificationAnalyzer.parseToNormalizedSpecList(specString);
			} catch (SpecificationAnalyzeException e) {
				log.error("Invalid specification!" + e);
				// An invalid spec string is not treated as "parse everything"; it aborts the call
				// with an unchecked exception.
				throw new RuntimeException("Failed to parse specifications: " + e.getMessage(), e);
			}
		}
		return	parseResourcesWithSpecList(document, type, specList);	
	}


	/**
	 * Parses data using information from XDefinition. It is possible to narrow parsing only
	 * to specified types using parameters specList and type.
	 * 
	 * @param document
	 *            XML document to parse with data
	 * @param type
	 *            narrow parsing only to specified type. If
	 *            this parameter is null than all data defined by XDefinition is parsed.
	 * @param specList
	 *            list of parsing specification of properties from data. If
	 *            this parameter is null or an empty list than all data defined by XDefinition
	 *            is parsed.
	 * 
	 * @return Returns <b>Map</b>. Map contains type name as key and value as
	 *         Map. This Map contains detail name as Key and value as String or
	 *         Map or List&#60;Map&#62; depending on existence of inner types or
	 *         repeatable value of detail
	 */
	public Map parseResourcesWithSpecList(Document document, String type, List specList) {
		// Default spec: a single '+' entry with property "*", meaning every simple field, complex
		// field and container of the type.
		if (specList==null) {
			specList=new ArrayList(1);
			specList.add(new Spec('+',new Property("*")));
		}
		
		Map resultMap=null;
		Element rootElement = document.getRootElement();
		// With no explicit type, the root element name is used as the type id, so it must match an
		// XType id in the definition or nothing is harvested.
		if (type==null) {
			type=rootElement.getName();
		}
		
		resultMap= harvestPropertySpecListData(rootElement, type, specList);
		// Added after harvesting, so this entry replaces any harvested value stored under the same
		// key.
		resultMap.put(ROOT_NODE_NAME_KEY,rootElement.getName());
		return resultMap;
	}

	

	/**
	 * Returns an empty map for a null element or null spec list, so callers can recurse into
	 * missing child elements without null checks.
	 */
	Map harvestPropertySpecListData(Element currentPropertyElement, String propertyType, List specList) {
		Map localMap = new HashMap();
		if (currentPropertyElement == null) {
			return localMap;
		}
		if (specList == null) {
			return localMap;
		}
		Iterator it = specList.iterator();
		while (it.hasNext()) {
			Spec spec = (Spec)it.next();
			// Only specs flagged '+' contribute; specs with any other flag are skipped entirely.
			if (spec.getFlag()=='+') {
			Property prop = spec.getProperty();
			Map valueMap = null;
			valueMap = harvestPropertyData(currentPropertyElement, propertyType, prop);
			if (valueMap != null) {
				// Results of the separate specs are combined into one map through mergeResults
				// rather than by plain put.
				localMap = mergeResults(localMap,valueMap);
			}
			}
		}

		return localMap;
	}

	/**
	 * @param currentPropertyElement
	 * @param propertyType
	 * @param detailProperty
	 *            property narrowing the harvested data
	 * @return - map of grabbed data
	 */
	Map harvestPropertyData(Element currentPropertyElement, String propertyType, Property detailProperty) {
		// Result keys are property names for simple and untyped complex fields, the matched type
		// name for typed complex fields, and "[c]" plus the container name for containers; a null
		// element or null property yields an empty map.
		Map localMap = new HashMap();
		if (currentPropertyElement == null) {
			return localMap;
		}
		if (detailProperty == null) {
			return localMap;
		}
		// step3
		Map validSimpleDatafields = prepareValidDatafields(propertyType,true);
		// step2
		Map validDatafields = prepareValidDatafields(propertyType,false);
		// step1
		Map validContainers = prepareValidContainers(propertyType);
		// step0
		if ("*".compareTo(detailProperty.getPropertyName()) != 0 && "!".compareTo(detailProperty.getPropertyName()) != 0) {
			// Any name other than "*" or "!" is looked up in a fixed order: simple fields first,
			// then complex fields, then containers; a name found in none of them leaves the map
			// empty.
			if (validSimpleDatafields.containsKey(detailProperty.getPropertyName())) { // step3
				// contains simple value
				try {
					String[] simpleDatafieldTypeWithNodeName = (String[]) validSimpleDatafields.get(detailProperty.getPropertyName());
					String simpleDatafieldNodeOrAttributeName = simpleDatafieldTypeWithNodeName[1];
					String value = null;
					// A simple field whose node name equals the current type reads the current
					// element's own text instead of a child or attribute.
					if (simpleDatafieldNodeOrAttributeName!=null && simpleDatafieldNodeOrAttributeName.compareTo(propertyType)==0) {
						value = currentPropertyElement.getText();
					}else{
						// Example: for a simple field with node name "id", BWMETA data reads the
						// attribute id="..." of the current element, while YADDA XML reads the
						// text of its child element <id>.
						if (isBWMETATypeData) {
							value = currentPropertyElement.attributeValue(simpleDatafieldNodeOrAttributeName); // properties from BWMETA documents are parsed from attributes
						}else{
							value = currentPropertyElement.elementText(simpleDatafieldNodeOrAttributeName); 									
								
						}
					}
					// An absent attribute or child leaves the key out of the map rather than
					// mapping it to null.
					if (value != null) {
						localMap.put(detailProperty.getPropertyName(), value);
					}
				} catch (Exception e) {
					// Failures are logged per field so the rest of the element is still harvested.
					log.error(e);

				}
			} else {
				if (validDatafields.containsKey(detailProperty.getPropertyName())) { // step2
					// contains complex value
					try {
						String[] datafieldTypeWithNodeName = (String[]) validDatafields.get(detailProperty.getPropertyName());

						String datafieldNodeName = datafieldTypeWithNodeName[1];
						String datafieldType = datafieldTypeWithNodeName[0];
						// May be null when the child is missing; the recursive calls below then
						// return an empty map, so the key is still stored with an empty value.
						Element dataField = currentPropertyElement.element(datafieldNodeName);
						Map valuesMap = null;
						
						IDetail detail=detailProperty.getDetail();
						boolean foundValidType=false;
						String foundTypeName="";
						List types = detailProperty.getTypeList();
			        	// A type list in the spec takes precedence over a detail; the detail is
			        	// only consulted when no types are given.
			        	if (types!=null && types.size()>0) {
			        		String[] validSubtypes=prepareValidSubtypes(datafieldType);
							// The first listed type that is a valid subtype of the field's
							// declared type wins, and the loop stops there.
							for (int i = 0; i < types.size() && !foundValidType; i++) {
								Type currentType = (Type) types.get(i);
								if (isTypeValid(currentType.getTypeName(),validSubtypes)) { // type from FR (currentType) is
													// a subtype of datafieldType
									foundValidType = true;
									foundTypeName = currentType.getTypeName();
									// if found we update this map with
									// new results
									IDetail typeDetail=currentType.getDetail();
									// The matched type's own detail narrows the recursion: a
									// Property harvests one property, a SpecList harvests each of
									// its specs.
									if (typeDetail!=null) {
										if (typeDetail instanceof Property) {
											Map detailedPropertyMap=harvestPropertyData(dataField, foundTypeName, (Property)typeDetail);
											valuesMap=detailedPropertyMap;								
										}else if (typeDetail instanceof SpecList) {
											List detailSpecList = ((SpecList)typeDetail).getSpecs();
											Map detailedPropertyMap=harvestPropertySpecListData(dataField, foundTypeName, detailSpecList);
											valuesMap=detailedPropertyMap;	
										}else{
											// This exception is raised inside the enclosing try,
											// so the catch below logs it and the field gets no
											// entry.
											throw new RuntimeException("Invalid istance of IDetail interface!");
										}
										
									}else{
										// Passing a null property makes the recursive call return
										// an empty map at once.
										valuesMap = harvestPropertyData(dataField, foundTypeName, null);
									}
									
								}
							}
							// When no listed type matches, the entry is keyed by the property name
							// and, with a null property, holds an empty map.
							if (!foundValidType){
								valuesMap = harvestPropertyData(dataField, datafieldType, null);
							}
							
						}else if (detail!=null) {
			        			// Without a type list, the detail is applied against the field's
			        			// declared type.
			        			if (detail instanceof Property ) {
		        					Map detailedPropertyMap=harvestPropertyData(dataField, datafieldType, (Property)detail);
									valuesMap=detailedPropertyMap;								
			        			}else if (detail instanceof SpecList) {
		        					List detailSpecList = ((SpecList)detail).getSpecs();
		        					Map detailedPropertyMap=harvestPropertySpecListData(dataField, datafieldType, detailSpecList);
									valuesMap=detailedPropertyMap;	
			        			}else{
			        				throw new RuntimeException("Invalid instance of IDetail interface!");
			        			}
						} else{
							// With neither types nor detail, the null property makes the value an
							// empty map.
							valuesMap = harvestPropertyData(dataField, datafieldType, null);
						}
			        	// Key choice: a matched type name replaces the property name, so two
			        	// properties resolving to the same type name would share one key.
			        	if (foundValidType) {
							localMap.put(foundTypeName, valuesMap);
			        	}else{
							localMap.put(detailProperty.getPropertyName(), valuesMap);
						}
						
					} catch (Exception e) {
						log.error(e);
					}

				} else {
					// Containers yield a list of maps, one per item element, and are stored only
					// when that list is non-empty.
					if (validContainers.containsKey(detailProperty.getPropertyName())) { // step1
						// contains containers of complex values
						try {
							String[] containerTypeWithNodeName = (String[]) validContainers.get(detailProperty.getPropertyName());
							String containerNodeName = containerTypeWithNodeName[1];
							String containerType = containerTypeWithNodeName[0];
							List containerList=null;
							
							// BWMETA items are direct children named after the container type;
							// YADDA XML items are children of a wrapper element named by the
							// container's node name.
							if (isBWMETATypeData) {
								containerList = currentPropertyElement.elements(containerType);								
							}else{
								Element currentContainerElement = currentPropertyElement.element(containerNodeName);
								// A missing wrapper leaves containerList null; the helpers then
								// return an empty list, and nothing is stored.
								if (currentContainerElement!=null) {
									containerList = currentContainerElement.elements(containerType);
								}
							}
							
							IDetail detail=detailProperty.getDetail();
							List value=null;
							List types = detailProperty.getTypeList();
				        	// As for complex fields, a type list wins over a detail, and the
				        	// detail is used only when no types are given.
				        	if (types!=null && types.size()>0) {
				        		List detailedContainerList=harvestContainerTypesData(containerList, containerType, types);
				        		value=detailedContainerList;
				        	}else if (detail!=null) {
			        			if (detail instanceof Property) {
		        					List detailedContainerList=harvestContainerPropertyData(containerList, containerType, (Property)detail);
			        				value=detailedContainerList;
			        			}else if (detail instanceof SpecList) {
		        					List detailSpecList = ((SpecList)detail).getSpecs();
		        					List detailedContainerList=harvestContainerSpecListData(containerList, containerType, detailSpecList);
			        				value=detailedContainerList;	
			        			}else{
			        				throw new RuntimeException("Invalid instance of IDetail interface!");
			        			}
			        			
			        		}else{
			        			// A null spec list is replaced with the "*" wildcard inside the
			        			// helper, so each item is harvested in full.
			        			List detailedContainerList=harvestContainerSpecListData(containerList, containerType, null);
			        			value=detailedContainerList;			        			
			        		}
				        	

							if (value != null && value.size()>0) {
								// The char '[' concatenated with the String "c" and then ']' gives
								// "[c]", so a container named x is stored under "[c]x", keeping
								// container keys apart from field keys.
								localMap.put('['+"c"+']'+detailProperty.getPropertyName(), value);
							}
						} catch (Exception e) {
							log.error(e);
						}
					}
				}
			}
		} else {
			// returning all properties and containers from current property
			// contains simple value
			Set simpleDataFieldNames = validSimpleDatafields.keySet();
			// For "*" or "!", every simple field of the type is read the same way as in the named
			// case.
			Iterator itSimpleDataFieldNames = simpleDataFieldNames.iterator();
			while (itSimpleDataFieldNames.hasNext()) {
				String keyName = ((String) itSimpleDataFieldNames.next());
				try {
					String[] simpleDatafieldTypeWithNodeName = (String[]) validSimpleDatafields.get(keyName);

					String simpleDatafieldNodeOrAttributeName = simpleDatafieldTypeWithNodeName[1];
					String localValue = null;
					if (simpleDatafieldNodeOrAttributeName!=null && simpleDatafieldNodeOrAttributeName.compareTo(propertyType)==0) {
						localValue = currentPropertyElement.getText();
					}else{
						if (isBWMETATypeData) {
							localValue = currentPropertyElement.attributeValue(simpleDatafieldNodeOrAttributeName); // properties from BWMETA documents are parsed from attributes
						}else{
							localValue = currentPropertyElement.elementText(simpleDatafieldNodeOrAttributeName); 									
								
						}
					}
					if (localValue != null) {
						localMap.put(keyName, localValue);
					}
				} catch (Exception e) {
					log.error(e);
				}
			}

			// returns all datafields
			Set dataFieldNames = validDatafields.keySet();
			// Every complex field is harvested recursively with the same wildcard, so the whole
			// subtree below the current element is included.
			Iterator itDataFieldNames = dataFieldNames.iterator();
			while (itDataFieldNames.hasNext()) {
				String keyName = ((String) itDataFieldNames.next());
				try {
					String[] datafieldTypeWithNodeName = (String[]) validDatafields.get(keyName);

					String datafieldNodeName = datafieldTypeWithNodeName[1];
					String datafieldType = datafieldTypeWithNodeName[0];

					Element localValue = currentPropertyElement.element(datafieldNodeName);
					// In this branch a missing child element is skipped, unlike the named-property
					// branch, which stores an empty map for it.
					if (localValue!=null) {
						List specList=null;
						// The wildcard in effect, "*" or "!", is passed down unchanged to the
						// nested level.
						if ("!".compareTo(detailProperty.getPropertyName()) == 0) {
							specList=new ArrayList(1);
							specList.add(new Spec('+',new Property("!")));
						}else{
							specList=new ArrayList(1);
							specList.add(new Spec('+',new Property("*")));
						}
						Map valuesMap=harvestPropertySpecListData(localValue, datafieldType, specList);
						localMap.put(keyName, valuesMap);
					}
					
				} catch (Exception e) {
					log.error(e);
				}
			}
			// returns all containers
			Set containerNames = validContainers.keySet();
			// Every container of the type is collected with the same wildcard as the current
			// level.
			Iterator itcontainerNames = containerNames.iterator();
			while (itcontainerNames.hasNext()) {
				String keyName = ((String) itcontainerNames.next());
				try {
					String[] containerTypeWithNodeName = (String[]) validContainers.get(keyName);

					String containerNodeName = containerTypeWithNodeName[1];
					String containerType = containerTypeWithNodeName[0];
					List containerList=null;					
					if (isBWMETATypeData) {
						containerList = currentPropertyElement.elements(containerType);								
					}else{
						Element currentContainerElement = currentPropertyElement.element(containerNodeName);
						if (currentContainerElement!=null) {
							containerList = currentContainerElement.elements(containerType);
						}
					}
					// Empty or missing containers are left out of the map.
					if (containerList!=null && containerList.size()>0) {
						List specList=null;
						// For "*" the list stays null, and harvestContainerSpecListData
						// substitutes the "*" wildcard.
						if ("!".compareTo(detailProperty.getPropertyName()) == 0) {
							specList=new ArrayList(1);
							specList.add(new Spec('+',new Property("!")));
						}
						List detailedContainerList=harvestContainerSpecListData(containerList, containerType, specList);
						// Stored under the same "[c]" prefix as in the named-property branch.
						localMap.put('['+"c"+']'+keyName, detailedContainerList);
					}
				} catch (Exception e) {
					log.error(e);
				}
			}
		}
		
		return localMap;
	}

	/**
	 * Applies one Property to every item element and returns their maps in document order; a null
	 * list or null type gives an empty list.
	 */
	private List harvestContainerPropertyData(List containerElements, String containerType, Property detailProperty) {
		List containersList=new ArrayList();
		
		if (containerType!=null && containerElements!=null) {
			Iterator itContainer = containerElements.iterator();
			while (itContainer.hasNext()) {
				Map currentContainerDataMap= new HashMap();
				Element currentContainerElement = (Element)itContainer.next();
				if (containerType!=null){
					currentContainerDataMap=harvestPropertyData(currentContainerElement,containerType,detailProperty);
					containersList.add(currentContainerDataMap);
				}
			}
			return containersList;
		}else{
			return containersList;
		}
	}
	
	/**
	 * Harvests each item element with the same spec list and returns the maps in document order; a
	 * null list or null type gives an empty list.
	 */
	private List harvestContainerSpecListData(List containerElements, String containerType, List specList) {
		List containersList=new ArrayList();
		
		if (containerType!=null && containerElements!=null) {
			Iterator itContainer = containerElements.iterator();
			while (itContainer.hasNext()) {
				Map currentContainerDataMap= new HashMap();
				Element currentContainerElement = (Element)itContainer.next();
				if (containerType!=null){
					
					// The wildcard replaces the null parameter once and is reused for the
					// remaining items.
					if (specList==null) {
						specList=new ArrayList(1);
						specList.add(new Spec('+',new Property("*")));
					}
					
					currentContainerDataMap=harvestPropertySpecListData(currentContainerElement,containerType,specList);
					containersList.add(currentContainerDataMap);
				}
			}
			return containersList;
		}else{
			return containersList;
		}
	}
	
	/**
	 * Picks, for each item element, the first listed type that is a valid subtype of the container
	 * type, and harvests the item with that type's detail.
	 */
	private List harvestContainerTypesData(List containerElements, String containerType, List types) {
		List containersList=new ArrayList();
		
		if (types!=null && containerType!=null && containerElements!=null) {
			// Computed once per call; the type match below depends only on the type names and not
			// on the element, so every item resolves to the same type.
			String[] validSubtypes=prepareValidSubtypes(containerType);
			Iterator itContainer = containerElements.iterator();
			while (itContainer.hasNext()) {
				Map currentContainerDataMap= new HashMap();
				Element currentContainerElement = (Element)itContainer.next();
				boolean foundValidType=false;
				String foundTypeName="";
				// If there are no valid subtypes, no type can match, and each item falls through
				// to the untyped path below.
				if (validSubtypes != null && validSubtypes.length > 0) {
					for (int i = 0; i < types.size() && !foundValidType; i++) {
						Type currentType = (Type) types.get(i);
						if (isTypeValid(currentType.getTypeName(),
								validSubtypes)) { // type from FR
													// (currentType)
													// is a
							// subtype of
							// containerType
							foundValidType = true;
							foundTypeName = currentType.getTypeName();
							// if found we
							// update this map
							// with
							// new results
								
							
							IDetail typeDetail=currentType.getDetail();
							if (typeDetail!=null) {
								if (typeDetail instanceof Property ) {
																
									currentContainerDataMap=harvestPropertyData(currentContainerElement, foundTypeName, (Property)typeDetail);
									containersList.add(currentContainerDataMap);
								}else if (typeDetail instanceof SpecList) {
									List detailSpecList = ((SpecList)typeDetail).getSpecs();
									currentContainerDataMap=harvestPropertySpecListData(currentContainerElement, foundTypeName, detailSpecList);
									containersList.add(currentContainerDataMap);
								}else{
									throw new RuntimeException("Invalid istance of IDetail interface!");
								}
								
							}else{
								currentContainerDataMap = harvestPropertyData(currentContainerElement, foundTypeName, null);
								containersList.add(currentContainerDataMap);
							}
						}
					}
				}
				// Unmatched items are harvested with a null property, so each adds an empty map to
				// keep list positions aligned with the item elements.
				if (!foundValidType){
					currentContainerDataMap = harvestPropertyData(currentContainerElement, containerType, null);
					containersList.add(currentContainerDataMap);
				}

			}
			return containersList;
		}else{
			return containersList;
		}
	}

	// step3 - prepares the datafields of the given type (simple or complex ones)
	Map prepareValidDatafields(String propertyName,boolean isDatafieldSimple) {
		 
		// Returns field name mapped to {declared type, node name}; the result is empty when no
		// definition is set, the type name is null or empty, or no XType has that id.
		Map resultMap=new HashMap();
		if (typeXDefinition==null) {
			return resultMap;
		}
		if (propertyName==null || propertyName.length()==0) {
			return resultMap;
		}

		Iterator itTypes = typeXDefinition.getTypes().iterator();
		while (itTypes.hasNext()) {
			XType xType = (XType) itTypes.next();
			// Only the first XType whose id equals the requested name is used; the method returns
			// as soon as it is processed.
			if (propertyName.compareTo(xType.getId()) == 0) {
				List properties = getXPropertiesForType(xType.getId(),isDatafieldSimple);
				Iterator propertyIt = properties.iterator();
				while (propertyIt.hasNext()) {
					XProperty xProperty = (XProperty) propertyIt.next();
					// A field without an entry in NODES_NAMES_OF_TYPES is read from a node or
					// attribute with the field's own name.
					String nodeName = (String) NODES_NAMES_OF_TYPES.get(xProperty.getName());
					if (nodeName==null) {
						nodeName=xProperty.getName();
					}
					
					// Index 0 holds the declared type and index 1 the node name;
					// harvestPropertyData reads them in that order.
					resultMap.put(xProperty.getName(), new String[] {xProperty.getType(), nodeName});
				}
				return resultMap;
			}
		}
	
		return resultMap;
	}

	/**
	 * step1 - prepares the containers of the given type
	 * 
	 * @param propertyName
	 *            type name
	 * @return map of container name to pair {type, node name}
	 */
	Map prepareValidContainers(String propertyName) {
		 
		Map resultMap=new HashMap();
		if (typeXDefinition==null) {
			return resultMap;
		}
		if (propertyName==null || propertyName.length()==0) {
			return resultMap;
		}

		Iterator itTypes = typeXDefinition.getTypes().iterator();
		while (itTypes.hasNext()) {
			XType xType = (XType) itTypes.next();
			// Same lookup as prepareValidDatafields, but for containers, with the node name used
			// as the wrapper element in YADDA XML mode.
			if (propertyName.compareTo(xType.getId()) == 0) {
				List containers = getXContainersForType(xType.getId());
				Iterator containerIt = containers.iterator();
				while (containerIt.hasNext()) {
					XContainer xContainer = (XContainer) containerIt.next();
					String nodeName = (String) NODES_NAMES_OF_TYPES.get(xContainer.getName());
					if (nodeName==null) {
						nodeName=xContainer.getName();
					}						
					resultMap.put(xContainer.getName(), new String[] {xContainer.getType(), nodeName});
				}
				return resultMap;
			}
		}
	
		return resultMap;
	}

	public boolean isBWMETATypeData() {
		return isBWMETATypeData;
	}

	/**
	 * Changing the flag affects every parse started afterwards on this instance, since harvesting
	 * reads the field on each lookup.
	 */
	public void setBWMETATypeData(boolean isBWMETATypeData) {
		this.isBWMETATypeData = isBWMETATypeData;
	}	
}
