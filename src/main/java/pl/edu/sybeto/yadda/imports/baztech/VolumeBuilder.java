/*
 * Builds a journal volume Element. It sets a Polish-language name, records the import id and
 * hierarchy dump attributes, and through addYear links the volume level to a year id while adding
 * a published date.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.builder.ElementBuilder;

public class VolumeBuilder extends ElementBuilder {

	public VolumeBuilder() {
		super(new Element());
	}
	
	public VolumeBuilder(Element element) {
		super(element);
	}
	
	public VolumeBuilder setVolume(String volume) {
		this.addName(volume, "PL");
		return this;
	}
	
	public VolumeBuilder addCollection(String importId) {
		this.addAttribute("import.id", importId);
		return this;
	}
	
	public VolumeBuilder addHierarchyDump(String[][] dumps) {
		BuilderUtils.addHierarchyDump(element, dumps);
		return this;
	}

	public VolumeBuilder addYear(String yearId, String year) {		 
		this.addLevel(YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME, yearId);
		// The year string is read with the "yyyy" pattern, so it should look like "2005".
		this.addDate(year, "yyyy", "published");
		return this;
	}
}
