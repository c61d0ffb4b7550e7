/*
 * Creates the exporter's import context: an AgroContext with id-map and buffer sizes of 10000,
 * given a new processor from the inherited factory and the configured collection id.
 */
package pl.edu.sybeto.yadda.imports.agro;

import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.export.ImportContext;
import pl.edu.sybeto.yadda.imports.export.impl.AbstractExporter;

public class AgroExporter extends AbstractExporter {

	@Override
	public ImportContext createImportContext() throws ImportException {
		AgroContext context = new AgroContext(10000, 10000);
		context.setProcessor(processorFactory.createProcessor());
		context.setCollectionId(collectionId);
		return context;
	}

}
