package pl.edu.sybeto.yadda.imports.elsevier.effect.effectLevelParsers;

import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;

/** 
 * class used to parse top level of every file 
 * 
 */


public class Effect0LevelCollectionParser extends EffectLevelParser {
	
	/** process date of collection  */
	String collectionDate;
	
	/** current entity is Item */ 
	boolean item;
	

	public Effect0LevelCollectionParser( ){
		level=0;
		collectionDate = null;
		item = false;
		
	}
	
	@Override
	public void startParsingElement(String what) {
		// Resets both fields for each record, so a date or item flag never carries over.
		collectionDate = null;
		item = false;
	}

	@Override
	public void parse(String type, String what) {
		if ( type.equals("_pd") ) {
			collectionDate = what;
		}
		// The item flag is set only when the _st value is exactly "ITM".
		if ( type.equals("_st") && what.equals("ITM") ) {
			item = true;
		}
	}

	@Override
	public MetadataPart save(HierarchyForParsing hierarchy,IdGenerator generator) {
		// Yields no metadata part. The level 3 parser is given this instance in EffectParser's
		// constructor.
		return null;
	}

	/**
	 * returns true if current object is an item
	 * @return
	 */
	public boolean isItem(){
		return item;
	}
	
	
	
}
