package pl.edu.sybeto.yadda.imports.springer;

import java.io.File;
import java.util.Collection;

import org.apache.commons.io.FileUtils;

import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.yadda.imports.commons.ContentPart;
import pl.edu.sybeto.yadda.imports.commons.IContentSource;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;

/**
 * The full texts of a Springer delivery in the new layout: every PDF file in a record's directory
 * (or below it) becomes a "full-text" content file of the record's leaves.
 */
public class SpringerNewContentSource extends AbstractSpringerNewSource<ContentPart> implements IContentSource {

    protected IdGenerator idGenerator = new IdGenerator();

    /**
     * @param rootDirectory directory with one subdirectory per record
     */
    public SpringerNewContentSource(String rootDirectory) {
        super(rootDirectory);
    }

    @Override
    protected ContentPart processOne(String id, File dir) {
        // The search is recursive, and extension matching is case-sensitive, so only ".pdf" and
        // ".PDF" are found, not for example ".Pdf".
        Collection<File> pdfs = FileUtils.listFiles(dir, new String[] { "pdf", "PDF" }, true);
        // A record without PDFs gives no content part and is left out of the batch.
        if (pdfs.isEmpty())
            return null;
        ContentPart part = new ContentPart();
        part.setId(id);
        for (File pdf : pdfs) {
            YContentFile description = new YContentFile();
            description.addName(new YName(YLanguage.NoLinguisticContent, pdf.getName(), "file-name"));
            description.setFormat("application/pdf");
            description.setType("full-text");
            description.addLanguage(YLanguage.Undetermined);
            description.setSize(pdf.length());
            // The key is the record id and the bare file name; the subdirectory plays no part.
            description.setId("file." + idGenerator.generateIdSuffix(id, pdf.getName()));
            part.addFile(new ContentPart.FileBasedEntry(description, pdf));
        }
        return part;
    }
}
