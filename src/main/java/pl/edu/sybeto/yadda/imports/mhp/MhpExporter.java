package pl.edu.sybeto.yadda.imports.mhp;

import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.export.ImportContext;
import pl.edu.sybeto.yadda.imports.export.impl.AbstractExporter;

/**
 * Exporter of MHP Excel files: gives {@link MhpParser} the {@link MhpContext} it needs.
 */
public class MhpExporter extends AbstractExporter {

	@Override
	public ImportContext createImportContext() throws ImportException {
		// MhpParser rejects any other context type. Both sizes are fixed at 10000, one for the id
		// map and one for the buffer.
		MhpContext context = new MhpContext(10000, 10000);
		context.setProcessor(processorFactory.createProcessor());
		context.setCollectionId(collectionId);
		return context;
	}

}
