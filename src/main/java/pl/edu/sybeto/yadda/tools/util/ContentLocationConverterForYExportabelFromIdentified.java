/*
 * Walks a YElement's content tree the same way ContentLocationConverter does, but resolves
 * locations through the BasicPackImporter passed to the constructor. Each file location that
 * starts with archive/ is passed to contentPathToArchiveUri, and every other location is kept as
 * it is. The file then receives the rebuilt list in the original order. Exportables that are not
 * YElement are ignored.
 */
package pl.edu.sybeto.yadda.tools.util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.tools.BasicPackImporter;

public class ContentLocationConverterForYExportabelFromIdentified {

    BasicPackImporter bpi;
    private static final Logger log = LoggerFactory.getLogger(BasicPackImporter.class);

    public ContentLocationConverterForYExportabelFromIdentified(BasicPackImporter bpi) {
        this.bpi = bpi;
    }

    public void convertContentLocations(YExportable entity) {
        if (!(entity instanceof YElement))
            return;

        YElement element = (YElement) entity;
        for (YContentEntry<?> entry : element.getContents())
            convertContentLocations(entry);
    }

    public void convertContentLocations(YContentEntry<?> entry) {
        if (entry instanceof YContentDirectory) {
            YContentDirectory dir = (YContentDirectory) entry;
            for (YContentEntry<?> e : dir.getEntries())
                convertContentLocations(e);
        } else {
            YContentFile file = (YContentFile) entry;
            List<String> newLocations = new ArrayList<String>();
            for (String location : file.getLocations()) {
                if (location.startsWith("archive/")) {
                    try {
                        newLocations.add(bpi.contentPathToArchiveUri(location));
                    } catch (Exception ex) {
                        log.error(ex.getLocalizedMessage(), ex);
                        newLocations.add(location);
                    }
                } else
                    newLocations.add(location);
            }
            // The list is replaced even when no location changed, because a fresh list is always
            // built.
            file.setLocations(newLocations);
        }
    }

}
