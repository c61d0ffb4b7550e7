/*
 * Builds a journal-article element for the Baztech import through chained calls that add
 * attributes, authors, keywords, citations, contents and levels to the inherited element, each
 * returning the builder. Most adders ignore blank input. resolvePosition reads back the
 * "bibliographical.description" attribute from addPaperPosition and the article level from
 * addVolume, so it must run after both. It turns a parsed page range into that level's position or
 * range, then trims or drops the description. Content adders pick a MIME format type from the
 * lowercased last path segment of the URL.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import java.util.Collection;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.common.utils.PositionMatcher;
import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.baztech.utils.StringValidator;
import pl.edu.sybeto.yadda.imports.baztech.utils.TagStringSpliter;
import pl.edu.sybeto.yadda.imports.export.BasicImportElement;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.repo.model.Attribute;
import pl.edu.sybeto.yadda.repo.model.Content;
import pl.edu.sybeto.yadda.repo.model.ElementLevel;
import pl.edu.sybeto.yadda.repo.model.Location;
import pl.edu.sybeto.yadda.repo.model.builder.ContributorBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.ElementBuilder;

public class PaperBuilder extends ElementBuilder {
	private static final Logger log = LoggerFactory.getLogger(PaperBuilder.class);
	/**
	 * Separate named logger, so that invalid author text can be routed apart from the class log.
	 */
	private static final Logger authorsLog = LoggerFactory.getLogger("pl.edu.sybeto.yadda.imports.baztech.authorsLog");

	private BaztechLanguageParser languageParser = new BaztechLanguageParser();

	private StringValidator stringValidator = new StringValidator();
	private TagStringSpliter tagStringSpliter = new TagStringSpliter();

	/**
	 * When true, resolvePosition cuts the parsed pages out of the description, or removes the
	 * description if nothing else remains.
	 */
	private boolean removePagesFromBibliographicalDescription = true;

	public PaperBuilder(String extId) {
		super(new BasicImportElement());

		setExtId(extId);
	}

	public PaperBuilder setYear(String year) {
		addDate(year, "yyyy", "published");
		return this;
	}

	public PaperBuilder addVolume(String volumeId) {
		addLevel(YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE, volumeId);
		return this;
	}

	/**
	 * Index 0 and 1 of the parsed array are the first and last page and index 2 is the leftover
	 * text. Equal pages give a single position, different ones a range. For example, a parse of
	 * {"12","12",""} sets position 12 and deletes the attribute. A null parse leaves everything
	 * untouched and only logs a warning.
	 */
	public PaperBuilder resolvePosition() {
		Attribute bd = element.getAttribute("bibliographical.description");
		if (bd == null) {
			return this;
		}

		String[] parsedPosition = PositionMatcher.parse(bd.getValue());

		if (parsedPosition != null) {
			// Every level with the journal-article ext id is updated; addVolume is what creates
			// such a level.
			for (ElementLevel e : element.getLevelSet()) {
				if (YaddaIdConstants.ID_LEVEL_JOURNAL_ARTICLE.equals(e.getLevelExtId())) {
					if (parsedPosition[0].equals(parsedPosition[1])) {
						e.setPosition(parsedPosition[0]);
					} else {
						e.setRangeFrom(parsedPosition[0]);
						e.setRangeTo(parsedPosition[1]);
					}
				}
			}

			if (removePagesFromBibliographicalDescription) {
				if (parsedPosition[2].isEmpty()) {
					// The set is written back after removal, so the element sees the change even
					// if it keeps its own copy.
					Set<Attribute> attrs = element.getAttributeSet();
					attrs.remove(bd);
					element.setAttributeSet(attrs);
				} else {
					bd.setValue(parsedPosition[2]);
				}
			}

		} else {
			log.warn("Unparseable position (" + bd.getValue() + ") for " + element.getExtId() + "(" + element.getDescriptable().getDefaultName().getText() + ")");
		}
		return this;
	}

	public PaperBuilder addBaztechAffiliation(String affiliation) {
		if (Utils.blankStr(affiliation))
			return this;
		addAttribute("baztech.autor.adress", affiliation);
		return this;
	}

	public PaperBuilder addHierarchyDump(String[][] dumps) {
		BuilderUtils.addHierarchyDump(element, dumps);
		return this;
	}

	public PaperBuilder addPaperPosition(String position) {
		if (Utils.blankStr(position))
			return this;

		addAttribute("bibliographical.description", position);
		return this;
	}

	/**
	 * Invalid text is only logged and is still split and stored. Each piece is read as "Last,
	 * First", split on the first comma only. "Doe, Jane" gives last name "Doe" and first name
	 * "Jane"; a piece with no comma sets only the last name.
	 */
	public PaperBuilder addAuthors(String authors) {
		if (Utils.blankStr(authors)) {
			return this;
		}

		authors = authors.trim();

		if (stringValidator.isNotValidTagText(authors)) {
			authorsLog.warn("invalid authors text: {} in paper: {}", authors, element.getExtId());
		}

		Iterable<String> authorTexts = tagStringSpliter.splitTagContent(authors);

		int i = 0;
		for (String authorText : authorTexts) {
			ContributorBuilder cb = new ContributorBuilder();
			// Indexes are zero-padded to three digits and start at "000", in split order.
			cb.setRole("author").setTitle(authorText).setIndex(String.format("%03d", i++));
			String[] names = authorText.split(",", 2);
			cb.setLastName(names[0].trim());
			if (names.length > 1) {
				cb.setFirstName(names[1].trim());
			}
			addContributor(cb.build());
		}

		return this;
	}

	/**
	 * Expects the "<a><b>" form: one outer bracket is stripped at each end, then the text is split
	 * on "><". For example, "<alpha><beta>" yields "alpha" and "beta", and plain "alpha" yields
	 * one keyword.
	 */
	public PaperBuilder addKeywords(String keywords, String lang) {

		if (Utils.blankStr(keywords)) {
			return this;
		}

		keywords = keywords.trim();

		if (keywords.startsWith("<")) {
			keywords = keywords.substring(1);
		}
		if (keywords.endsWith(">")) {
			keywords = keywords.substring(0, keywords.length() - 1);
		}

		String[] keys = keywords.split("><");
		for (String k : keys) {
			addKeyword(k.trim(), lang);
		}
		return this;
	}

	public PaperBuilder addCollection(String importId) {
		addAttribute("import.id", importId);
		return this;
	}

	public PaperBuilder addAuthorEmail(String authorEmail) {
		if (Utils.blankStr(authorEmail))
			return this;
		addAttribute("baztech.author.email", authorEmail);
		return this;
	}

	public PaperBuilder addConference(String conferenceTitle) {
		if (Utils.blankStr(conferenceTitle))
			return this;
		addAttribute("conference.title", conferenceTitle);
		return this;
	}

	public PaperBuilder addContent(String url, String loc, String name) {
		return addContent(url, loc, name, false);
	}

	/**
	 * Nothing is added when the URL is blank or has no slash. The new content's index is the
	 * current content count, so contents are numbered from 0 in the order they are added.
	 */
	private PaperBuilder addContent(String url, String loc, String name, boolean remote) {
		String filename = extractFilenameFrom(url);
		if (filename == null) {
			return this;
		}

		Content c = new Content();
		c.setIndex(element.getContentSet().size());
		c.setElement(element);
		Location location = new Location();
		location.setFormatType(getFormatTypeOf(filename));
		location.setName(name);
		location.setLocalisationAddress(loc);
		location.setLocalisationRemote(remote);
		location.setLocalisationType("URI");
		c.addLocation(location);
		element.getContentSet().add(c);

		return this;
	}

	private String extractFilenameFrom(String url) {
		if (Utils.blankStr(url))
			return null;

		url = url.trim();
		int idx = url.lastIndexOf("/");
		if (idx == -1) // url does not have slashes
			return null;

		String filename = url.substring(idx).toLowerCase();

		return filename;
	}

	/**
	 * Any extension other than gif or jpg falls back to PDF.
	 */
	private String getFormatTypeOf(String filename) {
		if (filename.endsWith(".gif"))
			return "image/gif";
		else if (filename.endsWith(".jpg"))
			return "image/jpeg";
		else if (filename.endsWith(".pdf"))
			return "application/pdf";
		else
			// default
			return "application/pdf";
	}

	/**
	 * Remote content uses the URL itself as the localisation address.
	 */
	public PaperBuilder addRemoteContent(String url, String name) {
		return addContent(url, url, name, true);
	}

	/**
	 * Citations are numbered from "001", unlike authors, which start at "000".
	 */
	public PaperBuilder addCitations(Collection<String> citations) {
		if (Utils.emptyCollection(citations)) {
			return this;
		}

		int index = 1;
		for (String cit : citations) {
			addCite(cit, String.format("%03d", index++));
		}

		return this;
	}

}
