/*
 * A fluent builder that fills an Element describing a journal from imported Baztech fields. Each
 * add method writes relations, attributes, contents, contributors, levels, notes, identifiers or
 * names onto the wrapped element and returns this, so calls can be chained in any order. Most
 * methods ignore blank input, so optional source fields can be passed without checking them first.
 * Links to earlier and later titles become relations to ids made by the shared generator from a
 * title and ISSN.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.repo.model.Attribute;
import pl.edu.sybeto.yadda.repo.model.Content;
import pl.edu.sybeto.yadda.repo.model.Contributor;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.Location;
import pl.edu.sybeto.yadda.repo.model.builder.AttributeBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.ContributorBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.ElementBuilder;

public class JournalBuilder extends ElementBuilder {

	BaztechYaddaIdGenerator generator = new BaztechYaddaIdGenerator();
	Element buffer;

	public JournalBuilder() {
		super(new Element());
	}

	public JournalBuilder(Element e) {
		super(e);
	}

	/**
	 * A blank title adds no relation; otherwise the relation points at the id generated from title
	 * and issn.
	 */
	public JournalBuilder addNextTitle(String title, String issn) {
		if (!Utils.blankStr(title)) {
			this.addRelation("continuated-by", generator.generateJournalId(
					title, issn));
		}
		return this;
	}

	public JournalBuilder addCollection(String importId) {
		this.addAttribute("import.id", importId);
		return this;
	}

	/**
	 * Mirrors addNextTitle with the "continuate" relation, pointing back at the earlier title.
	 */
	public JournalBuilder addPreviousTitle(String title, String issn) {
		if (!Utils.blankStr(title)) {
			this.addRelation("continuate", generator.generateJournalId(title,
					issn));
		}
		return this;
	}

	public JournalBuilder addFulltexts(String fulltexts) {
		if (!Utils.blankStr(fulltexts)) {
			this.addAttribute("journal.contents.url", fulltexts);
		}
		return this;
	}

	public JournalBuilder addImage(String image, String prefix) {
		if (Utils.blankStr(image)) {
			return this;
		}
		image = image.trim();
		// Absolute http addresses are ignored, so only local file names become a content entry.
		if (image.startsWith("http://")) {
			return this;
		}

		Content c = new Content();
		// The index is the current number of contents, so each new content takes the next
		// position; with two contents already present, the image gets index 2.
		c.setIndex(element.getContentSet().size());
		c.setElement(element);
		Location location = new Location();
		// The match is case-sensitive and covers only .gif and .jpg; any other ending leaves the
		// format type unset.
		if (image.endsWith(".gif")) {
			location.setFormatType("image/gif");
		} else if (image.endsWith(".jpg")) {
			location.setFormatType("image/jpeg");
		}
		location.setName(BaztechYaddaIdGenerator.normalizeId(image, true));
		// The prefix is joined directly to the name, so "img/" plus "logo.gif" gives
		// "img/logo.gif"; a prefix without its own separator runs straight into the file name.
		location.setLocalisationAddress(prefix + image);
		location.setLocalisationRemote(false);
		location.setLocalisationType("URI");

		c.addLocation(location);
		element.getContentSet().add(c);

		return this;
	}

	public JournalBuilder addPublisher(String publisher, String publisherId, boolean publisherOnlyInstitution) {
		// When true, the publisher becomes a contributor and the journal level gets null as its
		// second argument; otherwise no contributor is added and publisherId is passed to the
		// journal level instead.
		if (publisherOnlyInstitution) {
			Contributor c = new Contributor();
			c.setTitle(publisher);
			c.setPersonalityExtId(publisherId);
			c.setRole("publisher");
			this.addContributor(c);
			this.addLevel(YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL, null);
		} else {
			this.addLevel(YaddaIdConstants.ID_LEVEL_JOURNAL_JOURNAL,
					publisherId);
		}		
		return this;
	}

	public JournalBuilder addHierarchyDump(String[][] dumps) {
		BuilderUtils.addHierarchyDump(element, dumps);
		return this;
	}

	public JournalBuilder addRedaction(String redaction, String redactionAddr,
			String redactionWWW, String redactionEmail) {
		// Only when all four fields are blank is no editorial contributor added.
		if (Utils.blankStr(redaction) && Utils.blankStr(redactionAddr)
				&& Utils.blankStr(redactionWWW) && Utils.blankStr(redactionEmail)) {
			return this;
		}

		// A null name becomes "_" so the contributor and institution attribute still get a value;
		// a blank but non-null name is kept as it is.
		redaction = (redaction == null ? "_" : redaction);

		ContributorBuilder cb = new ContributorBuilder();
		cb.setTitle(redaction);
		cb.setRole("editorial-office");
		// The institution attribute carries the name, with address, email and www children added
		// only when they are not blank.
		AttributeBuilder ab = new AttributeBuilder(new Attribute(
				"institution", redaction));
		if (!Utils.blankStr(redactionAddr))
			ab.addAttribute("institution.address", redactionAddr);
		if (!Utils.blankStr(redactionEmail))
			ab.addAttribute("institution.email", redactionEmail);
		if (!Utils.blankStr(redactionWWW))
			ab.addAttribute("institution.www", redactionWWW);
		cb.addAttribute(ab.build());

		addContributor(cb.build());
		return this;
	}

	public JournalBuilder addFrequency(String frequency) {
		if (Utils.blankStr(frequency)) {
			return this;
		}

		addAttribute("journal.frequency", frequency);

		return this;
	}

	public JournalBuilder addBaztechNote(String note) {
		if (!Utils.blankStr(note)) {
			addNote("PL", note);
		}

		return this;
	}

	public JournalBuilder addIssn(String issn) {
		if(!Utils.blankStr(issn)){
			addIdentifier("bwmeta1.id-class.ISSN", issn);
		}
		
		return this;
	}

	/**
	 * The numeric id is stored as its decimal string, so 42 becomes "42".
	 */
	public JournalBuilder addId(int id) {
		addIdentifier("bwmeta1.id-class.BazTech", String.valueOf(id));
		return this;
	}

	public JournalBuilder addTitle(String title, String lang) {
		if(!Utils.blankStr(title))
			addName(title, lang);
		return this;
	}
}
