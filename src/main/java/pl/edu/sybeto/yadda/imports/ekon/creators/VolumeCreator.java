/*
 * Builds the volume element of a journal hierarchy from one record's parsed volume value. create
 * forwards the flat column map to the base class and drops the repeated-segment map. The name
 * comes from the parsed volume key, and the structure is placed at the journal-volume level under
 * the given ancestors. The id suffix is generated from the element together with whichever
 * journal, series and year ancestors the list contains.
 */
package pl.edu.sybeto.yadda.imports.ekon.creators;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YConstants;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;
import pl.edu.sybeto.yadda.imports.ekon.processors.ColumnsNames;

/**
 * Creates volume.
 */
public class VolumeCreator extends ElementCreator {

	@Override
	public YElement create(HashMap<String, String> singleData,
			HashMap<String, HashSet> multipleData, List<YAncestor> ancestors) {
		// The repeated-segment data is replaced by null here.
		return super.create(singleData, null, ancestors);
	}

	@Override
	protected YElement setName(YElement volume) {
		String name = singleData.get(ColumnsNames.parsed_volume);
		// A missing or whitespace-only parsed volume leaves the element without a name.
		if (name != null && !name.trim().isEmpty()) {
			YName yName = new YName(YLanguage.NoLinguisticContent, name, "canonical");
			volume.addName(yName);
		}
		return volume;
	}

	@Override
	protected YElement setStructure(YElement volume, List<YAncestor> ancestors) {
		YStructure volumeStructure = CommonElements.createStructure(
				YConstants.EXT_LEVEL_JOURNAL_VOLUME, ancestors);
		volume.addStructure(volumeStructure);
		return volume;
	}

	@Override
	protected YElement setId(YElement volume, List<YAncestor> ancestors) {
		IdGenerator idGenerator = new IdGenerator();
		YAncestor journalAncestor = null;
		YAncestor seriesAncestor = null;
		YAncestor yearAncestor = null;
		// Each level keeps its last matching ancestor, and a level absent from the list is passed
		// as null; a volume with no series gives (volume, journal, null, year).
		for (YAncestor yAncestor : ancestors) {
			if (yAncestor.getLevel().equals(YConstants.EXT_LEVEL_JOURNAL_JOURNAL)) {
				journalAncestor = yAncestor;
			}
			// This must equal the level set in SeriesCreator.setStructure, or the series ancestor
			// is never found.
			if (yAncestor.getLevel().equals("bwmeta1.level.hierarchy_Journal_Series")) {
				seriesAncestor = yAncestor;
			}
			if (yAncestor.getLevel().equals(YConstants.EXT_LEVEL_JOURNAL_YEAR)) {
				yearAncestor = yAncestor;
			}
		}
		String idSuffix = idGenerator.generateIdSuffix(volume, journalAncestor,
				seriesAncestor, yearAncestor);
		volume.setId("bwmeta1.element.ekon-element-" + idSuffix);
		return volume;
	}

}
