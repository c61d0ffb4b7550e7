/*
 * Collects journal-level fields from the records of a _t1 section and turns them into one
 * hierarchy entry. startParsingElement resets the fields and takes the ISSN from the section's
 * opening value, and parse stores each known tag's value. save trims the shared hierarchy to this
 * level, builds a publisher institution and element and then a journal element under it, and
 * pushes them as one ElsevierLevelHierarchy. It returns null, so the results live only in the
 * hierarchy and not in the parts list.
 */
package pl.edu.sybeto.yadda.imports.elsevier.effect.effectLevelParsers;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;

/**
 * parser for level 1 (is journal) parses parameters from top metadata from Xi
 * file to some internal structure of parser and than creates mask level
 * Institution Publisher and Element Journal
 * 
 */
public class Effect1LevelJournalParser extends EffectLevelParser {
	
	/**
	 * journal name
	 */
	protected String journalName;

	/**
	 * old journal name
	 */
	String oldJournalName;

	/**
	 * journal ISSN
	 */
	String journalISSN;

	/**
	 * older journal issn
	 */
	String journalOldISSN;

	/**
	 * journal/set full issn
	 */

	String journalSetFullISSN;

	/**
	 * journal/set name
	 */
	String journalSetFullName;

	/**
	 * name of publisher
	 */
	String publisher;

	/**
	 * publisher city
	 */
	String publisheCity;

	/**
	 * name of imprint
	 */
	String imprint;

	/**
	 * editorial board / editor name
	 */
	ArrayList<String> editBoard;

	/**
	 * copyright
	 */
	protected String copyright;

	public Effect1LevelJournalParser()  {
		level=1;
	}

	@Override
	public void startParsingElement(String what) {

		// Every field is reset so that values from a previous journal section do not carry over.
		journalName = null;
		oldJournalName = null;
		journalISSN = null;
		journalOldISSN = null;
		journalSetFullISSN = null;
		journalSetFullName = null;
		publisher = null;
		publisheCity = null;
		imprint = null;
		editBoard = new ArrayList<String>();
		copyright = null;

		// Takes the second space-separated token of the _t1 value, for example "X 1234-5678" gives
		// "1234-5678"; the value must contain a space or the index 1 access fails.
		journalISSN = what.split(" ")[1];


	}

	// parse into current layer elements
	@Override
	public void parse(String type, String what) {
		// Nazwa dziennika
		if (type.equals("_jn")) {
			// Each tag overwrites its field, so if a tag repeats, its last value wins; unknown
			// tags are ignored.
			journalName = what;
		}
		// Stara nazwa
		if (type.equals("_jo")) {
			oldJournalName = what;
		}
		// Stary ISSN
		if (type.equals("_io")) {
			journalOldISSN = what;
		}
		// ISSN Set (nie zawsze jest do jednego journal)
		if (type.equals("_if")) {
			journalSetFullISSN = what;
		}
		// Nazawa SET
		if (type.equals("_jf")) {
			journalSetFullName = what;
		}
		// Wydawca
		if (type.equals("_pu")) {
			publisher = what;
		}
		// Miasto
		if (type.equals("_ci")) {
			publisheCity = what;
		}
		// Imprint
		if (type.equals("_im")) {
			imprint = what;
		}
		if (type.equals("_cr")) {
			copyright = what;
		}

	}

	// save into appropriate layers...
	@Override
	public MetadataPart save(HierarchyForParsing hierarchy,  IdGenerator idGenerator ) {
		
		// The stack is cleared to this level first, and the new entry is pushed at the end of
		// save.
		hierarchy.clearHierarchysToLevel( level );
		
		String instNam=publisher;
		// A missing or blank publisher is replaced by a fixed default name, and the field is
		// updated so that parsePublisher uses it.
		if ( instNam == null || instNam.trim().equals("") ) {
			instNam = "Elsevier Science";
			publisher = instNam;
		}

		ElsevierLevelHierarchy hier = new ElsevierLevelHierarchy( level );

		parsePublisher( idGenerator,  hier  );
		
		// Must run after parsePublisher, because the journal structure takes its ancestors from
		// hier, which by then holds the publisher element.
		parseJournal( idGenerator, hier );

		hierarchy.putNextElement(hier);
		
		// The null return means EffectParser adds nothing to the parts list for this level.
		return null;
		
	}
	
	
	protected void parsePublisher( IdGenerator idGenerator, 
			ElsevierLevelHierarchy hier) {
		
		List<YExportable> result = new ArrayList<YExportable>();
		
		YInstitution ypublisher = new YInstitution();
		result.add(ypublisher);
		YName publisherName = new YName().setLanguage(
				YLanguage.Undetermined).setText(publisher).setType("canonical");
		ypublisher.addName(publisherName);
		addNotNullAttribute(ypublisher, "institution.name",publisherName.getText() );
		addNotNullAttribute(ypublisher, "contact-location",publisheCity);
		// The suffix is generated from the institution after its name and city attributes are set;
		// the same suffix is used for both the institution id and the element id, which differ
		// only in prefix.
		String idSuffix = "elsevier-"+idGenerator.generateIdSuffix(new AbstractNDA[] { ypublisher });
		ypublisher.setId("bwmeta1.institution."+idSuffix);
		
		// Element publishera
		
		YElement element = new YElement();
		result.add(element);
		// Struktura Elementu Publishera
		YStructure structure = new YStructure();
		structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
		YCurrent current = new YCurrent();
		current.setLevel("bwmeta1.level.hierarchy_Journal_Publisher");
		structure.setCurrent(current);
		// dodaj hierarchie do maski
		element.addStructure(structure);
		element.setId("bwmeta1.element."+idSuffix);
		element.addName(ypublisher.getDefaultName());
		YContributor contributor = new YContributor("publisher", true);
		contributor.addName(ypublisher.getDefaultName());
		// The contributor points to the institution by id, so the institution's setId must come
		// before this line.
		contributor.setIdentity(ypublisher.getId());
		element.addContributor(contributor);
		
		hier.addNextElement("bwmeta1.level.hierarchy_Journal_Publisher", element, result);
		
		}
	
	protected void parseJournal(IdGenerator idGenerator, ElsevierLevelHierarchy hier) {
		
		List<YExportable> result = new ArrayList<YExportable>();
	
		YElement journal = new YElement();

		int journalId = -1;
		// The primary ISSN from the _t1 value is always added, while the set and old ISSNs are
		// added only when their tags appeared.
		journal.addId(new YId("bwmeta1.id-class.ISSN",journalISSN));
		if ( journalSetFullISSN != null ) {
			journal.addId(new YId("bwmeta1.id-class.ISSN",journalSetFullISSN));
		}
		if ( journalOldISSN != null) {
			journal.addId(new YId("bwmeta1.id-class.ISSN",journalOldISSN));
		}
		if (journalName != null) {
			YName journalTitle = new YName().setLanguage(
					YLanguage.English).setText(journalName).setType("canonical");
			journal.addName(journalTitle);
		}
		if (journalSetFullName != null) {
			YName journalSetTitle = new YName().setLanguage(
					YLanguage.English).setText(journalSetFullName).setType("canonical");
			journal.addName(journalSetTitle);
		}

		if (oldJournalName != null) {
			YName oldJournalTitle = new YName().setLanguage(
					YLanguage.English).setText(oldJournalName).setType("abbreviation");
			journal.addName(oldJournalTitle);
		}
		// struktura Journala
		YStructure structure = new YStructure();
		structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
		YCurrent current = new YCurrent();
		current.setLevel("bwmeta1.level.hierarchy_Journal_Journal");
		structure.setCurrent(current);
		// dodaj hierarchie do maski
		hier.addAncestorsToStructure(structure);
		journal.addStructure(structure);
		// id journal
		String idSuffix = "elsevier-"+idGenerator.generateIdSuffix(new String[] { journalISSN });
		journal.setId("bwmeta1.element."+idSuffix);
		result.add(journal);
		hier.addNextElement("bwmeta1.level.hierarchy_Journal_Journal", journal, result);
	
		
	}


	}
