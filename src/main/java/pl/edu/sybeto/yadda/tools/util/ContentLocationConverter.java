/*
 * Rewrites file locations inside a YElement's content tree from pack form to archive form. It
 * walks directories recursively and gives each file a new location list; any other YExportable is
 * left untouched.
 */
package pl.edu.sybeto.yadda.tools.util;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;

public class ContentLocationConverter {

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
		        newLocations.add(location.replaceAll("^yadda.pack:/archive/", "yar://"));
            }
            file.setLocations(newLocations);
        }
	}

	
}
