/*
 * Builds the year element of a journal hierarchy, forwarding only the flat column map to the base
 * class. The name is the parsed year value, and the structure sits at the journal-year level below
 * the given ancestors. The id suffix is generated from the element with its journal and series
 * ancestors only.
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
 * Creates year.
 */
public class YearCreator extends ElementCreator {

	@Override
	public YElement create(HashMap<String, String> singleData,
			HashMap<String, HashSet> multipleData, List<YAncestor> ancestors) {
		// The repeated-segment map is dropped by passing null.
		return super.create(singleData, null, ancestors);
	}

	@Override
	protected YElement setName(YElement year) {
		String name = singleData.get(ColumnsNames.parsed_year);
		// A blank or absent parsed year means no name is added.
		if (name != null && !name.trim().isEmpty()) {
			YName yName = new YName(YLanguage.NoLinguisticContent, name, "canonical");
			year.addName(yName);
		}
		return year;
	}

	@Override
	protected YElement setStructure(YElement year, List<YAncestor> ancestors) {
		YStructure yearStructure = CommonElements.createStructure(
				YConstants.EXT_LEVEL_JOURNAL_YEAR, ancestors);
		year.addStructure(yearStructure);
		return year;
	}

	@Override
	protected YElement setId(YElement year, List<YAncestor> ancestors) {
		IdGenerator idGenerator = new IdGenerator();
		YAncestor journalAncestor = null;
		YAncestor seriesAncestor = null;
		// The last match per level wins; a missing journal or series ancestor reaches the id
		// generator as null.
		for (YAncestor yAncestor : ancestors) {
			if (yAncestor.getLevel().equals(YConstants.EXT_LEVEL_JOURNAL_JOURNAL)) {
				journalAncestor = yAncestor;
			}
			// This is the same literal as in SeriesCreator.setStructure, so both must change
			// together.
			if (yAncestor.getLevel().equals("bwmeta1.level.hierarchy_Journal_Series")) {
				seriesAncestor = yAncestor;
			}
		}
		String idSuffix = idGenerator.generateIdSuffix(year, journalAncestor,
				seriesAncestor);
		year.setId("bwmeta1.element.ekon-element-" + idSuffix);
		return year;
	}

}
