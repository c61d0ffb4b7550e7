/*
 * Turns folders of per-article XML metadata into zip packages of bwmeta records plus PDFs, then
 * prints a report of values seen. main calls parseDirectory for each sjou* folder. parseDirectory
 * parses every XML file and builds a publisher, journal, year, optional series, volume and issue
 * chain above each article, writing each shared level through storeElement once per package by
 * means of an id cache. buildArticle maps the article itself, copies its PDF through storeContent
 * and sorts keywords with resolveKeywords, resolvePacs and resolveAMS. The TreeSet fields gather
 * unusual values across all folders for main's final report.
 */
package pl.edu.sybeto.yadda.imports.oldspringer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.yadda.desklight.model.Address;
import pl.edu.sybeto.yadda.desklight.model.Affiliation;
import pl.edu.sybeto.yadda.desklight.model.AttributeNode;
import pl.edu.sybeto.yadda.desklight.model.AttributedDate;
import pl.edu.sybeto.yadda.desklight.model.Content;
import pl.edu.sybeto.yadda.desklight.model.ContentFile;
import pl.edu.sybeto.yadda.desklight.model.Contributor;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.ElementLevel;
import pl.edu.sybeto.yadda.desklight.model.Identified;
import pl.edu.sybeto.yadda.desklight.model.Identifier;
import pl.edu.sybeto.yadda.desklight.model.Institution;
import pl.edu.sybeto.yadda.desklight.model.KeywordSet;
import pl.edu.sybeto.yadda.desklight.model.LocalizedString;
import pl.edu.sybeto.yadda.desklight.model.serializer.BwmetaSerializer;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XAbstract;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XAddress;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XAffiliation;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XArticle;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XAuthor;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XAuthorGroup;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XConference;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XHistoryEntry;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XIssue;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XKeywordGroup;
import pl.edu.sybeto.yadda.imports.oldspringer.model.XTitle;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.tools.textcat.LanguageIdentifierBean;

public class OldSpringerConverter {

    /**
     * Reads a free-text keyword entry. An optional label such as "Key words:" or "Keyword or
     * phrases." is skipped, and group 1 captures the rest, which must be non-empty items separated
     * by ';', ',' or '–'. Input with an empty item, such as "a,,b" or text starting with a
     * separator, fails to match.
     */
    Pattern keywordPattern = Pattern.compile("(?:Key\\s*words?(?:\\sor\\sphrases)?[\\.:]?)?\\s*((?:[^;,–]+)(?:[;,–]\\s*(?:[^;,–]+))*)\\.?");
    /**
     * Reads one PACS code: two word characters, a dot, two word characters, and an optional third
     * part after another dot that may start with '+' or '-'. Other separators between the parts
     * are tolerated, and group 4 swallows trailing text that doesn't start with a dot. "05.45.+b"
     * gives 05, 45 and +b, while "05.45.Mt, 47.27.-i" keeps only 05.45.Mt because the rest lands
     * in group 4.
     */
    Pattern pacsPattern = Pattern.compile("(?m)(?s)(\\w\\w)[^\\w\\.\\+\\-]*\\.[^\\w\\.\\+\\-]*(\\w\\w)[^\\w\\.\\+\\-]*(?:\\.\\W*([\\w\\+\\-]\\w))?([^\\.].*)?");
    /**
     * Must match a whole JEL entry: optional leading non-word characters, one word character
     * (group 1) and an optional one- or two-digit number (group 2), with spaces allowed between
     * them. So "C 61" and "C61" both give C61, and "C" gives C.
     */
    Pattern jelPattern = Pattern.compile("\\W*(\\w)\\s*(\\d\\d?)?");

    /**
     * Guesses each abstract's language in buildArticle; it is created in the constructor.
     */
    LanguageIdentifierBean languageIdentifier;
    /**
     * Produces the bwmeta text that storeElement writes for each element.
     */
    BwmetaSerializer bwmetaSerializer = new BwmetaSerializer();

    /**
     * Sorted report sets filled during conversion and printed by main; they keep growing across
     * every parseDirectory call on the same instance.
     */
    protected Set<String> publishers = new TreeSet<String>();
    protected Set<String> roles = new TreeSet<String>();
    protected Set<String> articleCategories = new TreeSet<String>();
    protected Set<String> abstractHeaders = new TreeSet<String>();
    /**
     * Keyword group classes that matched none of the class tests in buildArticle.
     */
    protected Set<String> keywordClasses = new TreeSet<String>();
    /**
     * Keywords from groups whose class is unknown or missing.
     */
    protected Set<String> unknownKeywords = new TreeSet<String>();
    /**
     * History custom descriptions other than Electronic Publication.
     */
    protected Set<String> dateTypes = new TreeSet<String>();
    /**
     * Normalised codes as produced by resolveAMS, resolvePacs and the JEL match, without their
     * bwmeta category prefixes.
     */
    protected Set<String> amsCategories = new TreeSet<String>();
    protected Set<String> pacsCategories = new TreeSet<String>();
    protected Set<String> jelCategories = new TreeSet<String>();

    /**
     * Disk paths of PDFs already copied. It is never cleared, so a PDF written into one package is
     * skipped in any later package built by the same instance.
     */
    protected Set<String> storedContents = new TreeSet<String>();
    /**
     * Maps the final article ext id to the metadata file that first produced it, so parseDirectory
     * can drop duplicates. It is cleared after each package completes.
     */
    protected Map<String, String> existingAtricles = new HashMap<String, String>();
    protected int counter = 0;

    /**
     * If the language identifier can't be created, the error is printed and rethrown as an
     * unchecked exception carrying only the message, so no converter exists without one.
     */
    public OldSpringerConverter() {
        try {
            this.languageIdentifier = new LanguageIdentifierBean();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * stores an element in a given zip file.
     * @param element element to store
     * @param zos zip file to store the element in
     * @throws IOException if file writing error occurs 
     */
    protected void storeElement(Identified element, ZipOutputStream zos) throws IOException {
        // ZipOutputStream throws on a repeated entry name, so callers rely on parseDirectory's
        // cache and duplicate check to write each id once. The serialized text is encoded as UTF-8
        // before writing.
        String serializedElement = bwmetaSerializer.toString(element.getExtId(), element);
        byte[] bytes = serializedElement.getBytes("UTF8");
        // The "bwmeta1.<kind>." prefix is removed to name the entry. "bwmeta1.element.springer-journal-7"
        // becomes "fragments/element/springer-journal-7.xml", "bwmeta1.institution.publisherinst-custom-x"
        // "fragments/element/publisherinst-custom-x.xml". ZipOutputStream.putNextEntry closes the
        // previous entry, so entries are not closed here.
        ZipEntry ze = new ZipEntry("fragments/element/" + element.getExtId().substring(element.getExtId().indexOf('.', "bwmeta1.".length()) + 1) + ".xml");
        zos.putNextEntry(ze);
        zos.write(bytes);
    }

    /**
     * stores pdf content to a zipfile
     * @param realPath path to content file on the disk
     * @param path path the content file should have in the package
     * @param zos zip file to store the content 
     * @throws IOException if file writing error occurs
     */
    protected void storeContent(String realPath, String path, ZipOutputStream zos) throws IOException {
        // Duplicates are detected by disk path. The path is recorded before copying, so a failed
        // copy still counts as stored, though parseDirectory then discards the whole package.
        if (storedContents.contains(realPath)) {
            System.out.println("Content " + realPath + "has been already stored.");
            return;
        }
        storedContents.add(realPath);
        ZipEntry ze = new ZipEntry(path);
        zos.putNextEntry(ze);
        // Only the input stream is closed after the copy; the zip stream stays open for the next
        // entry.
        InputStream is = new FileInputStream(realPath);
        IOUtils.copy(is, zos);
        is.close();
    }

    /**
     * Main converter method: converts a directory to a package file.
     * Processes all xml files within a directory, and all xml files in its
     * subdirectories and stores them as a package in a zip file with the same
     * name as the directory and zip extension.
     * @param dir path to directory for conversion
     */
    protected void parseDirectory(String dir) throws Exception {

        // The zip is written next to the folder, so /space/springer/sjou1 gives
        // /space/springer/sjou1.zip. An existing zip marks the folder as done and it is skipped,
        // which is why a failed run deletes its partial zip below.
        File dirFile = new File(dir);
        File zipFile = new File(dirFile.getParentFile(), dirFile.getName() + ".zip");
        if (zipFile.exists()) {
            System.out.println("Package exists");
            return; 
        }
        FileOutputStream fos = new FileOutputStream(zipFile);        
        ZipOutputStream zos = new ZipOutputStream(fos);

        try {

            // Ids of the hierarchy elements already written to this package. It is created per
            // call, so each package holds its own copy of the shared publisher, journal, year,
            // series, volume and issue records.
            Map<String, Identified> cache = new HashMap<String, Identified>();
            OldSpringerParser parser = new OldSpringerParser();

            // Collects every file ending in .xml anywhere below the folder, in the order FileUtils
            // returns them.
            Collection<File> files = FileUtils.listFiles(dirFile, new String[] { "xml" }, true);
            for (File metaFile : files) {

                try {

                    // Builds the path relative to the folder's parent, keeping the folder name:
                    // /space/springer/sjou1/m/12/a5.xml becomes /sjou1/m/12/a5.xml. It serves as
                    // the article's import identifier and as the base of the PDF's path in the
                    // zip.
                    String cannonicalPath = metaFile.getCanonicalPath();
                    cannonicalPath = cannonicalPath.substring(dirFile.getParentFile().getCanonicalPath().length());

                    XArticle article = parser.parse(new FileInputStream(metaFile));
                    publishers.add(article.getIssue().getPublishers().getName());

                    // Both ids come from the publisher name through buildId, so names that differ
                    // only in punctuation or case share one publisher record.
                    String publisherId = buildId("bwmeta1.element.publisher-custom-", article.getIssue().getPublishers().getName());
                    String publisherInstitutionId = buildId("bwmeta1.institution.publisherinst-custom-", article.getIssue().getPublishers().getName());

                    // Only the publisher id is checked. The institution is built and written in
                    // the same branch, so the two appear as a pair.
                    if (!cache.containsKey(publisherId)) {

                        Institution publisherInsitution = buildPublisherInstitution(publisherInstitutionId, article);
                        cache.put(publisherInstitutionId, publisherInsitution);
                        storeElement(publisherInsitution, zos);

                        Element publisher = buildPublisher(publisherId, publisherInstitutionId, article, metaFile.toString());
                        cache.put(publisherId, publisher); 
                        storeElement(publisher, zos);
                    }

                    // The journal id comes from the journal's own id, not its title, and the
                    // journal hangs under the publisher element.
                    String journalId = "bwmeta1.element.springer-journal-" + article.getIssue().getJournal().getId(); 

                    if (!cache.containsKey(journalId)) {

                        Element journal = buildJournal(journalId, publisherId, article.getIssue());

                        journal.getIdentifiers().add(new Identifier("bwmeta1.id-class.SpringerImport", metaFile.toString()));

                        cache.put(journalId, journal);
                        storeElement(journal, zos);
                    }

                    String yearLabel, yearId;
                    // A missing or unreadable cover date sends the article to a shared per-journal
                    // year with label ???? and id suffix xxxx, instead of failing the package.
                    if (article.getIssue().getPrintCoverDate() == null) {
                        yearLabel = "????";
                        yearId = "bwmeta1.element.springer-journal-" + article.getIssue().getJournal().getId() + "-xxxx";

                        System.out.println("No print cover date for " + metaFile.toString());
                    } else {
                        try {
                            // The label is the year value plus 1900, so a returned 105 gives 2005
                            // and the id ends in -2005.
                            yearLabel = String.valueOf(1900 + article.getIssue().getPrintCoverDate().getDate().getYear());
                            yearId = "bwmeta1.element.springer-journal-" + article.getIssue().getJournal().getId() + "-" + yearLabel;
                        } catch (Exception e) {                            
                            yearLabel = "????";
                            yearId = "bwmeta1.element.springer-journal-" + article.getIssue().getJournal().getId() + "-xxxx";

                            System.out.println("Invalid cover date for " + metaFile.toString());
                            e.printStackTrace();
                        }
                    }

                    if (!cache.containsKey(yearId)) {

                        Element year = buildYear(yearId, journalId, article.getIssue(), yearLabel);

                        year.getIdentifiers().add(new Identifier("bwmeta1.id-class.SpringerImport", metaFile.toString()));

                        cache.put(yearId, year);
                        storeElement(year, zos);
                    }

                    // parentId and parentLevel track the deepest level built so far. Each optional
                    // level below takes them as its parent and then replaces them.
                    String parentId = yearId;
                    String parentLevel = YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR;

                    // A series hangs under the journal, not the year. When a series is present,
                    // the year element is still written, but the article's chain continues from
                    // the series.
                    if (article.getIssue().getSeries() != null) {
                        String seriesId = "bwmeta1.element.springer-series-" + article.getIssue().getSeries().getId();
                        if (!cache.containsKey(seriesId)) {

                            Element series = buildSeries(seriesId, journalId, article.getIssue());

                            series.getIdentifiers().add(new Identifier("bwmeta1.id-class.SpringerImport", metaFile.toString()));

                            cache.put(seriesId, series);
                            storeElement(series, zos);
                        }

                        parentId = seriesId;
                        parentLevel = "bwmeta1.level.hierarchy_Journal_Series";
                    }

                    // The volume id includes the journal id, so equal volume numbers in different
                    // journals stay apart.
                    if (article.getIssue().getVolumeId() != null) {

                        String volumeId = "bwmeta1.element.springer-volume-" + article.getIssue().getJournal().getId() + "-" + article.getIssue().getVolumeId();

                        if (!cache.containsKey(volumeId)) {

                            Element number = buildVolume(volumeId, parentId, parentLevel, article.getIssue());
                            number.getIdentifiers().add(new Identifier("bwmeta1.id-class.SpringerImport", metaFile.toString()));

                            cache.put(volumeId, number);
                            storeElement(number, zos);
                        }

                        parentId = volumeId;
                        parentLevel = YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME;
                    }

                    if (article.getIssue().getId() != null) {
                        // The issue id joins the journal, volume and issue ids. A missing volume
                        // id appears as the text null, as string concatenation does with null.
                        String issueId = "bwmeta1.element.springer-issue-" +article.getIssue().getJournal().getId() + "-" + article.getIssue().getVolumeId() + "-"+ article.getIssue().getId();                  

                        if (!cache.containsKey(issueId)) {

                            Element number = buildIssue(issueId, parentId, parentLevel, article.getIssue());
                            number.getIdentifiers().add(new Identifier("bwmeta1.id-class.SpringerImport", metaFile.toString()));

                            cache.put(issueId, number);
                            storeElement(number, zos);
                        }

                        parentId = issueId;
                        parentLevel = YaddaIdConstants.ID_LEVEL_JOURNAL_NUMBER;
                    }

                    // Provisional article id. buildArticle replaces it with a DOI-based id when
                    // the issue has a DOI, and the duplicate check below uses whatever id comes
                    // back.
                    String effectiveArticleId = "bwmeta1.element.springer-article-" + article.getIssue().getJournal().getId() 
                    + "-" + article.getIssue().getVolumeId() + "-" + article.getIssue().getId() + "-" + article.getId();

                    // buildArticle also copies the PDF into the zip, so that copy happens before
                    // the duplicate test.
                    Element articleElement = buildArticle(effectiveArticleId, parentId, parentLevel, article, metaFile, zos, cannonicalPath);

                    // A second metadata file yielding the same final article id is reported with
                    // both paths and skipped, so the first one wins.
                    if (this.existingAtricles.containsKey(articleElement.getExtId())) {
                        //article has already been stored
                        System.out.println("Duplicate files: ");
                        System.out.println(existingAtricles.get(articleElement.getExtId()));
                        System.out.println(metaFile.toString());

                        continue;
                    }

                    existingAtricles.put(articleElement.getExtId(), metaFile.toString());
                    storeElement(articleElement, zos);
                } catch (Exception e) {
                    // The failing file is named without a line break and the exception is
                    // rethrown, which ends this package.
                    System.out.append("Exception processing " + metaFile);
                    throw e; //rethrow
                }
            }
            // Reached only when every file succeeded. Clearing the duplicate map lets the next
            // package reuse article ids, and closing the zip writes its central directory.
            existingAtricles.clear();
            zos.close();
            fos.close();
        } catch (Exception e) {
            // Any failure, including a rethrown per-file one, removes the partial zip so that a
            // later run retries the folder.
            zipFile.delete();
            throw e;
        }
    }

    /**
     * Keeps ASCII letters and digits, lowercased, turns Unicode space characters into '-', and
     * drops everything else. A key of "Springer-Verlag Berlin" ends in springerverlag-berlin, and
     * an empty key yields the bare prefix.
     */
    protected String buildId(String prefix, String key) {
        StringBuffer sb = new StringBuffer();
        sb.append(prefix);
        for (char c : key.toCharArray()) {
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(Character.toLowerCase(c));
            } else if (Character.isSpaceChar(c)) {
                sb.append("-");
            }
        }
        return sb.toString();
    }

    protected Institution buildPublisherInstitution(String id, XArticle article) {
        Institution element = new Institution();
        element.setExtId(id);
        element.setName("EN", article.getIssue().getPublishers().getName());

        // Adds one Address per publisher location, holding the location text as given.
        for (String location : article.getIssue().getPublishers().getLocations()) {
            Address address = new Address();
            address.setText(location);
            element.getAddresses().add(address);
        }

        return element;
    }

    protected Element buildPublisher(String id, String institutionId, XArticle article, String metaFile) {
        Element element = new Element();

        element.setExtId(id);
        element.setName("EN", article.getIssue().getPublishers().getName());

        // The publisher links to its institution through the contributor's ext id. Its level has
        // no parent, which makes it the top of the journal hierarchy; metaFile names the first
        // file that produced it.
        Contributor contributor = new Contributor();
        contributor.setPersonalityType(Contributor.ContributorType.INSTITUTION);
        contributor.setRole("publisher");
        contributor.setText(article.getIssue().getPublishers().getName());
        contributor.setIndex("0");
        contributor.setExtId(institutionId);

        element.addContributor(contributor);

        element.addLevel(new ElementLevel(null, YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER, "bwmeta1.hierarchy-class.hierarchy_Journal"));
        element.getIdentifiers().add(new Identifier("bwmeta1.id-class.SpringerImport", metaFile.toString()));

        return element;
    }

    protected Element buildJournal(String id, String parentId, XIssue issue) {
        Element element = new Element();
        element.setExtId(id);

        // "**" is the same fallback language code that safeLang uses. The ISSN identifier is added
        // unconditionally, while the subtitle, CODEN, alternative title and abbreviation are added
        // only when present.
        element.setName("**", issue.getJournal().getTitle());

        if (issue.getJournal().getSubtitle() != null) {
            element.setDescription("**", issue.getJournal().getSubtitle());
        }

        element.getIdentifiers().add(new Identifier("bwmeta1.id-class.ISSN", issue.getJournal().getIssn()));

        if (issue.getJournal().getCoden() != null) {
            element.getIdentifiers().add(new Identifier("bwmeta1.id-class.CODEN", issue.getJournal().getCoden()));
        }

        if (issue.getJournal().getAlternativeTitle() != null) {
            element.getAttributes().add(new AttributeNode("additional.title", issue.getJournal().getAlternativeTitle()));
        }

        if (issue.getJournal().getAbbreviation() != null) {
            element.getAttributes().add(new AttributeNode("title.abbreviation", issue.getJournal().getAbbreviation()));
        }

        element.addLevel(new ElementLevel(parentId, YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, "bwmeta1.hierarchy-class.hierarchy_Journal"));

        return element;
    }

    protected Element buildYear(String id, String parentId, XIssue issue, String label) throws ParseException {
        Element element = new Element();
        element.setExtId(id);

        // Named by the label chosen in parseDirectory, such as 2005 or ????, and placed under the
        // journal.
        element.setName("**", label);

        element.addLevel(new ElementLevel(parentId, YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR, "bwmeta1.hierarchy-class.hierarchy_Journal"));

        return element;
    }

    protected Element buildSeries(String id, String parentId, XIssue issue) {

        Element element = new Element();
        element.setExtId(id);

        element.setName("**", String.valueOf(issue.getSeries().getTitle()));

        // The series level uses a literal level id, matching the parentLevel that parseDirectory
        // sets for the levels below a series.
        element.addLevel(new ElementLevel(parentId, "bwmeta1.level.hierarchy_Journal_Series", "bwmeta1.hierarchy-class.hierarchy_Journal"));

        if (issue.getSeries().getSubtitle() != null) {
            element.setDescription("**", issue.getSeries().getSubtitle());
        }

        if (issue.getSeries().getAlternativeTitle() != null) {
            element.getAttributes().add(new AttributeNode("additional.title", issue.getSeries().getAlternativeTitle()));
        }

        if (issue.getSeries().getAbbreviation() != null) {
            element.getAttributes().add(new AttributeNode("title.abbreviation", issue.getSeries().getAbbreviation()));
        }

        return element;
    }

    protected Element buildVolume(String id, String parentId, String parentLevel, XIssue issue) {

        Element element = new Element();
        element.setExtId(id);

        // The level type is fixed as volume. Its parent may be a year or a series, depending on
        // what parseDirectory built.
        element.setName("**", issue.getVolumeId());

        element.addLevel(new ElementLevel(parentId, YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME, "bwmeta1.hierarchy-class.hierarchy_Journal"));

        return element;
    }

    protected Element buildIssue(String id, String parentId, String parentLevel, XIssue issue) {

        Element element = new Element();
        element.setExtId(id);

        element.setName("**", issue.getId());

        element.addLevel(new ElementLevel(parentId, YaddaIdConstants.ID_LEVEL_JOURNAL_NUMBER, "bwmeta1.hierarchy-class.hierarchy_Journal"));

        // Print and online cover dates become printed and published dates, each only when present.
        if (issue.getPrintCoverDate() != null) {
            element.getDates().add(new AttributedDate("printed", issue.getPrintCoverDate()));
        }

        if (issue.getOnlineCoverDate() != null) {
            element.getDates().add(new AttributedDate("published", issue.getOnlineCoverDate()));   	    	  
        }

        if (issue.getType() != null) {
            element.getAttributes().add(new AttributeNode("springer.volume-type", issue.getType().toString()));
        }

        return element;
    }

    protected Element buildArticle(String id, String parentId, String parentLevel, XArticle article, File file, ZipOutputStream zos, String fileId) throws IOException {

        // Maps one parsed article to an element: titles, page level, history dates, authors with
        // affiliations, abstracts, identifiers, counts, categories, conferences, PDF content and
        // keyword groups. It writes the PDF to zos and grows several report sets. The file
        // argument locates the PDF, and fileId is the folder-relative path from parseDirectory.
        Element element = new Element();
        element.setExtId(id);

        // Only NORMAL titles are used. The name falls back to ** for a missing language, but the
        // subtitle attribute name uses the raw language, so a missing language gives
        // subtitle.null.
        for (XTitle title : article.getTitles()) {
            if (title.getPurpose() == XTitle.Purpose.NORMAL ) {
                element.setName(safeLang(title.getLanguage()), title.getMainTitle());
                if (title.getSubtitle() != null) {
                    element.setAttribute("subtitle." + title.getLanguage(), title.getSubtitle());
                }
            }
        }

        ElementLevel level = new ElementLevel(parentId, YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE, "bwmeta1.hierarchy-class.hierarchy_Journal");
        // Equal first and last pages become a single position; otherwise the pages form a range,
        // which is also used when the first page is missing. Pages 5 to 5 give position 5, and 5
        // to 12 give the range 5–12.
        if (article.getFirstPage() != null && article.getFirstPage().equals(article.getLastPage())) {
            level.setPosition(article.getFirstPage());
        } else {
            level.setRangeFrom(article.getFirstPage());
            level.setRangeTo(article.getLastPage());
        }

        element.addLevel(level);

        for (XHistoryEntry history : article.getHistory()) {
            String attName;
            // REVISED maps to approved, and types outside the three listed become unknown.
            switch (history.getType()) {
            case ACCEPTED:
                attName = "accepted";
                break;
            case RECEIVED:
                attName = "received";
                break;
            case REVISED:
                attName = "approved";
                break;
            default:
                attName = "unknown";
                break;
            }

            // A custom description overrides the type only when it is exactly Electronic
            // Publication, which becomes published. Any other text is kept for the report, and the
            // type-based name stays.
            if (history.getCustomDescription() != null) {
                if (history.getCustomDescription().equals("Electronic Publication")) {
                    attName = "published";
                } else {
                    this.dateTypes.add(history.getCustomDescription());
                }
            }

            element.getDates().add(new AttributedDate(attName, history.getDate()));
        }

        for (XAuthorGroup authorGroup : article.getAuthorGroups()) {
            for (XAuthor author : authorGroup.getAuthors()) {
                Contributor c = new Contributor();
                c.setPersonalityType(Contributor.ContributorType.PERSON);
                c.setRole("author");

                // title gathers degrees, first names and surnames in that order as a fallback
                // display name, for example Dr John Smith. Other names become attributes only.
                String title = "";
                for (String degree : author.getDegrees()) {
                    c.setAttribute("person.degree", degree);
                    title += degree + " ";
                }
                for (String firstname : author.getFirstnames()) {
                    c.setAttribute("person.firstname", firstname);
                    title += firstname + " ";
                }
                for (String lastname : author.getSurnames()) {
                    c.setAttribute("person.surname", lastname);
                    title += lastname + " ";
                }
                for (String other : author.getOther()) {
                    c.setAttribute("person.other", other);
                }

                // Author roles are collected for the report only; every contributor gets the role
                // author.
                if (!author.getRoles().isEmpty()) {
                    for (String role : author.getRoles()) {
                        this.roles.add(role);
                    }
                }

                title = title.trim();
                // Text precedence is the author's own text, then the built name, then the
                // placeholder [unknown author] with a message naming the file.
                if (author.getText() == null && !StringUtils.isEmpty(title)) {
                    c.setText(title);
                } else if (author.getText() == null) {
                    c.setText("[unknown author]");
                    System.out.println(fileId + " Author text is null");
                } else {
                    c.setText(author.getText());
                }

                if (author.getOrganizationRef() != null) {
                    // The organization ref must name an affiliation in the same author group. A
                    // missing one throws IllegalStateException, which aborts the whole package in
                    // parseDirectory.
                    XAffiliation aff = authorGroup.getAffiliations().get(author.getOrganizationRef());

                    if (aff == null) {
                        throw new IllegalStateException();
                    }                   

                    // affiliationText joins the organization name, division and address, each
                    // preceded by a space, and is trimmed at the end. Univ A, Dept B and Berlin
                    // give "Univ A Dept B Berlin".
                    String affiliationText = "";
                    Affiliation a = new Affiliation();
                    
                    if (aff.getOrganizationName() != null) {
                        affiliationText += " " + aff.getOrganizationName();
                        a.getAttributes().add(new AttributeNode("affiliation.institution", aff.getOrganizationName()));
                    }
                    if (aff.getOrganizationRef() != null) {
                        a.getAttributes().add(new AttributeNode("springer.affiliation.institution-ref", aff.getOrganizationRef()));
                    }
                    if (aff.getOrganizationDivision() != null) {
                        affiliationText += " " + aff.getOrganizationDivision();
                        a.getAttributes().add(new AttributeNode("affiliation.division", aff.getOrganizationDivision()));
                    }
                    if (aff.getDivisionRef() != null) {
                        a.getAttributes().add(new AttributeNode("springer.affiliation.division-ref", aff.getDivisionRef()));
                    }
                    if (aff.getOrganizationAddress() != null) {
                        XAddress address = aff.getOrganizationAddress();
                        if (address.getCustomAddress() != null) {
                            String customAddress = address.getCustomAddress();
                            // A leading comma is dropped, so ", Berlin" becomes "Berlin".
                            if (customAddress.startsWith(",")) {
                                customAddress = customAddress.substring(1).trim();
                            }
                            a.getAttributes().add(new AttributeNode("affiliation.address", customAddress));
                            affiliationText += " " + customAddress;
                        } else {
                            // An address without custom text adds nothing and is only flagged.
                            System.out.println("CUSTOM ADDRESS");
                        }
                    }

                    a.setText(affiliationText.trim());
                    c.getAffiliations().add(a);
                }
                element.addContributor(c);
            }
        }


        for (XAbstract abs : article.getAbstracts()) {

            // Each abstract is reduced to one text. Parts of 25 or more characters are body lines
            // joined with newlines. Shorter parts count as headers: they are recorded for the
            // report and close the current run of body lines. The last non-empty run wins, so
            // parts Abstract, P1, Zusammenfassung, P2 leave P2 plus a newline. An abstract with no
            // long parts leaves the empty string.
            String text = "";
            String currentAbstract = "";

            int i = 0;

            for (String line : abs.getParts()) {
                if (line.length() >= 25) {
                    text += line + "\n";
                } else {
                    this.abstractHeaders.add(line);
                    if (!StringUtils.isEmpty(text) && currentAbstract != null) {
                        currentAbstract = text;
                    }

                    text = "";
                }

                i++;
            }

            //add last regular part
            if (!StringUtils.isEmpty(text) && currentAbstract != null) {
                currentAbstract = text;
            }

            // Each prefix is checked once, in list order. So "<p>\noindent Text" loses both
            // prefixes, but "\noindent<p>Text" keeps the <p>.
            String[] prefixesToCut = {"<p>", "\\noindent", "—", "¶"};
            for (String prefix : prefixesToCut) {
                if (currentAbstract.startsWith(prefix)) {
                    currentAbstract = currentAbstract.substring(prefix.length());
                }
            }

            // A remaining leading symbol is printed for inspection; the text is not changed.
            if (!StringUtils.isEmpty(currentAbstract) && !Character.isLetterOrDigit(currentAbstract.charAt(0)) && !Character.isWhitespace(currentAbstract.charAt(0))) {
                System.out.println(currentAbstract.charAt(0));
            }

            // The classifier's answer fills a missing abstract language and flags a mismatch. A
            // classifier answer of ** counts as no opinion and is not reported.
            String classifiedLanguage = languageIdentifier.classify(currentAbstract);

            if (abs.getLanguage() == null) {
                abs.setLanguage(classifiedLanguage);
            }

            if (!classifiedLanguage.equalsIgnoreCase(abs.getLanguage()) && !"**".equals(classifiedLanguage)) {

                System.out.println("Invalid language. Expected " + abs.getLanguage() + " found " + classifiedLanguage + " : " + currentAbstract);
            }

            // If the element already has a description in this language and the classifier
            // disagrees, the text is also stored under the classifier's uppercased language; if
            // both agree, the repeat is reported. Either way, the text then goes under the
            // declared language.
            if (element.getDescription(abs.getLanguage()) != null) {
                if (!classifiedLanguage.equalsIgnoreCase(abs.getLanguage())) {
                    element.setDescription(classifiedLanguage.toUpperCase(), currentAbstract);
                } else {
                    System.out.println("ERROR: Multiple descriptions " + fileId);	
                }
            }

            element.setDescription(safeLang(abs.getLanguage()), currentAbstract);
        }

        element.getIdentifiers().add(new Identifier("bwmeta1.id-class.SpringerImport", fileId));

        // Joins the journal, volume, issue and article ids with slashes, for example 10114/5/3/12,
        // alongside the folder-relative file path identifier added above.
        String springerIdentifier = article.getIssue().getJournal().getId() 
                            + "/" + article.getIssue().getVolumeId()
                            + "/" + article.getIssue().getId()
                            + "/" + article.getId();                                                                           

        element.getIdentifiers().add(new Identifier("bwmeta1.id-class.Springer", springerIdentifier));

        if (article.getIssue().getDoi() != null) {
            element.getIdentifiers().add(new Identifier("bwmeta1.id-class.DOI", article.getIssue().getDoi()));
            // Drops the first eight characters, the length of 10.1007/, and turns slashes into
            // dashes. 10.1007/s00010-005-0001-2 gives springer-article-doi-s00010-005-0001-2,
            // which replaces the id built by parseDirectory.
            String doiId = article.getIssue().getDoi().substring("10.1007/".length()).replace("/", "-").trim();
            element.setExtId("bwmeta1.element.springer-article-doi-" + doiId);
        }

        if (article.getFigureCount() != null) {
            element.setAttribute("bibliographical.description", article.getFigureCount().toString());
        }

        if (article.getPageCount() != null) {
            element.setAttribute("bibliographical.description.page-count", article.getPageCount().toString());
        }

        if (article.getReferenceCount() != null) {
            element.setAttribute("bibliographical.description.reference-count", article.getReferenceCount().toString());
        }

        if (article.getTableCount() != null) {
            element.setAttribute("bibliographical.description.table-count", article.getTableCount().toString());
        }
        
        if (article.getWordCount() != null) {
            element.setAttribute("bibliographical.description.word-count", article.getWordCount().toString());
        }

        element.setAttribute("springer.article-type", article.getType().toString());

        // Categories are kept as attributes and recorded for the report.
        for (String cat : article.getCategories()) {
            element.getAttributes().add(new AttributeNode("springer.article-category", cat));
            this.articleCategories.add(cat);
        }

        // Each conference yields a nested conference attribute with the name as its value and the
        // dates, number, sponsors and place as children. A flat conference.title attribute with
        // the same name is added as well.
        for (XConference conference : article.getConferences()) {

            List<AttributeNode> conferenceAttributes = new LinkedList<AttributeNode>();

            if (conference.getFrom() != null) {
                conferenceAttributes.add(new AttributeNode("conference.from", conference.getFrom().getValue()));
            }

            if (conference.getTo() != null) {
                conferenceAttributes.add(new AttributeNode("conference.to", conference.getTo().getValue()));
            }

            if (conference.getNumber() != null) {
                conferenceAttributes.add(new AttributeNode("conference.number", conference.getNumber()));
            }

            for (String sponsor : conference.getSponsor()) {
                conferenceAttributes.add(new AttributeNode("conference.sponsor", sponsor));
            }

            if (conference.getPlace() != null) {
                conferenceAttributes.add(new AttributeNode("conference.location", conference.getPlace()));
            }

            AttributeNode mainAttr = new AttributeNode("conference", conference.getName(), conferenceAttributes);

            element.getAttributes().add(mainAttr);
            element.getAttributes().add(new AttributeNode("conference.title", conference.getName()));
        }

        for (String grant : article.getGrants()) {
            element.getAttributes().add(new AttributeNode("grant", grant));
        }

        for (String dedication : article.getDedications()) {
            element.getAttributes().add(new AttributeNode("dedication", dedication));
        }

        for (String presentation : article.getPrsentations()) {
            element.getAttributes().add( new AttributeNode("presentation", presentation));
        }

        for (String sponsor : article.getSponsors()) {
            element.getAttributes().add(new AttributeNode("sponsor", sponsor));
        }

        //get pdf from papers directory
        String fileName = file.getName();
        // The PDF is found by folder layout. For .../sjou1/m/12/a5.xml, the folder three levels up
        // is .../sjou1, so the file is .../sjou1/papers/12/a5.pdf.
        String parentName = file.getParentFile().getName();
        File parentDir = file.getParentFile().getParentFile().getParentFile();
        File contentFile = new File(parentDir, "papers/" + parentName + "/" + FilenameUtils.getBaseName(fileName) + ".pdf"); 

        if (contentFile.exists()) {

            // The zip path is archive/springer plus the folder-relative path with its extension
            // swapped, so /sjou1/m/12/a5.xml becomes archive/springer/sjou1/m/12/a5.pdf.
            String newPath = "archive/springer" + FilenameUtils.removeExtension(fileId) + ".pdf";

            Content content = new Content(0, "content");
            ContentFile cf = new ContentFile();
            cf.setAddress(newPath);
            cf.setMimeType("application/pdf");
            cf.setRemote(false);
            cf.setAddressType("URI");
            // The recorded length is the size on disk, even when storeContent skips the copy as
            // already stored.
            cf.setLength(contentFile.length());
            content.getLocations().add(cf);
            element.getContents().add(content);

            storeContent(contentFile.toString(), newPath, zos);

        } else {
            // A missing PDF only prints a message; the article is still stored without content.
            System.out.println("Content file " + contentFile + "doesnt exist");
        }

        //add keywords
        for (XKeywordGroup group : article.getKeywordGroups()) {

            // Groups without a language use **. The German and French classes below set DE and FR
            // instead.
            String language = group.getKeywordLanguage() != null ? group.getKeywordLanguage() : "**";

            List<String> resolvedKeywords = new LinkedList<String>();

            for (String kw : group.getKeywords()) {

                // Each keyword is tried as a PACS code first, which becomes pacs.numbers
                // attributes. Next, an entry starting with the 2000 Mathematics Subject
                // Classification label is read as AMS codes. Anything else is split into plain
                // keywords.
                List<String> pacs = resolvePacs(kw);
                if (!pacs.isEmpty()) {
                    for (String pacsItem : pacs) {
                        element.getAttributes().add(new AttributeNode("pacs.numbers", pacsItem));
                        this.pacsCategories.add(pacsItem);
                    }
                } else {
                    //check if ams class
                    if (kw.startsWith("2000 Mathematics Subject Classification")) {
                        kw = kw.substring("2000 Mathematics Subject Classification".length());
                        // Only a remainder longer than three characters is parsed. It is split on
                        // non-word characters, each non-empty piece is resolved, and unknown
                        // pieces are printed, so ": 35K55, 35B40" gives 35K55 and 35B40.
                        if (kw.length() > 3) {
                            String[] amsCats = kw.split("\\W");
                            for (String amsCat : amsCats) {
                                if (!StringUtils.isEmpty(amsCat)) {
                                    String resolvedAms = resolveAMS(amsCat.trim());
                                    if (resolvedAms == null) {
                                        System.out.println("Unknown AMS class:" + amsCat);
                                    } else {
                                        element.getCategoryExtIds().add("bwmeta1.category.ams-" + resolvedAms);
                                        this.amsCategories.add(resolvedAms);
                                    }
                                }
                            }
                        }
                    } else {                    
                        resolvedKeywords.addAll(resolveKeywords(kw)); //resolve keyword to handle irregularities in keywords such as lists in a single keyword etc.
                    }
                }
            }

            // Groups whose entries were all used as PACS or AMS codes skip the class handling.
            // Otherwise the class decides, and the first match wins. Tests use lower case, except
            // Mots. Keyword classes keep the group language, and the listed German classes use DE.
            // Mots uses FR. Subject classification classes are parsed as AMS, jel classification
            // as JEL, and a PACS class re-reads the raw keywords. Any other class keeps the
            // keywords and records the class.
            if (!resolvedKeywords.isEmpty()) {
                //determine keyword type
                if (group.getKeywordClass() != null) {                    
                    if (containsSome(group.getKeywordClass().toLowerCase(), new String[]{"keyword", "key word", "keywoed"})) {
                        element.getKeywords().add(new KeywordSet(language, new LinkedList<String>(resolvedKeywords)));
                    } else if (containsSome(group.getKeywordClass().toLowerCase(), new String[]{"schl&252;sselw&246;rte", "Schl&252;sselworte", "schl&252;sselw&246;orte",
                            "schlagw&246;rter", "schl&252;sselworte", "sch&252;sselw&246;rte", "schl&252;ssenw&246;rte",
                            "schlagworte:"})) {
                        element.getKeywords().add(new KeywordSet("DE", new LinkedList<String>(resolvedKeywords)));
                    } else if (group.getKeywordClass().contains("Mots")) { //mots-clés etc:
                        element.getKeywords().add(new KeywordSet("FR", new LinkedList<String>(resolvedKeywords)));
                    } else  if (containsSome(group.getKeywordClass().toLowerCase(), new String[]{
                            "ams subject classification 2000", "mathematics subject classification 2000",
                            "(2000)mathematics subject classification", "2000 mathematics subject classification", "ams subject classification (2000)",
                            "ams 2000 subject classification", "msc", "mathematics subject classification", "msc:",
                            "mathematical subject classification", "ams classifications",
                            "ams subject classification", "2000 mr subject classification",
                            "mr (2000) subject classification", "mr(2000) subject classification"
                    })) {
                        //parse ams class
                        for (String kw : resolvedKeywords) {
                            // Labels are stripped before splitting, so "Primary 35K55" and
                            // "Secondary: 35B40." reduce to their codes. The colon forms are tried
                            // first so that no colon remains. An entry containing "no
                            // classification" ends processing for the rest of the group.
                            kw = kw.trim();
                            if (kw.contains("no classification")) {
                                break;
                            }
                            if (kw.startsWith("Primary:")) {
                                kw = kw.substring("Primary:".length());
                            }
                            if (kw.startsWith("Secondary:")) {
                                kw = kw.substring("Secondary:".length());
                            }
                            if (kw.startsWith("Primary")) {
                                kw = kw.substring("Primary".length());
                            }
                            if (kw.startsWith("Secondary")) {
                                kw = kw.substring("Secondary".length());
                            }
                            if (kw.endsWith(".")) {
                                kw = kw.substring(0, kw.lastIndexOf("."));
                            }
                            // Splitting on non-word characters also separates compound entries.
                            // Empty pieces left by leading spaces are skipped.
                            for (String kkw : kw.split("\\W")) {
                                if (!StringUtils.isEmpty(kkw)) {
                                    String resolvedAms = resolveAMS(kkw);
                                    if (resolvedAms == null) {
                                        System.out.println("Unknown AMS class:" + kkw);
                                    } else {
                                        element.getCategoryExtIds().add("bwmeta1.category.ams-" + resolvedAms);
                                        this.amsCategories.add(resolvedAms);
                                    }
                                }
                            }
                        }
                    } else if (containsSome(group.getKeywordClass().toLowerCase(), new String[]{"jel classification"})) {
                        //parse jel class
                        for (String kw : resolvedKeywords) {
                            // Entries that don't match whole, such as "C61 D24", are skipped
                            // without a message. Matches become jel- category ids.
                            Matcher matcher = jelPattern.matcher(kw);
                            if (matcher.matches()) {
                                String jelCategory = matcher.group(1);
                                if (matcher.group(2) != null) {
                                    jelCategory += matcher.group(2);
                                }
                                this.jelCategories.add(jelCategory);
                                element.getCategoryExtIds().add("bwmeta1.category.jel-" + jelCategory);
                            }
                        }
                    } else {
                        //check if pacs
                        if (group.getKeywordClass().startsWith("PACS")) {
                            // This branch reads the group's raw keywords rather than
                            // resolvedKeywords and prints any entry that isn't a PACS code.
                            for (String kw : group.getKeywords()) {                                     
                                List<String> pacs = resolvePacs(kw.trim());
                                if (!pacs.isEmpty()) {
                                    for (String pacsItem : pacs) {                                         
                                        element.getAttributes().add(new AttributeNode("pacs.numbers", pacsItem));
                                        this.pacsCategories.add(pacsItem);
                                    }
                                } else {
                                    System.out.println("Invalid PACS category " + kw.trim());
                                }
                            }

                        } else {                            
                            // An unknown class still keeps its keywords with the group language;
                            // both the class and the keywords are recorded for the report.
                            this.keywordClasses.add(group.getKeywordClass());
                            element.getKeywords().add(new KeywordSet(language, resolvedKeywords));
                            this.unknownKeywords.addAll(resolvedKeywords);
                        }
                    }
                } else {
                    // Without a class, the keywords are kept under the group language and recorded
                    // as unknown.
                    element.getKeywords().add(new KeywordSet(language, resolvedKeywords));
                    this.unknownKeywords.addAll(resolvedKeywords);
                }
            }
        }

        if (article.getCopyrightNote() != null) {
            element.setAttribute("copyright", article.getCopyrightNote());
            element.getNotes().setDefault(new LocalizedString("**", "Copyright " + article.getCopyrightNote()));
        }

        return element;
    }

    protected List<String> resolveKeywords(String input) {
        // Returns the items of a keyword list. On a match, the captured text is split only where
        // ';', ',' or '–' is followed by whitespace, so "Keywords: graphs, trees" gives graphs and
        // trees, while "a,b" stays one keyword. A trailing period stays on the last item, and
        // input the pattern rejects is returned whole, trimmed.
        Matcher m = keywordPattern.matcher(input);
        List<String> keywordList = new LinkedList<String>();
        if (m.matches() && m.groupCount() > 0) {
            String keywords[] = m.group(1).split("[;,–]\\s");
            for (String kw : keywords) {
                if (!StringUtils.isEmpty(kw)) {
                    keywordList.add(kw.trim());
                }
            }
        } else {
            keywordList.add(input.trim());
        }
        return keywordList;
    }

    protected List<String> resolvePacs(String input) {
        //cut PACS: prefix
        if (input.startsWith("PACS:") || input.startsWith("PACS.")) {
            input = input.substring("PACS:".length());
        }
        // Splits on ';' and keeps each trimmed chunk that pacsPattern matches, rebuilt with dots,
        // so "PACS: 05.45.+b; 47.27" gives 05.45.+b and 47.27. Plain words fail the pattern, so an
        // empty list means the entry is not PACS.
        String[] chunks = input.split("[;]");
        List<String> result = new ArrayList<String>(2);
        for (String chunk : chunks) {
            Matcher match = pacsPattern.matcher(chunk.trim());
            if (match.matches()) {
                String pacs;

                if (match.group(3) != null) { //optional third part is present
                    pacs = match.group(1) + "." + match.group(2) + "." + match.group(3);
                } else {
                    pacs = match.group(1) + "." + match.group(2);
                }
                result.add(pacs);
            }
        }
        return result;
    }

    protected String resolveAMS(String input) {
        // Normalises an AMS code: one or two digits padded to two, an optional letter uppercased,
        // and an optional one- or two-digit number padded to two. "5c40" gives 05C40, "35K5" gives
        // 35K05 and "35" gives 35. Anything else, such as 35Kxx or 123, returns null.
        Pattern p = Pattern.compile("(\\d(?:\\d)?)(?:(\\p{Alpha})(\\d\\d?)?)?");
        Matcher match = p.matcher(input);
        if (match.matches()) {
            StringBuffer result = new StringBuffer();
            result.append(StringUtils.leftPad(match.group(1), 2, "0"));
            if (match.group(2) != null) {
                result.append(match.group(2).toUpperCase());
            }
            if (match.group(3) != null) {
                result.append(StringUtils.leftPad(match.group(3), 2, "0"));
            }
            return result.toString();
        } else {
            return null;
        }
    }


    protected String safeLang(String lang) {
        // Null becomes **, the code used throughout for an unknown language.
        return StringUtils.defaultString(lang, "**");
    }

    protected boolean containsSome(String text, String[] patterns) {
        // This is a plain, case-sensitive substring test, so callers lower-case the text first.
        for (String pattern : patterns) {
            if (text.contains(pattern)) {
                return true;
            }
        }
        return false;
    }

    public static void main(String[] args) throws Exception {

        // One converter instance handles every folder, so the report sets and stored PDF paths
        // carry across folders.
        OldSpringerConverter parserTest = new OldSpringerConverter();

        // The folder holding the sjou* directories: system property oldspringer.root.
        File[] files = new File(System.getProperty("oldspringer.root", "/space/springer")).listFiles();

        // A failing sjou* folder is printed and skipped, and other entries are only listed. The
        // report then prints each set in sorted order.
        for (File file : files) {
            if (file.isDirectory() && file.getName().startsWith("sjou")) {
                try {
                    System.out.println("Processing " + file);
                    parserTest.parseDirectory(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println(file);
            }
        }

        System.out.println("ABSTRACT HEADERS:");
        for (String item : parserTest.abstractHeaders) {
            System.out.println(item);
        }

        System.out.println("ARTICLE CATEGORIES:");
        for (String item : parserTest.articleCategories) {
            System.out.println(item);
        }

        System.out.println("UNKNOWN KEYWORD CLASSES:");
        for (String item : parserTest.keywordClasses) {
            System.out.println(item);
        }

        System.out.println("UNKNOWN DATE TYPES:");
        for (String item : parserTest.dateTypes) {
            System.out.println(item);
        }

        System.out.println("UNKNOWN KEYWORDS:");
        for (String item : parserTest.unknownKeywords) {
            System.out.println(item);
        }

        System.out.println("JEL Categories:");
        for (String item : parserTest.jelCategories) {
            System.out.println(item);
        }

        System.out.println("parserTest.AMS CATEGORIES:");
        for (String item : parserTest.amsCategories) {
            System.out.println(item);
        }

        System.out.println("PACS CATEGORIES:");
        for (String item : parserTest.pacsCategories) {
            System.out.println(item);
        }

        System.out.println("ROLES:");
        for (String item : parserTest.roles) {
            System.out.println(item);
        }

        System.out.println("PUBLISHERS:");
        for (String item : parserTest.publishers) {
            System.out.println(item);
        }


    }
}
