/*
 * Extends the buffered import context with state shared across one import: a case-insensitive map
 * from journal abbreviations to full names, to be filled by addJournalName before
 * getJournalFullName is asked, and a list of skipped elements with their reasons.
 */
package pl.edu.sybeto.yadda.imports.agro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.export.context.BufferedImportContext;

public class AgroContext extends BufferedImportContext {
	
	private Map<String,String> journalNamesMap = new HashMap<String,String>(1000);
	
	private List<SkippedElement> skippedElements = new ArrayList<SkippedElement>();
	
	public AgroContext(int idMapSize, int bufferSize) {
		super(idMapSize, bufferSize);
	}
		
	/**
	 * Keys are lowercased, so "Agr" and "agr" clash and throw ImportException; the full name is
	 * stored trimmed.
	 */
	public void addJournalName(String abbreviation, String fullName) throws ImportException {
		String key = abbreviation.toLowerCase();
		if (journalNamesMap.containsKey(key))
			throw new ImportException("Journal name abbreviation occured more than once ("+abbreviation+")");
		journalNamesMap.put(key, fullName.trim());
	}
	
	public String getJournalFullName(String abbreviation) {
		return journalNamesMap.get(abbreviation.toLowerCase());
	}
	
	public void addSkippedElement(String mfn, String reason) {
		skippedElements.add(new SkippedElement(mfn,reason));
	}
	
	public List<SkippedElement> getSkippedElements() {
		return skippedElements;
	}
	
}
