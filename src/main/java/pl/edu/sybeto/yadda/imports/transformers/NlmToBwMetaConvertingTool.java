/*
 * Converts one NLM file to BWMETA, echoing the filtered NLM and each converted element to standard
 * output before writing all elements to an output file. Input and output paths come from the
 * argument helpers of NlmToZblConvertingTool, which fall back to file dialogs. An error while
 * printing a single element is reported and skipped, while any other exception aborts the run.
 */
package pl.edu.sybeto.yadda.imports.transformers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.exports.zentralblatt.YElementsParsingToolbox;
import pl.edu.sybeto.yadda.imports.transformers.nlm.jats.NlmTagsFilter;
import pl.edu.sybeto.yadda.imports.transformers.nlm.jats.NlmToYTransformer;

/**
 * Command line tool converting an NLM file to BWMETA
 * 
 *
 */



public class NlmToBwMetaConvertingTool {
	
	public static void main(String[] args){
		String inPath = NlmToZblConvertingTool.retrieveNlmInPath(args);
		
		  System.out.println("<!-- [NLM-IN_PATH]: " + inPath + " //-->");
		  
		  try {
			  String nlmText = YElementsParsingToolbox.loadFileToString(new File(inPath));

		    // Filtering happens before both the echo and the conversion, so what is printed and
		    // transformed is the filtered text, not the file as stored.
		    nlmText = NlmTagsFilter.filterTagsInNlmBody(nlmText);
		    nlmText = NlmTagsFilter.filterUnsupportedTags(nlmText);
		    
		    
		    
		    System.out.println("<!-- ------------------------------NLM CODE-------------------------------- //-->");
		    System.out.println("<!-- ------------------------------NLM CODE-------------------------------- //-->");
		    System.out.println("<!-- ------------------------------NLM CODE-------------------------------- //-->");
		    System.out.println(nlmText);
		    System.out.println("<!-- ------------------------------BWMETA CODE-------------------------------- //-->");
		    System.out.println("<!-- ------------------------------BWMETA CODE-------------------------------- //-->");
		    System.out.println("<!-- ------------------------------BWMETA CODE-------------------------------- //-->");
		    
		    NlmToYTransformer t = new NlmToYTransformer();

		    List<YExportable> ys = t.read(nlmText);
		    System.out.println("<!-- -------------------Nlm To Y Done Properly----------------------------  //-->");
		    
		    for(YExportable y: ys){
		    	try {
		    		System.out.println("<!-- ------------------------------NEXT YELEM-------------------------------- //-->");
		    		// A result that is not a YElement fails the cast, which is caught here like
		    		// any conversion error and printed with the element's toString.
		    		System.out.println(YElementsParsingToolbox.yElementToBwMetaString((YElement)y));
		    	} catch (Exception e){
		    		System.out.println("[ERROR]: "+e.getLocalizedMessage());
		    		e.printStackTrace();
		    		System.out.println("[YElement]:"+y.toString());
		    	}
		    }
		    
		    // The output path is resolved only after every element has been printed, so when
		    // args[1] is absent the save dialog appears at the end.
		    String outPath = NlmToZblConvertingTool.retrieveOutPath(args);
		      System.out.println("<!-- [BWMETA-OUT-PATH]: " + outPath + " //-->");
		      PrintStream ps = new PrintStream(new FileOutputStream(outPath));
		      ps.print(YElementsParsingToolbox.yElementToBwMetaString(ys));
		      ps.close();
		  } catch (Exception e){
		    System.out.println("[FATAL ERROR]: " + e.getLocalizedMessage());
		    e.printStackTrace();
		  } 
		}

}
