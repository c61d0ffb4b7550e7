/*
 * Collects volume and issue fields from the records of a _t2 section and builds up to three
 * elements from them: year, volume and issue. save trims the shared hierarchy to this level and
 * runs parseYear, parseVolume and parseIssue in that order on one ElsevierLevelHierarchy. Each
 * element takes ancestors from the stack and from the elements already added at this level. Its id
 * is generated from that whole chain of elements. The entry is then pushed onto the stack and null
 * is returned.
 */
package pl.edu.sybeto.yadda.imports.elsevier.effect.effectLevelParsers;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;
import pl.edu.sybeto.yadda.imports.elsevier.effect.EffectParser;

/**
 * parser od Issue section level 2 is volume or issue
 * 
 * 
 */
public class Effect2LevelIssueParser extends EffectLevelParser {

	/**
	 * volume / issue number
	 */
	String volNum;

	/** issue number */
	String issueNum;

	/** pages range */
	String volPages;

	/** conference name */
	String cfName;

	/** conference abbreviation */
	String cfAbbrev;

	/** conference place */
	String cfPlace;

	/** conference date */
	String cfDate;

	/** conference number */
	String cfNumber;

	/** conference editor */
	String cfEditor;

	/** extra information about volume - not parsed yet */
	ArrayList<String> volExtra;

	/** publication date */
	String volDate;

	/** number of physical pages */
	String volPhysPag;

	/**
	 * page number
	 */
	String volPageNumb;

	public Effect2LevelIssueParser() {
		level = 2;
	}

	@Override
	public void startParsingElement(String what) {
		volNum = null;
		// Starts as an empty string, not null, so the concatenations in parse and the empty checks
		// in save work.
		issueNum = "";
		volPages = null;
		cfName = null;
		cfAbbrev = null;
		cfPlace = null;
		cfDate = null;
		cfNumber = null;
		cfEditor = null;
		volExtra = new ArrayList<String>();
		volDate = null;
		volPhysPag = null;
		volPageNumb = null;

	}

	@Override
	public void parse(String type, String what) {

		// Volume
		if (type.equals("_vl")) {
			volNum = what;
		}
		// Issue
		if (type.equals("_is")) {
			// _is prepends and _xt appends, whatever their order: _xt "Suppl" gives "Suppl", and a
			// following _is "3" gives "3 Suppl".
			issueNum = (what + " " + issueNum).trim();
		}
		// Addition Issue Number - kwalifikator
		if (type.equals("_xt")) {
			issueNum = (issueNum + " " + what).trim();

		}
		// Volume Stron
		if (type.equals("_pr"))
			volPages = what;
		// Conference Name
		if (type.equals("_cf"))
			cfName = what;
		// Conference Abbreviation
		if (type.equals("_cf"))
			cfAbbrev = what;
		// Conference Place
		if (type.equals("_cf"))
			cfPlace = what;
		// Conference Date
		if (type.equals("_cf"))
			cfDate = what;
		// Conference Number
		if (type.equals("_cf"))
			cfNumber = what;
		// Conference Editor
		if (type.equals("_cf"))
			cfEditor = what;

		// Alternate Date - we will use it always (not only when it is some rare
		// case)
		if (type.equals("_dt"))
			volDate = what;

		// number of physical pages
		if (type.equals("_np"))
			volPhysPag = what;

		// Page number
		if (type.equals("_pn"))
			volPageNumb = what;
	}

	@Override
	public MetadataPart save(HierarchyForParsing hierarchy, IdGenerator idGenrator) {
		
		hierarchy.clearHierarchysToLevel(level);
		
		
		
		ElsevierLevelHierarchy levelHier = new ElsevierLevelHierarchy(level);

		// The order matters: each method reads ancestors and id elements from levelHier, so volume
		// nests under year and issue under volume. parseVolume also shortens volDate, and
		// parseIssue then reads the shortened value.
		parseYear( idGenrator, levelHier ,hierarchy);

		parseVolume( idGenrator, levelHier, hierarchy );
		
		parseIssue(idGenrator,levelHier,hierarchy);;
		
		// TODO parse extra informations about document

		hierarchy.putNextElement(levelHier);

		return null;
	}

	// dodaje layer rok publikacji na podstawie dziennika
	protected void parseYear(IdGenerator idGenerator, 
			ElsevierLevelHierarchy thisHier,HierarchyForParsing hierar ) {

		String yearValue=null;
		if ( volDate != null ) {
			// The year is the first four characters of the _dt value, for example "19840128" gives
			// "1984"; with no _dt the year is "0000".
			yearValue=volDate.substring(0,4);
		}
		else {
			//TODO temporray solution - have year in any case
			yearValue="0000";
		}
		
		YElement year = new YElement();
		year.addName(new YName(YLanguage.NoLinguisticContent,yearValue,"canonical"));

		// struktura Year
		YStructure structure = new YStructure();
		structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
		YCurrent current = new YCurrent();
		current.setLevel("bwmeta1.level.hierarchy_Journal_Year");
		structure.setCurrent(current);
		// dodaj hierarchie do elementu
		hierar.addAncestorsToStructure(structure);
		thisHier.addAncestorsToStructure(structure);
		year.addStructure(structure);
		
		// id year
		ArrayList<YElement> list = hierar.getIdElements();
		list.addAll(thisHier.getIdElements());
		list.add(year);
		String idSuffix = "elsevier-" + idGenerator.generateIdSuffix(list.toArray(new YElement[0]));
		year.setId("bwmeta1.element." + idSuffix);
		
		List<YExportable> result = new ArrayList<YExportable>();
		result.add(year);
		thisHier.addNextElement("bwmeta1.level.hierarchy_Journal_Year",year,result);
		
		
	}

	protected void parseVolume( IdGenerator idGenerator, ElsevierLevelHierarchy  thisHier ,
			HierarchyForParsing hierar ){
		List<YExportable> result = new ArrayList<YExportable>();
		
		// VOLUME
		YElement volume = new YElement();
		result.add(volume);
			// With no _vl, the date is used as the volume name; with no date either, the method
			// returns early and no volume element is added.
			if (volNum == null ) {
				volNum = EffectParser.VALUE_UNKNOWN;
				if ( volDate== null || volDate.equals("")) 
					return;
				volNum = volDate;
			}
			YName volumeName = new YName().setLanguage(
					YLanguage.NoLinguisticContent).setText(volNum)
					.setType("canonical");
			volume.addName(volumeName);
			
			// The volume carries a date only when an issue number is also present.
			if ( volDate !=null && !issueNum.equalsIgnoreCase("")) {
				YDate dat = null;
				
				// Text from the first slash on is dropped, for example "198406/07" becomes
				// "198406", which changes the volDate field that parseIssue later reads.
				if (volDate.indexOf('/') >= 0){
						volDate=volDate.substring(0, volDate.indexOf('/'));
				}
				dat=new YDate();
				// zakaldam że ma postać :  rrrr * mm ? dd ?
				if ( volDate.length()>=4)
					dat.setYear(volDate.substring(0,4));
				if ( volDate.length()>=6)
					dat.setMonth(volDate.substring(4,6));
				if ( volDate.length()>=8)
					dat.setDay(volDate.substring(6,8));
				dat.setType("issued");
				volume.addDate(dat);
			}
			// Struktura Volume
			YStructure structure = new YStructure();
			structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
			YCurrent current = new YCurrent();
			current.setLevel("bwmeta1.level.hierarchy_Journal_Volume");
			structure.setCurrent(current);
			// dodaj hierarchie do elementu
			hierar.addAncestorsToStructure(structure);
			thisHier.addAncestorsToStructure(structure);
			volume.addStructure(structure);
			// id volume
			ArrayList<YElement> list = hierar.getIdElements();
			list.addAll(thisHier.getIdElements());
			list.add(volume);
			String idSuffix = "elsevier-"
					+ idGenerator.generateIdSuffix(list.toArray(new YElement[0]));
			volume.setId("bwmeta1.element." + idSuffix);
			
			thisHier.addNextElement("bwmeta1.level.hierarchy_Journal_Volume", volume, result);

	}
	
	protected void parseIssue(IdGenerator idGenerator, ElsevierLevelHierarchy thisHier,
			HierarchyForParsing hierar) {
		
		
		// czasem Issue nie ma
		if (issueNum.equals(""))
			return;
		
		List<YExportable> result = new ArrayList<YExportable>();
		YElement issue = new YElement();
		result.add(issue);

		if (issueNum == null || issueNum.equals("")) {
			issueNum=volDate;
		}
		YName issueName = new YName().setLanguage(
				YLanguage.NoLinguisticContent).setText(issueNum).setType(
				"canonical");
		issue.addName(issueName);

		if (volDate != null) {
			YDate dat = null;
			// <date type="volume">19840128</date>
			// <date type="issued">1984</date>
			// <date>rrrr/mm</date>
			// <date>rrrr/mm-rr/mm</date>

			if (volDate.indexOf('/') >= 0) {
					volDate=volDate.substring(0, volDate.indexOf('/'));
			}
			dat=new YDate();
			// zakaldam że ma postać :  rrrr * mm ? dd ?
			if ( volDate.length()>=4)
			dat.setYear(volDate.substring(0,4));
			if ( volDate.length()>=6)
			dat.setMonth(volDate.substring(4,6));
			if ( volDate.length()>=8)
				dat.setDay(volDate.substring(6,8));
			dat.setType("issued");
			issue.addDate(dat);
		}

		// Struktura Number
		
		YStructure structure = new YStructure();
		structure.setHierarchy("bwmeta1.hierarchy-class.hierarchy_Journal");
		YCurrent current = new YCurrent();
		current.setLevel("bwmeta1.level.hierarchy_Journal_Number");
		structure.setCurrent(current);
		
		hierar.addAncestorsToStructure(structure);
		thisHier.addAncestorsToStructure(structure);

		// The _pr page range becomes the position of the last ancestor in the structure, with "-"
		// doubled, so "1-20" becomes "1--20"; this needs at least one ancestor.
		if (volPages != null) {
			((YAncestor) structure.getAncestors().get(
					structure.getAncestors().size() - 1))
					.setPosition(volPages.replace("-", "--"));
		}
		// dodaj hierarchie do elementu
		issue.addStructure(structure);
		

		
		// id Number
		ArrayList<YElement> list = hierar.getIdElements();
		list.addAll(thisHier.getIdElements());
		list.add(issue);
		String idSuffix = "elsevier-"
				+ idGenerator.generateIdSuffix(list.toArray(new YElement[0]));
		issue.setId("bwmeta1.element." + idSuffix);
		
		// The issue is registered at the Number level, after the year and the volume, if one was
		// added.
		thisHier.addNextElement("bwmeta1.level.hierarchy_Journal_Number", issue, result);

	}

}
