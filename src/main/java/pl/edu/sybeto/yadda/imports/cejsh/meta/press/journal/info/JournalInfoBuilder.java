/*
 * Accumulates journal metadata from possibly many records into one YElement, created with the
 * builder and handed out by asYElement. Each identifier-like field (print ISSN, electronic ISSN,
 * CEJSH ID, contents URL) keeps only its first non-blank value, and later values are ignored.
 * Titles work differently: the first becomes the canonical name, and each later distinct title is
 * added once as an alternative name.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.journal.info;

import static org.apache.commons.lang.StringUtils.isBlank;
import static org.apache.commons.lang.StringUtils.isNotBlank;
import static pl.edu.sybeto.model.bwmeta.y.YLanguage.Undetermined;

import com.google.common.base.Objects;

import java.util.HashSet;
import java.util.Set;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YName;

public class JournalInfoBuilder {

    private String printISSN, electronicISSN, title;

    /**
     * Alternative titles already added; together with the title field, this set keeps a title from
     * being added as a name twice.
     */
    private Set<String> alternativeTitles = new HashSet<String>();

    private String ID, URL;

    /**
     * asYElement returns this same live object, so values added after it was handed out still
     * appear in it.
     */
    private YElement journal = new YElement();

    public YElement asYElement() {
	return journal;
    }

    public JournalInfoBuilder addPrintISSN(String printISSN) {
	if (this.printISSN == null && isNotBlank(printISSN)) {
	    this.printISSN = printISSN;
	    journal.addId(new YId("bwmeta1.id-class.ISSN", printISSN));
	}
	return this;
    }

    public JournalInfoBuilder addElectronicISSN(String electronicISSN) {
	if (this.electronicISSN == null && isNotBlank(electronicISSN)) {
	    this.electronicISSN = electronicISSN;
	    journal.addId(new YId("bwmeta1.id-class.EISSN", electronicISSN));
	}
	return this;
    }

    public JournalInfoBuilder addTitle(String title) {
	if (isBlank(title))
	    return this;

	if (this.title == null) {
	    this.title = title;

	    YName journalTitle = new YName().setLanguage(Undetermined).setText(title).setType("canonical");
	    journal.addName(journalTitle);
	} else if (!title.equals(this.title) && !alternativeTitles.contains(title)) {
	    alternativeTitles.add(title);

	    YName journalTitle = new YName().setLanguage(Undetermined).setText(title).setType("alternative");
	    journal.addName(journalTitle);
	}
	return this;
    }

    public JournalInfoBuilder addId(String id) {
	if (ID == null && !isBlank(id)) {
	    ID = id;
	    journal.addId(new YId("bwmeta1.id-class.CEJSH", ID));
	}
	return this;

    }

    public JournalInfoBuilder addURL(String url) {
	if (URL == null && !isBlank(url)) {
	    URL = url;
	    journal.addAttribute("journal.contents.url", URL);
	}
	return this;
    }

    @Override
    public String toString() {
	return Objects.toStringHelper(this).add("title", title).add("ID", ID).add("printISSN", printISSN).add("electronicISSN", electronicISSN).add("URL", URL)
		.add("alternativeTitles", alternativeTitles).toString();
    }

    /**
     * Equality and hash code follow the built YElement, so they change as values are added to the
     * builder.
     */
    @Override
    public boolean equals(Object object) {
	if (object instanceof JournalInfoBuilder) {
	    JournalInfoBuilder other = (JournalInfoBuilder) object;
	    return this.journal.equals(other.journal);
	}
	return false;
    }

    @Override
    public int hashCode() {
	return journal.hashCode();
    }

}
