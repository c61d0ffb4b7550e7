package pl.edu.sybeto.yadda.imports.springer;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.InputStreamSource;

import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.bwmeta.serialization.BwmetaReader;
import pl.edu.sybeto.yadda.bwmeta.serialization.BwmetaReader2;
import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.imports.commons.IMetadataParser;
import pl.edu.sybeto.yadda.imports.commons.IMetadataSource;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;

 /**
* The class responsible for reading metadata files of the springer format (but with new dirs structure).
* It counts the number of found and corrupted files.
* 
* <br />
* <strong>The parser receives the previously read journals under {@link SpringerNewMetadataSource#PARSED_JOURNALS} - the map contains the
* read journals, with their publishers and publisher institutions</strong>
* 
*
*/
public class SpringerNewMetadataSource extends AbstractSpringerNewSource<MetadataPart> implements IMetadataSource 
{
   
    
    /**
     * Number of found metadata files
     */
    public int foundDataFiles = 0;
    /**
     * Number of metadata files that failed parsing
     */
    public int failedParsingFiles = 0; 
	/** Parameter key under which the previously read journals are passed to the parser */
	public static final String PARSED_JOURNALS = "parsed_journals";

	private static final Logger log = LoggerFactory.getLogger(SpringerNewMetadataSource.class);
	/**
	 * The parser for Springer metadata files.
	 */ 							
	protected IMetadataParser parser = null;	
	/**
	 * The properties for {@link SpringerNewMetadataSource#parser} service
	 */
	protected Properties parameters = new Properties();
	/**
	 * The location of the (optional) journals file.
	 * Tries to read it and load the journals, their publishers and the contributors.
	 */
	protected InputStreamSource journalsSource = null;
	/**
	 * {@link IdGenerator} for newly created publishers (in order to give them unique ids)
	 */
	protected IdGenerator idGenerator = new IdGenerator();
	/**
	 * The property for parser - the map to fill with the parsed journals-publishers
	 */
	protected HashMap<String, Triple<YElement, YElement, YInstitution>> parsedIdsToJournalsWithContributorsAndInstitutionMap = new HashMap<String, Triple<YElement,YElement,YInstitution>>();
	
    /**
     * Reads journals from journals file and creates publisher elements and institutions for them
     */
    private void tryReadStoredJournals() 
    {
	// Stays null when no source is set or opening fails, so no journals are read and the map stays
	// empty.
	InputStream journalsAsStream = null;
	if (this.journalsSource!=null) 
	{
	    try {
		journalsAsStream = journalsSource.getInputStream();
	    } catch (IOException ex) {
		LoggerFactory.getLogger(SpringerNewMetadataSource.class).error("Exception caught", ex);
	    }
	}
	if (journalsAsStream!=null) 
	{
	    BwmetaReader journalsImporter = new BwmetaReader2();
	    Object journals;
	    try {
		journals = journalsImporter.read(journalsAsStream, null);
		// Only a List result is walked. Any other result is ignored, but the stream is still
		// closed.
		if (journals instanceof List<?>) {
		    for (YElement jour: ((List<YElement>)journals))
		    {
			YElement publisher = null;
			YInstitution publisherInstitution = null;
			// Only the first contributor that is an institution with role "publisher" is used,
			// because of the break below. A journal without one gets null for both publisher and
			// institution.
			for (YContributor yc: jour.getContributors())
			{
			    if (yc.isInstitution() && "publisher".equals(yc.getRole())) {
				publisherInstitution = new YInstitution();	
				// Takes the contributor's first name, so a publisher contributor is expected to
				// have at least one name.
				YName publisherName = new YName().setLanguage(YLanguage.Undetermined).setText((yc.getNames().get(0).getText())).setType("canonical");
				publisherInstitution.addName(publisherName);
				if (publisherName.getText()!= null)
					publisherInstitution.addAttribute(new YAttribute("institution.name",publisherName.getText()));
				// One suffix serves both ids, so the pair stays linked: suffix X gives
				// "bwmeta1.institution.X" and "bwmeta1.element.X".
				String idSuffix = idGenerator.generateIdSuffix(new AbstractNDA[]{publisherInstitution});
				publisherInstitution.setId("bwmeta1.institution." + idSuffix);
				publisher = new YElement();	   
				YStructure str = new YStructure();
				str.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
				YCurrent cur = new YCurrent();
				cur.setLevel("bwmeta1.level.hierarchy_Journal_Publisher");
				str.setCurrent(cur);
				publisher.addStructure(str);
				publisher.setId("bwmeta1.element." +idSuffix);
				publisher.addName(publisherInstitution.getDefaultName());
				YContributor newContr = new YContributor ("publisher", true);
				newContr.addName(publisher.getDefaultName());
				newContr.setIdentity(publisherInstitution.getId());
				publisher.addContributor(newContr);
				break;}
			}


			// The journal element itself is changed. It gets a publisher ancestor only when it has
			// the Journal hierarchy and a publisher was found.
			YStructure str = jour.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
			if (str!=null && publisher!=null) {
			    YAncestor newAnc = new YAncestor();
			    newAnc.setLevel("bwmeta1.level.hierarchy_Journal_Publisher");
			    newAnc.setIdentity(publisher.getId());
			    newAnc.addName(publisher.getDefaultName());
			    str.addAncestor(newAnc);
			}
			// Keyed by journal id, so a repeated id replaces the earlier entry. Journals without a
			// publisher are stored too, with nulls in the triple.
			parsedIdsToJournalsWithContributorsAndInstitutionMap.put(jour.getId(), new Triple<YElement, YElement, YInstitution>(jour, publisher, publisherInstitution));


		    }
		}
		// A failure to close is only logged, and the journals already read are kept.
		try {
		    journalsAsStream.close();
		} catch (IOException ex) {
		    LoggerFactory.getLogger(SpringerNewMetadataSource.class).error("Exception caught", ex);
		}
	    } catch (YaddaException ex) {
		LoggerFactory.getLogger(SpringerNewMetadataSource.class).error("Exception caught", ex);
	    }
	}	
    }



    public SpringerNewMetadataSource() {
	super();
    }


    /**
     * Constructor - sets the dir
     * 
     * @param rootDirectory directory with all the documents
     */
    public SpringerNewMetadataSource(String rootDirectory, IMetadataParser parser)
    {
	this(rootDirectory, parser, null);
    }
    /**
     * The constructor - sets the dir and journals source
     * 
     * @param rootDirectory directory with all the documents
     * @param journalsSource location of the (optional) journals file, if not null: the method tries to read it 
     * and load the journals, their publishers and the contributors.
     */
    public SpringerNewMetadataSource(String rootDirectory, IMetadataParser parser, InputStreamSource journalsSource)
    {
	super(rootDirectory);
	this.parser = parser;
	// Journals are read once, here in the constructor, before any processOne call.
	if (journalsSource != null) 
	{
	    this.journalsSource = journalsSource;
	    // try read journals
	    tryReadStoredJournals();
	    // The key is set only when at least one journal was read, so the parser sees no
	    // PARSED_JOURNALS key otherwise.
	    if (parsedIdsToJournalsWithContributorsAndInstitutionMap!=null && !parsedIdsToJournalsWithContributorsAndInstitutionMap.isEmpty())
	    {
		parameters.put(PARSED_JOURNALS, parsedIdsToJournalsWithContributorsAndInstitutionMap);
	    }
	}

    }

    /**Processes one dir - it should give {@link MetadataPart} with original springer 
     * xml file and {@link List} of {@link pl.edu.sybeto.model.bwmeta.y.YExportable} objects 
     * - so the metadata for this particular dir
     */
    @Override
    protected MetadataPart processOne(String originalId, File one) 
    {
	// Accepts names ending in ".xml", ".xml.meta" or ".xml.Meta". listFiles gives null when the
	// path is not a directory or cannot be read.
	File[] metas = one.listFiles(
		new FileFilter() 
		{
		    public boolean accept(File pathname)
		    {
			String name = pathname.getName();
			return name.endsWith(".xml.Meta") 
			|| name.endsWith(".xml")
			|| name.endsWith(".xml.meta");
		    }
		}
	);
	if (metas==null || metas.length==0)
	{
	    return null;
	}
	// Only metas[0] is parsed. listFiles gives no order, so which file is used among several is
	// not fixed.
	if (metas.length>1)
	{
	    log.warn("More than one metadata file in " + one.getPath());
	}
	MetadataPart part = new MetadataPart();
	part.setId(originalId);
	try 
	{
	    // Counted before parsing, so failedParsingFiles never exceeds foundDataFiles.
	    foundDataFiles++;
	    String springerXml = new String(getBytesFromFile(metas[0]), Charset.forName("UTF-8"));
	    // An empty file throws here. It lands in the catch below and is counted as failed.
	    if (springerXml.charAt(0) == '#') 
	    {
		springerXml = springerXml.substring(1);
	    }
	    // The same parameters object is passed for every directory.
	    List<YExportable> yexps =
		parser.parse(springerXml, parameters);
	    part.setEntities(yexps);
	    part.setOriginal(springerXml);
	    part.setOriginalType("springer-2.4");
	} 
	catch (Exception e) 
	{
	    log.error("Couldn't parse " + one.getPath(), e);
	    failedParsingFiles++;
	    return null;
	}
	
	return part;
    }


	
    @Override
    public boolean doKnowsAboutFiles()
    {
	return false;
    }
	
	
    /**
     * @return the foundDataFiles
     */
    public int getFoundDataFiles() {
	return foundDataFiles;
    }
	
    /**
     * @return the failedParsingFiles
     */
    public int getFailedParsingFiles() {
	return failedParsingFiles;
    }

}
