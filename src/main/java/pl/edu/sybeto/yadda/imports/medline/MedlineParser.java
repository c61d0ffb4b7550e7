/*
 * Converts a MEDLINE citation-set XML document into lists of bwmeta Y-model objects, one list per
 * citation. The public parse overloads wrap their input in a SAX InputSource and pass it to one
 * private parse. That method builds a validating Commons Digester whose rules map the XML onto the
 * X* model beans, then hands the resulting citation set to translate. Translation runs as a chain:
 * translateJournal, translateYear, translateVolume, translateIssue and translateArticle each build
 * one hierarchy level, add it to the citation's list and call the next method, passing down the
 * elements already built so later levels can name them as ancestors. Volume and issue levels are
 * emitted only when their values exist, and boolean flags tell later levels whether to reference
 * them.
 */
package pl.edu.sybeto.yadda.imports.medline;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.digester.Digester;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import pl.edu.sybeto.model.bwmeta.y.AbstractA;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;
import pl.edu.sybeto.yadda.imports.commons.impl.ParserTools;
import pl.edu.sybeto.yadda.imports.medline.model.XAbstract;
import pl.edu.sybeto.yadda.imports.medline.model.XArticle;
import pl.edu.sybeto.yadda.imports.medline.model.XAuthor;
import pl.edu.sybeto.yadda.imports.medline.model.XDate;
import pl.edu.sybeto.yadda.imports.medline.model.XJournal;
import pl.edu.sybeto.yadda.imports.medline.model.XMedlineCitation;
import pl.edu.sybeto.yadda.imports.medline.model.XMedlineCitationSet;
import pl.edu.sybeto.yadda.imports.medline.model.XMedlineJournalInfo;

/**
 * Each parse call builds its own Digester and result lists, so the only state an instance carries
 * between calls is the idGenerator field.
 */
public class MedlineParser
{
    /** Class logger. */
    private static final Logger log = LoggerFactory.getLogger(MedlineParser.class);
    
    /**
     * Only translateArticle uses this shared generator; the journal, year, volume and issue levels
     * each create a local IdGenerator. Because the field is protected, a subclass can assign a
     * different generator, which then affects article ids only.
     */
    protected IdGenerator idGenerator = new IdGenerator();
 
    
    
    /**
     * Parse medline input stream
     * @throws YaddaException when some error ocurs
     */
    public List<List<YExportable>> parse(InputStream stream, Properties parameters) throws YaddaException
    {
        // The XML parser reads the raw bytes, so the encoding declared in the XML prolog is used.
        return parse(new InputSource(stream), parameters);
    }

    /**
     * Parse medline input string
     * @throws YaddaException when some error ocurs
     */
    public List<List<YExportable>> parse(String string, Properties parameters) throws YaddaException
    {
        // The StringReader hands already-decoded characters to the parser, so an encoding named in
        // the XML prolog plays no part in decoding here.
        return parse(new StringReader(string),parameters);
    }
    
    
    /**
     * Parse medline input stream
     * @throws YaddaException when some error ocurs
     */
    public List<List<YExportable>> parse(Reader reader, Properties parameters) throws YaddaException
    {
        // As with the String overload, the Reader supplies characters, so the caller is
        // responsible for having decoded the bytes correctly.
        return parse(new InputSource(reader), parameters);
    }

    private List<List<YExportable>> parse(InputSource source, Properties parameters) throws YaddaException
    {

        // The Digester setup sits inside the try as well, so a failure while building it, such as
        // a missing DTD resource, also surfaces as a YaddaException.
        try {
            Digester d = setupDigester();
            
            // Digester.parse returns the first object pushed on its stack, which is the
            // XMedlineCitationSet created for the root element. If the root element is not
            // MedlineCitationSet, no object is created and null comes back. translate then fails
            // on it, and that failure is wrapped below.
            XMedlineCitationSet xmcs = (XMedlineCitationSet)d.parse(source);
            
            // Translation runs inside the same try, so runtime errors from missing required data
            // (for example, a citation with no Article) are reported the same way as XML errors.
            return translate(xmcs);
            
           
        } catch (Exception e) {
            // Every exception type is caught here, checked or runtime, and rethrown with the
            // original as its cause, so callers deal with a single exception type.
            throw new YaddaException(e);
        }
    }

    /**
     * Rules are keyed by absolute element paths, so an element reaches the model only if its path
     * from MedlineCitationSet matches exactly. Elements with no matching rule are parsed and
     * ignored.
     */
    protected Digester setupDigester()
    {
        Digester d = new Digester();
        
        // Maps each public identifier the MEDLINE DTDs use to a DTD file bundled on the classpath.
        // If one of these resources is absent, getResource returns null and toString throws, so
        // setup fails before any parsing.
        final Map<String, String> dtds = new HashMap<String, String>();
        dtds.put("-//NLM//DTD Medline Citation, 1st January, 2009//EN",MedlineParser.class.getClassLoader().getResource("pl/edu/sybeto/yadda/imports/medline/dtd/nlmmedline_090101.dtd").toString());
        dtds.put("-//NLM//DTD MedlineCitation, 1st January 2009//EN",MedlineParser.class.getClassLoader().getResource("pl/edu/sybeto/yadda/imports/medline/dtd/nlmmedlinecitation_090101.dtd").toString());
        dtds.put("-//NLM//DTD SharedCatCit, 1st January 2009//EN",MedlineParser.class.getClassLoader().getResource("pl/edu/sybeto/yadda/imports/medline/dtd/nlmsharedcatcit_090101.dtd").toString());
        dtds.put("-//NLM//DTD Common, 1st January 2009//EN",MedlineParser.class.getClassLoader().getResource("pl/edu/sybeto/yadda/imports/medline/dtd/nlmcommon_090101.dtd").toString());
        for (Map.Entry<String, String> dtd : dtds.entrySet()) {
            d.register(dtd.getKey(), dtd.getValue());
        }
        // The resolver is final-captured over dtds. A known public identifier is served from its
        // bundled file, which lets validation run without fetching the DTD over the network.
        d.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                String url = publicId != null ? dtds.get(publicId) : null;
                if (url != null) {
                    return new InputSource(url);
                }
                // Any entity whose public identifier is null or unknown resolves to empty input
                // instead of being fetched from its system identifier, so the parser never follows
                // an outside URL.
                return new InputSource(new StringReader(""));
            }
        });
        
        // Validation needs the DTDs, which is why the resolver above must supply the bundled
        // copies.
        d.setValidating(true);
        
        
        // This root object stays at the bottom of the Digester stack throughout the parse, and
        // parse returns it as the result.
        d.addObjectCreate("MedlineCitationSet",XMedlineCitationSet.class);
        
        
        // Each MedlineCitation pushes a new XMedlineCitation. The addSetNext rule passes it to the
        // set's addMedlineCitation when the element closes, so citations keep document order.
        d.addObjectCreate("MedlineCitationSet/MedlineCitation",XMedlineCitation.class);
        // The two arrays pair up by index: the XML attribute Owner sets property owner and Status
        // sets status. Attributes not listed here are not copied.
        d.addSetProperties("MedlineCitationSet/MedlineCitation", new String[] {"Owner","Status"}, new String[] {"owner","status"});
        d.addSetNext("MedlineCitationSet/MedlineCitation","addMedlineCitation");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/PMID","pmid");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/GeneralNote","generalNote");
        // KeywordList pushes no object of its own, so its Owner attribute and each Keyword body
        // are set directly on the enclosing XMedlineCitation. Each Keyword element triggers a
        // separate keyword setter call.
        d.addSetProperties("MedlineCitationSet/MedlineCitation/KeywordList", new String[] {"Owner"}, new String[] {"keyWordListOwner"});
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/KeywordList/Keyword", "keyword");
        
        // Each date element pushes a fresh XDate, its Year, Month and Day children fill that
        // object, and setDateCreated attaches it to the citation when DateCreated closes.
        // DateCompleted and DateRevised below follow the same pattern with their own setters.
        d.addObjectCreate("MedlineCitationSet/MedlineCitation/DateCreated",XDate.class);
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/DateCreated/Year","year");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/DateCreated/Month","month");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/DateCreated/Day","day");
        d.addSetNext("MedlineCitationSet/MedlineCitation/DateCreated","setDateCreated");
        
        d.addObjectCreate("MedlineCitationSet/MedlineCitation/DateCompleted",XDate.class);
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/DateCompleted/Year","year");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/DateCompleted/Month","month");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/DateCompleted/Day","day");
        d.addSetNext("MedlineCitationSet/MedlineCitation/DateCompleted","setDateCompleted");
        
        d.addObjectCreate("MedlineCitationSet/MedlineCitation/DateRevised",XDate.class);
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/DateRevised/Year","year");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/DateRevised/Month","month");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/DateRevised/Day","day");
        d.addSetNext("MedlineCitationSet/MedlineCitation/DateRevised","setDateRevised");

        
        // OtherAbstract reuses the XAbstract bean but is attached through setOtherAbstract, which
        // keeps it apart from the article's own Abstract.
        d.addObjectCreate("MedlineCitationSet/MedlineCitation/OtherAbstract", XAbstract.class);
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/OtherAbstract/AbstractText","abstractText");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/OtherAbstract/CopyrightInformation","copyrightInformation");
        d.addSetNext("MedlineCitationSet/MedlineCitation/OtherAbstract","setOtherAbstract");
        
        
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/NumberOfReferences","numberOfReferences");
        
        
        // Only ISSNLinking is read from MedlineJournalInfo; translateJournal dereferences this
        // object without a null check, so citations are expected to include it.
        d.addObjectCreate("MedlineCitationSet/MedlineCitation/MedlineJournalInfo", XMedlineJournalInfo.class);
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/MedlineJournalInfo/ISSNLinking", "issnLinking");
        d.addSetNext("MedlineCitationSet/MedlineCitation/MedlineJournalInfo","setMedlineJournalInfo");
        
        // While Article is open, XArticle is on top of the stack, so bean-property rules for its
        // direct children target it. It is attached to the citation only when Article closes,
        // through the setArticle rule registered at the end of this method.
        d.addObjectCreate("MedlineCitationSet/MedlineCitation/Article",XArticle.class);
        d.addSetProperties("MedlineCitationSet/MedlineCitation/Article",new String[] {"PubModel"}, new String[] {"pubModel"});
        
        d.addObjectCreate("MedlineCitationSet/MedlineCitation/Article/Abstract", XAbstract.class);
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/Abstract/AbstractText","abstractText");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/Abstract/CopyrightInformation","copyrightInformation");
        d.addSetNext("MedlineCitationSet/MedlineCitation/Article/Abstract", "setAbstract");
        
        // Registering addSetNext next to the object-create is harmless, because Digester fires
        // set-next rules when the element ends, after its children have filled the XJournal.
        d.addObjectCreate("MedlineCitationSet/MedlineCitation/Article/Journal", XJournal.class);
        d.addSetNext("MedlineCitationSet/MedlineCitation/Article/Journal","setJournal");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/Journal/ISSN", "issn");
        // The same ISSN element feeds two rules: its text becomes issn and its IssnType attribute
        // becomes issnType, both on the XJournal.
        d.addSetProperties("MedlineCitationSet/MedlineCitation/Article/Journal/ISSN",new String[] {"IssnType"}, new String[] {"issnType"});
        // JournalIssue pushes no object, so its CitedMedium attribute and its Volume and Issue
        // children are stored on the XJournal, not on a separate issue bean.
        d.addSetProperties("MedlineCitationSet/MedlineCitation/Article/Journal/JournalIssue",new String[] {"CitedMedium"}, new String[] {"citedMedium"});
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/Journal/JournalIssue/Volume", "volume");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/Journal/JournalIssue/Issue", "issue");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/Journal/Title", "title");

        // ArticleDate is a direct child of Article, so its XDate attaches to XArticle through
        // setArticleDate. PubDate, by contrast, lives under JournalIssue and attaches to the
        // XJournal.
        d.addObjectCreate("MedlineCitationSet/MedlineCitation/Article/ArticleDate", XDate.class);
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/ArticleDate/Year", "year");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/ArticleDate/Month", "month");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/ArticleDate/Day", "day");
        d.addSetNext("MedlineCitationSet/MedlineCitation/Article/ArticleDate", "setArticleDate");

        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/Journal/ISOAbbreviation","isoAbbreviation");
        // Because JournalIssue has no bean of its own, setPubDate is called on the XJournal that
        // sits beneath the new XDate on the stack.
        d.addObjectCreate("MedlineCitationSet/MedlineCitation/Article/Journal/JournalIssue/PubDate", XDate.class);
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/Journal/JournalIssue/PubDate/Year", "year");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/Journal/JournalIssue/PubDate/Month", "month");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/Journal/JournalIssue/PubDate/Day", "day");
        d.addSetNext("MedlineCitationSet/MedlineCitation/Article/Journal/JournalIssue/PubDate", "setPubDate");
        
        // Both ArticleTitle and Journal/Title map to a property named title, but they land on
        // different objects: the XArticle here and the XJournal above.
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/ArticleTitle", "title");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/Pagination/MedlinePgn", "pagination");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/VernacularTitle", "vernacularTitle");
        // PublicationType can repeat inside its list, and each occurrence makes a separate
        // publicationType setter call on the XArticle.
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/PublicationTypeList/PublicationType", "publicationType");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/Affiliation", "affiliation");
        
        // AuthorList pushes no object, so its CompleteYN attribute is set on the XArticle as
        // authorListComplete.
        d.addSetProperties("MedlineCitationSet/MedlineCitation/Article/AuthorList", new String[] {"CompleteYN"}, new String[] {"authorListComplete"});
        // Each Author pushes a new XAuthor whose name parts are filled from its children, and
        // addAuthor appends it to the XArticle when the element closes.
        d.addObjectCreate("MedlineCitationSet/MedlineCitation/Article/AuthorList/Author", XAuthor.class);
        d.addSetProperties("MedlineCitationSet/MedlineCitation/Article/AuthorList/Author", new String[] {"ValidYN"}, new String[] {"valid"});
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/AuthorList/Author/ForeName", "foreName");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/AuthorList/Author/LastName", "lastName");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/AuthorList/Author/Suffix", "suffix");
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/AuthorList/Author/Initials", "initials");
        d.addSetNext("MedlineCitationSet/MedlineCitation/Article/AuthorList/Author", "addAuthor");
        // Language sits after the AuthorList rules but is a direct child of Article, so it is set
        // on the XArticle.
        d.addBeanPropertySetter("MedlineCitationSet/MedlineCitation/Article/Language", "language");

        d.addSetNext("MedlineCitationSet/MedlineCitation/Article","setArticle");
        
        
        
        
        return d;
    }
    
    /**
     * Optional XML fields come through as null and produce no attribute at all, whereas an empty
     * string is still added as an attribute.
     */
    protected void addNotNullAttribute(AbstractA element,String key,String value)
    {
        if (value==null)
            return;
        element.addAttribute(new YAttribute(key,value));        
    }
    
    /**
     * Builds one inner list per citation, in the order the citations were added to the set.
     * translateJournal starts the chain that fills that inner list, so each inner list holds
     * journal, year, optional volume, optional issue and article, in that order.
     */
    protected List<List<YExportable>> translate(XMedlineCitationSet xmcs){
        List<List<YExportable>> list = new ArrayList<List<YExportable>>();
        for (XMedlineCitation xmc: xmcs.getMedlineCitations())
        {
            List<YExportable> singleList = new ArrayList<YExportable>();
            translateJournal(xmc,singleList); 
            list.add(singleList);
        }
        return list;
    }
    
    /**
     * Article, its Journal, the Journal's PubDate and MedlineJournalInfo are dereferenced without
     * null checks, so each citation must contain them or translation throws.
     */
    protected void translateJournal(XMedlineCitation xmc,List<YExportable> list)
    {
        YElement journal = new YElement();
            // The journal title is taken as the canonical name with undetermined language. The ISO
            // abbreviation, when present, is added as a second name of type abbreviation.
            YName journalTitle =  new YName().setLanguage(YLanguage.Undetermined).setText(xmc.getArticle().getJournal().getTitle()).setType("canonical");
            journal.addName(journalTitle);
            if (xmc.getArticle().getJournal().getIsoAbbreviation()!=null){
                YName isoAbbreviation = new YName().setLanguage(YLanguage.Undetermined).setText(xmc.getArticle().getJournal().getIsoAbbreviation()).setType("abbreviation");
                journal.addName(isoAbbreviation);
            }
            XDate pubDate =  xmc.getArticle().getJournal().getPubDate();
            journal.addDate(new YDate("published", pubDate.getYear(), pubDate.getMonth(), pubDate.getDay(), null));
            // When an ISSN is present, its IssnType must be non-null because equals is called on
            // it. The value Electronic yields an EISSN id, and any other type value yields a plain
            // ISSN id.
            if (xmc.getArticle().getJournal().getIssn()!=null){
                if (xmc.getArticle().getJournal().getIssnType().equals("Electronic"))
                {
                    journal.addId(new YId("bwmeta1.id-class.EISSN", xmc.getArticle().getJournal().getIssn()));
                } else
                {
                    journal.addId(new YId("bwmeta1.id-class.ISSN", xmc.getArticle().getJournal().getIssn()));
                }
            }
            if (xmc.getMedlineJournalInfo().getIssnLinking()!=null)
            journal.addId(new YId("bwmeta1.id-class.ISSNLinking",xmc.getMedlineJournalInfo().getIssnLinking()));
            // CitedMedium comes from the JournalIssue attribute that was stored on the XJournal
            // during parsing.
            addNotNullAttribute(journal,"medline.cited-medium",xmc.getArticle().getJournal().getCitedMedium());
            YStructure structure =  new YStructure();
            structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
            YCurrent current = new YCurrent();
            current.setLevel("bwmeta1.level.hierarchy_Journal_Journal");
            structure.setCurrent(current);
            journal.addStructure(structure);
            // The id is set before translateYear runs, because every lower level copies
            // journal.getId() into its ancestor record.
            IdGenerator idGenerator =  new IdGenerator();
            String idSuffix = idGenerator.generateIdSuffix(journal);
            journal.setId("bwmeta1.element."+idSuffix);
            list.add(journal);
        // Control passes down the chain from here. The journal has already been added to the list,
        // so it precedes every lower level.
        translateYear(xmc,journal,list);
         
    }
    
    /**
     * The year element is named by the PubDate Year string, and PubDate has no null guard. The
     * only caller shown passes a non-null journal, so the journal ancestor is always recorded on
     * this path.
     */
    protected void translateYear(XMedlineCitation xmc,YElement journal, List<YExportable> list)
    {
        YElement year = new YElement();
        year.addName(new YName().setText(xmc.getArticle().getJournal().getPubDate().getYear()).setLanguage(YLanguage.NoLinguisticContent).setType("canonical"));
        YStructure structure =  new YStructure();
        structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
        YCurrent current = new YCurrent();
        current.setLevel("bwmeta1.level.hierarchy_Journal_Year");
        structure.setCurrent(current);
        if(journal!=null){
            YAncestor journalAncestor = new YAncestor();
            journalAncestor.setLevel("bwmeta1.level.hierarchy_Journal_Journal");
            journalAncestor.setIdentity(journal.getId());
            journalAncestor.addName(journal.getDefaultName());
             structure.addAncestor(journalAncestor);
        }
        year.addStructure(structure);
        IdGenerator idGenerator =  new IdGenerator();
        // The suffix is computed from both the journal and the year element, and it is set before
        // translateVolume, whose descendants reference year.getId().
        String idSuffix = idGenerator.generateIdSuffix(journal,year);
        year.setId("bwmeta1.element."+idSuffix);
        list.add(year);
        translateVolume(xmc,journal,year,list);   
    }
    
    /**
     * A volume element is always created, but it is filled and added to the list only when the
     * Volume text exists. The empty element is still passed on, so later levels must test
     * isVolumevalue rather than volume != null to decide whether to reference it.
     */
    protected void translateVolume (XMedlineCitation xmc,YElement journal,YElement year, List<YExportable> list)
    {
        YElement volume = new YElement();
        String volumevalue = xmc.getArticle().getJournal().getVolume();
        boolean isVolumevalue = true;
        if (volumevalue==null)
            isVolumevalue=false;
        if (isVolumevalue)
        {
            // Volume text is stored as a canonical name with no linguistic content, for example
            // the text 12 from Volume 12.
            volume.addName(new YName().setText(volumevalue).setLanguage(YLanguage.NoLinguisticContent).setType("canonical"));
            YStructure structure = new YStructure();
            structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
            YCurrent current = new YCurrent();
            current.setLevel("bwmeta1.level.hierarchy_Journal_Volume");
            structure.setCurrent(current);
            if(journal!=null){
                YAncestor journalAncestor = new YAncestor();
                journalAncestor.setLevel("bwmeta1.level.hierarchy_Journal_Journal");
                journalAncestor.setIdentity(journal.getId());
                journalAncestor.addName(journal.getDefaultName());
                structure.addAncestor(journalAncestor);
            }
            if(year!=null){
                YAncestor yearAncestor = new YAncestor();
                yearAncestor.setLevel("bwmeta1.level.hierarchy_Journal_Year");
                yearAncestor.setIdentity(year.getId());
                yearAncestor.addName(year.getDefaultName());
                structure.addAncestor(yearAncestor);
            }
            volume.addStructure(structure);
             IdGenerator idGenerator = new IdGenerator();
             // The suffix combines the journal, year and volume elements, so the volume's id
             // depends on its full chain of ancestors.
             String idSuffix =  idGenerator.generateIdSuffix(journal,year,volume); 
             volume.setId("bwmeta1.element."+idSuffix);
             list.add(volume);
        }
        translateIssue(xmc,journal,year,volume,isVolumevalue,list);   
        
    }
    
    /**
     * Like the volume, the issue element is always created but only populated and listed when the
     * Issue text is non-null. isIssuevalue carries that fact down to translateArticle.
     */
    protected void translateIssue(XMedlineCitation xmc,YElement journal,YElement year,YElement volume,boolean isVolumevalue,List<YExportable> list)
    {
        YElement issue = new YElement();
        String issuevalue = xmc.getArticle().getJournal().getIssue();
        boolean isIssuevalue = true;
        if (issuevalue==null)
        {
            isIssuevalue=false;
        }
        if (isIssuevalue)
        {
            issue.addName(new YName().setText(issuevalue).setLanguage(YLanguage.NoLinguisticContent).setType("canonical"));
            YStructure structure = new YStructure();
            structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
            YCurrent current = new YCurrent();
            current.setLevel("bwmeta1.level.hierarchy_Journal_Number");
            structure.setCurrent(current);
            if(journal!=null){
                YAncestor journalAncestor = new YAncestor();
                journalAncestor.setLevel("bwmeta1.level.hierarchy_Journal_Journal");
                journalAncestor.setIdentity(journal.getId());
                journalAncestor.addName(journal.getDefaultName());
                structure.addAncestor(journalAncestor);
            }
            if(year!=null){
                YAncestor yearAncestor = new YAncestor();
                yearAncestor.setLevel("bwmeta1.level.hierarchy_Journal_Year");
                yearAncestor.setIdentity(year.getId());
                yearAncestor.addName(year.getDefaultName());
                structure.addAncestor(yearAncestor);
            }
            // The volume ancestor is recorded only when a real volume was emitted. Without the
            // flag test, the unpopulated volume object, which is never null, would be referenced
            // here.
            if(isVolumevalue && volume!=null){
                YAncestor volumeAncestor = new YAncestor();
                volumeAncestor.setLevel("bwmeta1.level.hierarchy_Journal_Volume");
                volumeAncestor.setIdentity(volume.getId());
                volumeAncestor.addName(volume.getDefaultName());
                structure.addAncestor(volumeAncestor);
            }
            issue.addStructure(structure);
            IdGenerator idGenerator = new IdGenerator();
            String idSuffix;
            // The id chain skips the missing volume. For example, Volume absent with Issue 3 gives
            // a suffix built from journal, year and issue only, matching the ancestors recorded
            // above.
            if (isVolumevalue)
                idSuffix =  idGenerator.generateIdSuffix(journal,year,volume,issue);
            else
                idSuffix =  idGenerator.generateIdSuffix(journal,year,issue);
            issue.setId("bwmeta1.element."+idSuffix);
            list.add(issue);
        }
        translateArticle(xmc,journal,year,volume,isVolumevalue,issue,isIssuevalue,list);   
    }
    
    /**
     * Builds the leaf article element from the citation and links it to whichever hierarchy levels
     * were actually emitted, then appends it last to the citation's list.
     */
    protected void translateArticle(XMedlineCitation xmc,YElement journal,YElement year,YElement volume,boolean isVolumevalue,YElement issue,boolean isIssuevalue, List<YExportable> list)
    {
        YElement article =  new YElement();
        boolean isVernacularTitle=false;
        // A vernacular title takes the canonical slot with undetermined language, and ArticleTitle
        // is then demoted to an alternative name. Without a vernacular title, ArticleTitle is
        // canonical. ArticleTitle is always labelled English.
        if(xmc.getArticle().getVernacularTitle()!=null){
            article.addName(new YName().setText(xmc.getArticle().getVernacularTitle()).setLanguage(YLanguage.Undetermined).setType("canonical"));
            isVernacularTitle=true;
        }
        YName articleName = new YName();
        articleName.setText(xmc.getArticle().getTitle());
        articleName.setLanguage(YLanguage.English);
        if(isVernacularTitle)
            articleName.setType("alternative");
        else 
            articleName.setType("canonical");
        article.addName(articleName);
        addNotNullAttribute(article,"medline.medlinecitation_status", xmc.getStatus());
        addNotNullAttribute(article,"medline.medlinecitation_owner", xmc.getOwner());
        addNotNullAttribute(article,"medline.pub_model", xmc.getArticle().getPubModel());
        // getPublicationTypes is iterated without a null check. Each type becomes its own
        // attribute under the same key.
        List<String> publicationTypes = xmc.getArticle().getPublicationTypes();
        for(String publicationType: publicationTypes){
            addNotNullAttribute(article,"medline.publication_type", publicationType);
        }
        addNotNullAttribute(article,"medline.references_number", xmc.getNumberOfReferences());
        // The boolean flag is turned into the text true or false, so this attribute is always
        // present, even when CompleteYN was not given.
        addNotNullAttribute(article,"medline.authorlist_complete",(new Boolean(xmc.getArticle().isAuthorListComplete())).toString());
        article.addId(new YId("bwmeta1.id-class.PMID",xmc.getPmid()));
        // The Language element's code is passed to byCode, and the result is added as the
        // article's language.
        article.addLanguage(YLanguage.byCode(xmc.getArticle().getLanguage()));
        List<String> affiliations = xmc.getArticle().getAffiliations();
        if(affiliations!=null && !affiliations.isEmpty()){
            // Affiliation ids are numbered from 1 in list order, so two affiliations get aff1 and
            // aff2.
            int t=0;
            for(String aff: affiliations){
                t++;
                article.addAffiliation(new YAffiliation().setText(aff).setId("aff"+t));
            }
        }
        List<XAuthor> authors = xmc.getArticle().getAuthors();
        if(authors!=null){
            for(XAuthor aut: authors){
                YContributor contributor = new YContributor("author", false);
                String forename = aut.getForeName();
                String lastname = aut.getLastName();
                String initials = aut.getInitials();
                // The canonical name falls back step by step. ForeName F with LastName L gives "F
                // L". With no ForeName but Initials I, it gives "I L". With only a last name, it
                // is L alone. With no last name, no canonical name is added and a warning is
                // logged.
                if(forename!=null && lastname!=null){
                    String canonicalName = forename + " " + lastname;
                    contributor.addName(new YName(YLanguage.NoLinguisticContent, canonicalName, "canonical"));
                }
                else if(forename==null && initials!=null && lastname!=null){
                    String canonicalName = initials + " " + lastname;
                    contributor.addName(new YName(YLanguage.NoLinguisticContent, canonicalName, "canonical"));
                }
                else if(lastname!=null){
                    String canonicalName = lastname;
                    contributor.addName(new YName(YLanguage.NoLinguisticContent, canonicalName, "canonical"));
                }
                else{
                    log.warn("no canonical name for contributor");
                }
                // Structured name parts are added independently of the canonical choice above.
                // Initials stand in as forenames only when ForeName is missing, so an author never
                // gets both.
                if(lastname!=null){
                    contributor.addName(new YName(YLanguage.NoLinguisticContent, lastname, "surname"));
                }
                if(forename!=null){
                    contributor.addName(new YName(YLanguage.NoLinguisticContent, forename, "forenames"));
                }
                if(forename==null && initials!=null){
                    contributor.addName(new YName(YLanguage.NoLinguisticContent, initials, "forenames"));
                }
                addNotNullAttribute(contributor, "name-suffix", aut.getSuffix());
                // Like the author-list flag, the validity flag is always written as true or false.
                addNotNullAttribute(contributor, "medline.valid", (new Boolean(aut.isValid())).toString());
                article.addContributor(contributor);
            }
        }
        
        // DateCreated is read without a null check, so each citation must carry it. DateCompleted,
        // DateRevised and ArticleDate below are optional and added only when present.
        XDate dateCreated = xmc.getDateCreated();
        article.addDate(new YDate("created", dateCreated.getYear(), dateCreated.getMonth(), dateCreated.getDay(), null));
        XDate dateCompleted = xmc.getDateCompleted();
        if(dateCompleted!=null){
            article.addDate(new YDate("completed", dateCompleted.getYear(), dateCompleted.getMonth(), dateCompleted.getDay(), null));
        }
        XDate dateRevised = xmc.getDateRevised();
        if(dateRevised!=null){
            article.addDate(new YDate("revised", dateRevised.getYear(), dateRevised.getMonth(), dateRevised.getDay(), null));
        }
        XDate articleDate = xmc.getArticle().getArticleDate();
        if(articleDate!=null){
           article.addDate(new YDate("online", articleDate.getYear(), articleDate.getMonth(), articleDate.getDay(), null));
        }
        XAbstract abstrakt = xmc.getArticle().getAbstract();
        if(abstrakt!=null){
            if(abstrakt.getAbstractText()!=null){
                article.addDescription(new  YDescription(YLanguage.English, xmc.getArticle().getAbstract().getAbstractText(), "abstract"));
            }
            if(abstrakt.getCopyrightInformation()!=null){
               article.addAttribute("copyright-holder",abstrakt.getCopyrightInformation());
            }
        }
        XAbstract otherAbstrakt = xmc.getOtherAbstract();
        if(otherAbstrakt!=null){
            if(otherAbstrakt.getAbstractText()!=null){
                article.addDescription(new  YDescription(YLanguage.Undetermined, otherAbstrakt.getAbstractText(), "abstract"));
            }
            if(otherAbstrakt.getCopyrightInformation()!=null){
                article.addAttribute("copyright-holder",otherAbstrakt.getCopyrightInformation());
            }
        }
        // Each GeneralNote becomes a separate description of type note, with undetermined
        // language.
        List<String> generalNotes = xmc.getGeneralNotes();
        if(generalNotes!=null){
            for(String note: generalNotes){
                article.addDescription(new YDescription(YLanguage.Undetermined, note, "note"));
            }
        }
        // A keyword tag list is added only when at least one keyword exists, so an empty or
        // missing KeywordList produces no tag list.
        if(xmc.getKeywords()!=null && !xmc.getKeywords().isEmpty()){
            List<String> keywords = xmc.getKeywords();
            YTagList tags = new YTagList(YLanguage.Undetermined, "keyword");
            tags.setValues(keywords);
            article.addTagList(tags);
        }
        
        
        String pagination = xmc.getArticle().getPagination();
        // The MedlinePgn text is passed through ParserTools.sanitizePagination, and the result
        // becomes the article's position in the hierarchy only when it is non-null.
        String position = ParserTools.sanitizePagination(pagination);
        
            YStructure structure =  new YStructure();
            structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
            YCurrent current = new YCurrent();
            current.setLevel("bwmeta1.level.hierarchy_Journal_Article");
            if(position!=null){
                current.setPosition(position);
            }
            structure.setCurrent(current);
            if(journal!=null){
                YAncestor journalAncestor = new YAncestor();
                journalAncestor.setLevel("bwmeta1.level.hierarchy_Journal_Journal");
                journalAncestor.setIdentity(journal.getId());
                journalAncestor.addName(journal.getDefaultName());
                structure.addAncestor(journalAncestor);
            }
            if(year!=null){
                YAncestor yearAncestor = new YAncestor();
                yearAncestor.setLevel("bwmeta1.level.hierarchy_Journal_Year");
                yearAncestor.setIdentity(year.getId());
                yearAncestor.addName(year.getDefaultName());
                structure.addAncestor(yearAncestor);
            }
            // As in translateIssue, the flags decide whether the volume and issue ancestors are
            // recorded, because the volume and issue objects exist even when those levels were not
            // emitted.
            if(isVolumevalue && volume!=null){
                YAncestor volumeAncestor = new YAncestor();
                volumeAncestor.setLevel("bwmeta1.level.hierarchy_Journal_Volume");
                volumeAncestor.setIdentity(volume.getId());
                volumeAncestor.addName(volume.getDefaultName());
                structure.addAncestor(volumeAncestor);
            }
            if(isIssuevalue && issue!=null){
                YAncestor issueAncestor = new YAncestor();
                issueAncestor.setLevel("bwmeta1.level.hierarchy_Journal_Number");
                issueAncestor.setIdentity(issue.getId());
                issueAncestor.addName(issue.getDefaultName());
                structure.addAncestor(issueAncestor);
            }
            article.addStructure(structure);
            // Unlike the other levels, this suffix is given only a fixed label and the PMID, using
            // the shared idGenerator field, so the hierarchy elements are not passed into the
            // article id.
            String idSuffix = idGenerator.generateIdSuffix("PubMed Identifier",xmc.getPmid());  
            article.setId("bwmeta1.element."+idSuffix);
        // The article is appended last, after every ancestor it references has already been added
        // to the same list.
        list.add(article);
    }

}
