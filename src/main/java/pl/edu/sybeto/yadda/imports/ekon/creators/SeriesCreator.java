/*
 * Builds the series element of a journal hierarchy from one record's flat column map. hasSeries
 * decides from that record alone whether a series element applies. create hands the map to the
 * base class with no repeated-segment data. The overridden steps give the series a name from the
 * additional-title column, a structure at the series level under the given ancestors, and an id
 * derived from the element and its journal ancestor.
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
 * Creates series.
 */
public class SeriesCreator extends ElementCreator {

	/**
	 * Checks whether element contains series - uses only single element data.
	 */
	public static boolean hasSeries(HashMap<String, String> singleData) {
		String nameAd = singleData.get(ColumnsNames.t240_tyt_dod);
		if (nameAd != null && !nameAd.trim().isEmpty()) {
			String base = singleData.get(ColumnsNames.t001_nazwa_bazy);
			// Returns true only when the additional title is non-blank and the database name,
			// trimmed, equals "zeszyty" in any letter case. For example, " Zeszyty " passes, while
			// a blank title returns false before the database name is read.
			if (base != null && !base.trim().isEmpty()
					&& "zeszyty".equalsIgnoreCase(base.trim())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public YElement create(HashMap<String, String> singleData,
			HashMap<String, HashSet> multipleData, List<YAncestor> ancestors) {
		// Passes null for the repeated-segment map, so whatever the caller supplies there is
		// ignored.
		return super.create(singleData, null, ancestors);
	}

	@Override
	protected YElement setId(YElement series, List<YAncestor> ancestors) {
		IdGenerator idGenerator = new IdGenerator();
		YAncestor journalAncestor = null;
		// If several ancestors sit at journal level, the last one wins; if there are none, null
		// goes to the id generator.
		for (YAncestor yAncestor : ancestors) {
			if (yAncestor.getLevel().equals(YConstants.EXT_LEVEL_JOURNAL_JOURNAL)) {
				journalAncestor = yAncestor;
			}
		}
		String idSuffix = idGenerator.generateIdSuffix(series, journalAncestor);
		series.setId("bwmeta1.element.ekon-element-" + idSuffix);
		return series;
	}

	@Override
	protected YElement setName(YElement series) {
		// Reads the inherited singleData field; unlike the volume and year creators, the value is
		// added without a blank check.
		String nameAd = singleData.get(ColumnsNames.t240_tyt_dod);
		YName yName = new YName(YLanguage.Undetermined, nameAd, "canonical");
		series.addName(yName);
		return series;
	}

	@Override
	protected YElement setStructure(YElement series, List<YAncestor> ancestors) {
		// VolumeCreator and YearCreator match this level literal when they look for a series
		// ancestor, so it must stay identical in all three.
		YStructure seriesStructure = CommonElements.createStructure(
				"bwmeta1.level.hierarchy_Journal_Series", ancestors);
		series.addStructure(seriesStructure);
		return series;
	}

}
