package pl.edu.sybeto.yadda.imports.springer;

import java.io.File;
import java.net.URLConnection;
import java.util.Collection;

import org.apache.commons.io.FileUtils;

import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.yadda.imports.commons.ContentPart;
import pl.edu.sybeto.yadda.imports.commons.IContentSource;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;

/**
 * The media of a Springer delivery in the new layout: the image files (cover images) in a record's
 * directory (or below it) become "cover" content files; the pack creator gives them to books.
 */
public class SpringerNewMediaSource extends AbstractSpringerNewSource<ContentPart> implements IContentSource {

    /**
     * Both cases are listed because matching is case-sensitive. Mixed case such as ".Jpg" is not
     * found.
     */
    protected static final String[] IMAGE_EXTENSIONS = { "jpg", "jpeg", "gif", "png", "tif", "tiff", "JPG", "JPEG", "GIF", "PNG", "TIF", "TIFF" };

    protected IdGenerator idGenerator = new IdGenerator();

    /**
     * @param rootDirectory directory with one subdirectory per record
     */
    public SpringerNewMediaSource(String rootDirectory) {
        super(rootDirectory);
    }

    @Override
    protected ContentPart processOne(String id, File dir) {
        // The search is recursive over the whole record directory.
        Collection<File> images = FileUtils.listFiles(dir, IMAGE_EXTENSIONS, true);
        if (images.isEmpty())
            return null;
        ContentPart part = new ContentPart();
        part.setId(id);
        for (File image : images) {
            YContentFile description = new YContentFile();
            description.addName(new YName(YLanguage.NoLinguisticContent, image.getName(), "file-name"));
            String format = URLConnection.guessContentTypeFromName(image.getName());
            // An extension the JDK table does not map falls back to a generic binary type.
            description.setFormat(format == null ? "application/octet-stream" : format);
            description.setType("cover");
            description.setSize(image.length());
            // Same id scheme as the full texts. A cover and a PDF differ only by file name.
            description.setId("file." + idGenerator.generateIdSuffix(id, image.getName()));
            part.addFile(new ContentPart.FileBasedEntry(description, image));
        }
        return part;
    }
}
