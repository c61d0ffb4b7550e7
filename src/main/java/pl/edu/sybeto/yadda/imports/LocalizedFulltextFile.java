/*
 * Adds a file location to Localized; content is left null, so only the language and the location
 * carry data.
 */
package pl.edu.sybeto.yadda.imports;

public class LocalizedFulltextFile extends Localized {
	
	String fileLoc;
	
	public LocalizedFulltextFile(String fileLoc, String lang){
		super(null, lang);
		this.fileLoc = fileLoc;
	}

	public String getFileLoc() {
		return fileLoc;
	}

	public void setFileLoc(String fileLoc) {
		this.fileLoc = fileLoc;
	}

}
