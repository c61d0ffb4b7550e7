/*
 * Builds the year Element that sits under a journal. setJournal adds the year level with the
 * journal's id, and setYear names it in Polish. addCollection and addHierarchyDump record import
 * data, and addLibrary appends library contributors; each method returns this for chaining.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.repo.model.Contributor;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.builder.ContributorBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.ElementBuilder;

public class YearBuilder extends ElementBuilder {

	BaztechYaddaIdGenerator generator = new BaztechYaddaIdGenerator();

	public YearBuilder(Element e) {
		super(e);
	}

	public YearBuilder() {
		super(new Element());
	}

	public YearBuilder addHierarchyDump(String[][] dumps) {
		BuilderUtils.addHierarchyDump(element, dumps);
		return this;
	}

	public YearBuilder setJournal(String journalId) {

		addLevel(YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR, journalId);
		
		return this;
	}

	public YearBuilder addCollection(String importId) {
		this.addAttribute("import.id", importId);
		return this;
	}

	public YearBuilder setYear(String year) {		 
		this.addName(year, "PL");
		return this;
	}

	/**
	 * The int index is stored as its decimal string, so 3 becomes "3", and libraryId is set on the
	 * built contributor as its personality external id.
	 */
	public YearBuilder addLibrary(int index, String libraryId,
			String libraryName) {
		ContributorBuilder cb = new ContributorBuilder();
		cb.setRole("library").setTitle(libraryName).setIndex("" + index);
		Contributor contributor = cb.build();
		contributor.setPersonalityExtId(libraryId);
		this.addContributor(contributor);
		return this;
	}
}
