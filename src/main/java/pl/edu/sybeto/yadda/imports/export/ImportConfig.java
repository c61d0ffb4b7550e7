package pl.edu.sybeto.yadda.imports.export;

import pl.edu.sybeto.yadda.common.utils.Utils;
import pl.edu.sybeto.yadda.imports.ImportException;

public class ImportConfig {
	public String getImportFileSuffix() {
		return importFileSuffix;
	}

	public void setImportFileSuffix(String importFileSuffix) {
		this.importFileSuffix = importFileSuffix;
	}

	// suffix to import filenames
	private String importFileSuffix;

	/**
	 * @return the importNamePrefix
	 */
	public String getImportNamePrefix() {
		return importNamePrefix;
	}

	/**
	 * @param importNamePrefix the importNamePrefix to set
	 */
	public void setImportNamePrefix(String importNamePrefix) {
		this.importNamePrefix = importNamePrefix;
	}

	/**
	 * @return the elementIdPrefix
	 */
	public String getElementIdPrefix() {
		return elementIdPrefix;
	}

	/**
	 * @param elementIdPrefix the elementIdPrefix to set
	 */
	public void setElementIdPrefix(String elementIdPrefix) {
		this.elementIdPrefix = elementIdPrefix;
	}

	// prefix of import names
	private String importNamePrefix;
	
	// element id prefix
	private String elementIdPrefix;
	
	// collection id
	private String collectionId;

	/**
	 * @return the collectionId
	 */
	public String getCollectionId() {
		return collectionId;
	}

	/**
	 * @param collectionId the collectionId to set
	 */
	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	// checks configuration
	public void checkConfig() throws ImportException {
		if(Utils.emptyStr(importFileSuffix))
			throw new ImportException("importFileSuffix is not set");
		if(Utils.emptyStr(importNamePrefix))
			throw new ImportException("importNamePrefix is not set");
		if(Utils.emptyStr(elementIdPrefix))
			throw new ImportException("elementIdPrefix is not set");
		if(Utils.emptyStr(collectionId))
			throw new ImportException("collectionId is not set");
		
	}
	
}
