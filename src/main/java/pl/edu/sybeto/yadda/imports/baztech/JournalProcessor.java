/*
 * Turns Baztech journal records into repository Elements stored in a BaztechContext, together with
 * one Institution and one publisher element per distinct publisher id. doProcessJournal is called
 * once per journal and also fills the contents map of cover-image paths. doPostProcessJournal must
 * run after all of those calls, because it writes that map to a file and then looks up stored
 * journal elements by generated id. It uses them to add continuation titles and the local-fulltext
 * attribute. Journal ids come from the context's BaztechYaddaIdGenerator, so records that link
 * journals match only when their ISSN and title normalize to the same id.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.baztech.continuations.Continuation;
import pl.edu.sybeto.yadda.imports.baztech.continuations.ContinuationParser;
import pl.edu.sybeto.yadda.imports.baztech.continuations.IssnTitlePair;
import pl.edu.sybeto.yadda.imports.baztech.model.BaztechJournal;
import pl.edu.sybeto.yadda.imports.baztech.utils.IssnTitlePairCsvParser;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.Institution;
import pl.edu.sybeto.yadda.repo.model.builder.InstitutionBuilder;
import pl.edu.sybeto.yadda.tools.textcat.LanguageIdentifierBean;

/**
 * Processes baztech journal (Journal object) i.e. extracts institutions, publishers, and finally the Element representing the journal, it adds known references, journal continuations etc.
 *  
 *
 */
public class JournalProcessor
{
	private static final Logger log = LoggerFactory.getLogger(JournalProcessor.class);
	
	private LanguageIdentifierBean langBean;
	
	/**
	 * Replaced as a whole by setContinuationsCSV; until then it is empty and post-processing adds
	 * no continuations.
	 */
	private Collection<Continuation> continuations = new ArrayList<Continuation>();
	private ContinuationParser continuationParser = new ContinuationParser();
    /**
     * Stays empty unless setJournalsWithLocalContentCsv receives a non-empty path.
     */
    private Collection<IssnTitlePair> journalsWithLocalContent = Collections.emptyList(); 
	
	private String imageBaseUrl;	
	private String contentPrefix;
	private String baztechImport;
	private String journalContentsList;

    private boolean publisherOnlyInstitution = false;
	
	/**
	 * Maps a local image path (contentPrefix + "contents/" + image name) to its source URL
	 * (imageBaseUrl + image name); filled by doProcessJournal and written out by
	 * doPostProcessJournal.
	 */
	private Map<String, String> contents = new HashMap<String, String>();
	
	
	public JournalProcessor()
	{
		try {langBean = new BaztechLanguageIdentifier();} catch (Exception e) {
			log.error("Exception while initializing language identifier", e);
			langBean=null;
		}
	}

	
	/**
	 * Sets the collection of continuations describing relations between journals
	 * @param csvFileName CSV file with continuations
	 * @param csvDelimiter CSV field delimiter
	 */
	public void setContinuationsCSV(String csvFileName, String csvDelimiter)
	{
		continuations = continuationParser.parse(csvFileName, csvDelimiter);
	}
	
	
	public void setJournalsWithLocalContentCsv(String csvFile, String csvDelimiter) {
        // A null or empty path keeps the current list, although the path is still logged.
        if (StringUtils.isNotEmpty(csvFile)) {
            IssnTitlePairCsvParser parser = new IssnTitlePairCsvParser();
            journalsWithLocalContent = parser.parse(new File(csvFile), csvDelimiter);    
        }
        log.info("Journals with local content path set to: [" + csvFile + "]");
    }
		
	
	static int count=0;

	

	public void doPostProcessJournal(BaztechContext ctx)
	{
		
		// The parent directory is created first so FileWriter can open a file in a directory that
		// does not exist yet. A write failure is only logged, and the continuation steps still
		// run.
		File f = new File(journalContentsList);
		File parent = f.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			FileWriter fw = new FileWriter(f);
			// Each line is "<source URL> <local path>"; the HashMap gives the lines no fixed
			// order.
			for (String k : contents.keySet()) {
				fw.write(contents.get(k));
				fw.write(" ");
				fw.write(k);
				fw.write("\n");
			}
			fw.close();
		} catch (IOException e) {
			log.error("Cannot write journal contents file "+journalContentsList, e);
		}
		
		for (Continuation c : continuations)
		{
			// Only journals already stored by doProcessJournal are found. For example, titles
			// "Acta Chem. Pol." and "Acta Chem Pol" normalize to "acta_chem__pol_" and
			// "acta_chem_pol", so they give different ids and the second is reported as not
			// recognized.
			String id = journalId(ctx, c.getIssnTitle());
			if (!ctx.containsKey(id)) {
				log.warn("Continuations journal not recognized: " + unrecognizedJournalMsg(c.getIssnTitle(), id));
				continue;
			} 
			
			// the journal element
			Element e = (Element) ctx.get(id);
			// The builder is given the stored element itself, and nothing is put back into ctx
			// afterwards.
			JournalBuilder jb = new JournalBuilder(e);

			
			
			processContinuation(ctx, c.getNextIssnTitle(), jb, ContinuationType.NEXT);
			processContinuation(ctx, c.getPreviousIssnTitle(), jb, ContinuationType.PREVIOUS);
		}


		for (IssnTitlePair issnTitle : journalsWithLocalContent) {
		    String id = journalId(ctx, issnTitle);
		    if (!ctx.containsKey(id)) {
		        log.warn("Unrecognized journal with local content: " + unrecognizedJournalMsg(issnTitle, id));
		        continue;
		    }
		    
		    Element e = (Element) ctx.get(id);
		    JournalBuilder builder = new JournalBuilder(e);
		    builder.addAttribute("journal.fulltexts.available.locally", "true");              
		}
	}

	
	private enum ContinuationType {
		NEXT("next"), PREVIOUS("previous");
		private String type;
		ContinuationType(String type) { this.type = type; }
		public String getType() { return type; } 
	}
	
	
	/**
	 * Adds a next or previous title only when the linked journal is itself in ctx. An empty pair
	 * is skipped silently, and an unknown one is only logged. The title and ISSN added come from
	 * the CSV pair, not from the stored element.
	 */
	private void processContinuation(BaztechContext ctx, IssnTitlePair issnTitle, JournalBuilder jb, ContinuationType type)  {
		if (!issnTitle.isEmpty()) {
			String journalId = journalId(ctx, issnTitle);
			if (!ctx.containsKey(journalId)) {
				log.warn("Continuations " + type.getType() + " journal not recognized: " + unrecognizedJournalMsg(issnTitle, journalId));
			} else {
				if (type == ContinuationType.NEXT) {
				  jb.addNextTitle(issnTitle.getTitle(), issnTitle.getIssn());
				} else {
				  jb.addPreviousTitle(issnTitle.getTitle(), issnTitle.getIssn());
				}
			}
		} // non empty issn title specified
	}
	

	private String unrecognizedJournalMsg(IssnTitlePair issnTitle, String id) {
		return "issn=[" + issnTitle.getIssn() + "], title=[" + issnTitle.getTitle() + "], generated yadda id=[" + id + "]";
	}
	
	
	private String journalId(BaztechContext ctx, IssnTitlePair issnTitle) {
		return ctx.getBaztechIdGenerator().generateJournalId(issnTitle);
	}
	

	public void doProcessJournal(BaztechContext ctx, BaztechJournal journal) throws Exception
	{
		// Journals without a title are skipped, since the title is part of the generated id.
		if ((journal == null) || (journal.getTitle()==null)) return;

		IssnTitlePair issnTitle = new IssnTitlePair(journal.getIssn(), journal.getTitle());
		
		String journalId = journalId(ctx, issnTitle);
		// The first journal that produces a given id wins; later ones with that id add nothing,
		// not even a publisher.
		if (ctx.containsKey(journalId)) return;
		
		JournalBuilder builder = new JournalBuilder();
		builder.addTitle(journal.getTitle(), langBean.classify(journal.getTitle()))
		.addId(journal.getId())
		.addBaztechNote(Utils.trim(journal.getNotes()))
		.addIssn(issnTitle.getIssn())
		.addFrequency(journal.getFrequency())
		.addRedaction(journal.getRedaction(), journal.getRedactionAddr(), journal.getRedactionWWW(), journal.getRedactionEmail())
		.addImage(journal.getImg(), "contents/")
		.addCollection(baztechImport)
		.addFulltexts(journal.getFulltexts())
		.setExtId(journalId);
		
		// Only journals with a non-blank image name get a contents entry; its key uses the same
		// "contents/" folder passed to addImage.
		if (StringUtils.isNotBlank(journal.getImg())) contents.put(contentPrefix + "contents/" + journal.getImg(), imageBaseUrl + journal.getImg());
		
		Element e = builder.build();
		ctx.put(journalId, e);
		ctx.addReferencePoint(journalId);

		//EXT (additional) references taken from journal  
		String title = BaztechYaddaIdGenerator.normalizeId(journal.title, true);
		// Registers e in ctx under its lowercased normalized title as well as under journalId.
		ctx.map(title, e);
		
		if (!Utils.blankStr(journal.getPublisher())) {
			// For publisher "Wyd. Politechniki" these are
			// "bwmeta1.institution.baztech-publisher-wyd__politechniki" and
			// "bwmeta1.element.baztech-publisher-wyd__politechniki".
			String instPubId = ctx.getBaztechIdGenerator().generateInstPubId(journal.getPublisher());
			String publisherId = ctx.getBaztechIdGenerator().generatePublisherId(journal.getPublisher());

			// Institution and publisher are built once per publisher id, from the first journal
			// naming that publisher; the address, email and WWW of later journals are not used.
			if (!ctx.containsKey(publisherId)) {
				Institution i = new Institution();
				i.setExtId(instPubId);
				InstitutionBuilder ib = new InstitutionBuilder(i);
				ib.addAddress(journal.getPublisherAddr(), null, null, null, null, null)
				.addContact("email", journal.getEmail())
				.addContact("addressWWW", journal.getWww())
				.addName(journal.getPublisher(), langBean.classify(journal.getPublisher()));

				ctx.put(instPubId, i);
				ctx.addReferencePoint(instPubId);
				
				PublisherBuilder pubBuilder = new PublisherBuilder();
				pubBuilder.addInstitution(journal.getPublisher(), instPubId)
				.setExtId(publisherId)
				.addName(journal.getPublisher(), langBean.classify(journal.getPublisher()))
				.setDefaultName(journal.getPublisher(), langBean.classify(journal.getPublisher()))
				;
				ctx.put(publisherId, pubBuilder.build());
				ctx.addReferencePoint(publisherId);
			}
			// In publisher-only-institution mode the journal points at the institution id and gets
			// no hierarchy dump row. Otherwise it points at the publisher element and records a
			// row of publisher id, publisher level and name. Both calls run on the builder after e
			// was built and stored, and e is not stored again.
			builder.addPublisher(journal.getPublisher(), publisherOnlyInstitution ? instPubId : publisherId, publisherOnlyInstitution);
			if (!publisherOnlyInstitution) {
				builder.addHierarchyDump(new String[][] { 
						{ publisherId, YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER, journal.publisher } 
				});
			}
		}		
	}


	public String getImageBaseUrl() {
		return imageBaseUrl;
	}


	/**
	 * The image name is appended directly to this value, with no separator added in between.
	 */
	public void setImageBaseUrl(String imageBaseUrl) {
		this.imageBaseUrl = imageBaseUrl;
	}


	public String getContentPrefix() {
		return contentPrefix;
	}


	/**
	 * A null prefix stays null; "files" becomes "files/", while "files/" is kept as it is.
	 */
	public void setContentPrefix(String contentPrefix) {
		// A trailing slash is added so the prefix joins directly with "contents/...", as in PaperProcessor.
		this.contentPrefix = (contentPrefix == null || contentPrefix.endsWith("/")) ? contentPrefix : contentPrefix + "/";
	}


	public String getJournalContentsList() {
		return journalContentsList;
	}


	public void setJournalContentsList(String journalContentsList) {
		this.journalContentsList = journalContentsList;
	}


	public String getBaztechImport() {
		return baztechImport;
	}


	public void setBaztechImport(String baztechImport) {
		this.baztechImport = baztechImport;
	}


    public boolean isPublisherOnlyInstitution() {
        return publisherOnlyInstitution;
    }


    /**
     * Read by doProcessJournal for each journal it handles, so it must be set before processing
     * starts.
     */
    public void setPublisherOnlyInstitution(boolean publisherOnlyInstitution) {
        this.publisherOnlyInstitution = publisherOnlyInstitution;
    }
}
