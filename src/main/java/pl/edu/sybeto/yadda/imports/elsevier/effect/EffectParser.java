/*
 * Reads a tagged text file line by line and turns it into metadata parts. Each line holds a
 * three-character tag and a value from the fifth character on, and a line whose tag is blank
 * continues the previous value. Each finished record goes to parse. The tags _t0 to _t4 switch the
 * current level: first the parser of the level being left is saved, then the parser of the new
 * level is started. The fields level and hierarchyStack carry state between records of one file
 * and are reset for each parseFile call.
 */
package pl.edu.sybeto.yadda.imports.elsevier.effect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;
import pl.edu.sybeto.yadda.imports.elsevier.effect.effectLevelParsers.Effect0LevelCollectionParser;
import pl.edu.sybeto.yadda.imports.elsevier.effect.effectLevelParsers.Effect1LevelJournalParser;
import pl.edu.sybeto.yadda.imports.elsevier.effect.effectLevelParsers.Effect2LevelIssueParser;
import pl.edu.sybeto.yadda.imports.elsevier.effect.effectLevelParsers.Effect3LevelArticleParser;
import pl.edu.sybeto.yadda.imports.elsevier.effect.effectLevelParsers.EffectLevelParser;
import pl.edu.sybeto.yadda.imports.elsevier.effect.effectLevelParsers.HierarchyForParsing;
import pl.edu.sybeto.yadda.imports.elsevier.elsevierReader.ElsevierContentSource;

/**
 * parser for Effect Files ( in objects works on Files )
 * 
 * 
 */
public class EffectParser {

	/**
	 * Static, so every EffectParser instance and every caller of getIdGenerator use one generator
	 * for id suffixes.
	 */
	protected static IdGenerator idGenerator = new IdGenerator();

	Effect0LevelCollectionParser zeroLevelParser;

	Effect3LevelArticleParser thirdLevelParser;

	/**
	 * Indexed directly by level, so the order set in the constructor must match the mapping from
	 * _t0, _t1, _t2 and _t3 to 0..3.
	 */
	EffectLevelParser[] levelParsers;

	HierarchyForParsing hierarchyStack;
	
	/**
	 * Incremented for each _t3 record and never reset, so it counts across all files parsed by
	 * this instance.
	 */
	int startedOnLevel3=0;

	
	public int getStartedOnLevel3() {
		return startedOnLevel3;
	}


	 private final static Log log = LogFactory.getLog(EffectParser.class);

	String superDir;

	public static final String VALUE_UNKNOWN="unknown";
	
	public static final String VALUE_DATE_UNKNOWN="0000";;
	
	public EffectParser(ElsevierContentSource contentSource) {
		zeroLevelParser = new Effect0LevelCollectionParser();
		// The article parser is given the same collection parser instance that sits at index 0 of
		// levelParsers.
		thirdLevelParser = new Effect3LevelArticleParser(zeroLevelParser,contentSource);
		levelParsers = 
				new EffectLevelParser[] { 
				zeroLevelParser, 
				new Effect1LevelJournalParser(), 
				new Effect2LevelIssueParser(),
				thirdLevelParser };

	}

	// return first 3 letters from string
	private String getHeadLine( String line) {
		// A null result makes parseFile skip the line entirely.
		if (line.length() < 3){
			return null;
		}
		return line.substring(0, 3);
	}

	// return substring from 4th position dummy 
	private String getRestLine( String line) {
		// Example: "_jn Foo" gives "Foo", while "_jn" or "_jn " gives an empty string.
		if ( line.length() <= 4 ) {
			return "";
		}
		return line.substring(4);
	}

	
	private void doEnd(ArrayList<MetadataPart> parts){
		// At -1 no level tag has been seen yet, and level 4 has no parser to save.
		if ( level == 4 || level < 0 ) {
			return;
		}
			
		MetadataPart part = levelParsers[level].save(hierarchyStack,idGenerator);
		if ( part != null )
			parts.add(part);
	}

	
	private void doLevelCheck(String type , String what,
			ArrayList<MetadataPart> parts){
		if ( level == 4 ) {
			}
		// Only non-null parts are collected; a null from level 3 is logged as a warning.
		if ( level >= 0 && level <4 ) {
			MetadataPart part = levelParsers[level].save(hierarchyStack,idGenerator);
			if ( part != null )
				parts.add(part);
			if ( part == null && level==3) {
				log.warn("finished parsing on level 3 and has no metadata part!!!");
			}
		}
		
		// Any other tag leaves level unchanged.
		if ( type.equals("_t0") )
			level = 0;
		if ( type.equals("_t1") )
			level = 1;
		if ( type.equals("_t2") )
			level = 2;
		if ( type.equals("_t3") ) {
			level = 3;
			startedOnLevel3++;
		}
		if ( type.equals("_t4") )
			level =4 ;
		if ( level >= 0 && level <4 )
		levelParsers[level].startParsingElement(what);
	}

	/**
	 * Stays -1 until the first level tag; records before it fall through the switch in parse and
	 * are ignored.
	 */
	int level = -1;
	
	private void parseOn4(String type,String what){
	}
	
	
	protected void parse( String type , String what,
			ArrayList<MetadataPart> parts ) {
		
		// A level tag first closes the old level and opens the new one, and then its own value is
		// also passed to the new level's parser.
		if ( type.equals("_t0") || type.equals("_t1") ||type.equals("_t2") 
				||type.equals("_t3") ||type.equals("_t4") )
			doLevelCheck(type, what, parts);
		
		switch(level) {
		case 0:
		case 1:
		case 2:
		case 3: levelParsers[level].parse(type, what);
			break;
		case 4: parseOn4(type,what);
			break;
		
		}
	}

	public void parseFile(File f, ArrayList<MetadataPart> parts) {
		try {
			hierarchyStack = new HierarchyForParsing();
			superDir=f.getParent();
			thirdLevelParser.setSuperDir(superDir,f.getParentFile());
			BufferedReader r = new BufferedReader(new FileReader(f));
			String line;
			String type = null;
			String curr = "";

			// Example: "_jn Journal of" followed by "    Things" has the head "   ", which trims
			// to empty, so curr becomes "Journal of Things".
			while ((line = r.readLine()) != null) {
				String head = getHeadLine(line);
				if ( head ==null)
					continue;
				if ( head.trim().equals("") ) {
					// continue filed
					curr = curr.trim() + " "
							+ getRestLine(line).trim();
					continue;
				}
				// A record is dispatched only when the next tag starts, so the last record needs
				// the extra call after the loop.
				if (type != null) {
					parse(type, curr,parts);
				}
				type = head.trim();
				curr = getRestLine(line)
						.trim();
			}

			if (type != null) {
				parse(type, curr,parts);
			}
			r.close();
			// Saves whatever level is still open at the end of the file.
			doEnd(parts);
			level=-1;
		} catch (IOException e) {
			// The reset lets the next file start with no open level even after an I/O error.
			level=-1;
			log.error("I/O error parsing "+f,e);
		}

	}
	

	/**
	 * get internal id generator
	 * @return
	 */
	public static IdGenerator getIdGenerator(){
		return idGenerator;
	}
	
	/**
	 * exception signalling out-of-date data
	 * 
	 * 
	 */
	class OutOfDate extends Exception {

		/** SVUID */
		private static final long serialVersionUID = -4817003649862762900L;
		
	}
	
}
