package pl.edu.sybeto.yadda.imports.transformers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.swing.JFileChooser;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.exports.zentralblatt.YElementToZentralBlattConverter;
import pl.edu.sybeto.yadda.exports.zentralblatt.YElementsParsingToolbox;
import pl.edu.sybeto.yadda.imports.transformers.nlm.jats.NlmToYTransformer;
import pl.edu.sybeto.yadda.imports.zentralblatt.reading.ZentralBlattRecord;

/**
 * Command line tool converting an NLM file to a ZBL record
 * 
 *
 */

public class NlmToZblConvertingTool {
	
	/**
	 * Converts one NLM file to a single ZBL record, printed to stdout and saved to the output
	 * path.
	 */
	public static void main(String[] args){
	   System.out.println("Program takes NLM-xml file and converts it to ZBL record.");
	   System.out.println("Two args expected: nlm-in-path out-zbl-path");
	    
      // Input is args[0] and output args[1]; both helpers are shared with the other tools, so
      // changing the argument positions affects them too.
      String nlmPath = retrieveNlmInPath(args);
      
      
      System.out.println("<!-- [NLM-PATH]: " + nlmPath + " //-->");
      try {
    	  String nlmText = YElementsParsingToolbox.loadFileToString(new File(nlmPath));

    	  System.out.println("<!-- ------------------------------NLM CODE-------------------------------- //-->");
    	  System.out.println("<!-- ------------------------------NLM CODE-------------------------------- //-->");
    	  System.out.println("<!-- ------------------------------NLM CODE-------------------------------- //-->");
		    
    	  System.out.println(nlmText);
		    
    	  System.out.println("<!-- ---------------------------------------------------------------------- //-->");
		    
		   
    	  NlmToYTransformer t = new NlmToYTransformer();
    	  List<YExportable> ys = t.read(nlmText);
    	  System.out.println("<!-- -------------------Nlm To Y Conversion Done ------------------  //-->");
		    
		   
    	  YElementToZentralBlattConverter zblc = YElementToZentralBlattConverter.buildDefaultYtoZblConverter();
    	  // All elements read from the file feed one record.
    	  ZentralBlattRecord zblRecord = zblc.convertYE(ys);
		    
    	  System.out.println(zblRecord);

    	  // Asked only after conversion succeeded; with fewer than two arguments the save dialog
    	  // opens at this point.
    	  String outPath = retrieveOutPath(args);
    	  System.out.println("<!-- [OUT-PATH]: " + outPath + " //-->");
    	  PrintStream ps = new PrintStream(new FileOutputStream(outPath));
    	  ps.print(zblRecord);
    	  ps.close();
      } catch (Exception e){
    	  System.out.println("[FATAL ERROR]: " + e.getLocalizedMessage());
    	  e.printStackTrace();
      } 
	
	}

	/**
	 * With no argument a file dialog opens; cancelling exits with status 0, so
	 * "BAD_PATH" is never returned.
	 */
	static String retrieveNlmInPath(String[] args) {
		String nlmPath;
		if(args.length>0){
	      nlmPath = args[0];
		} else {
		   JFileChooser fc = new JFileChooser();
		   fc.setDialogTitle("Select NLM file:");
		   int returnVal = fc.showOpenDialog(null);
		   
		   if ( JFileChooser.APPROVE_OPTION == returnVal ){
			   nlmPath = fc.getSelectedFile().getAbsolutePath(); 
		   } else {
		     nlmPath =  "BAD_PATH";
		     System.exit(0);
		   }
		}
		return nlmPath;
	}

	/**
	 * Uses args[1] when at least two arguments exist, otherwise a save dialog; cancelling exits
	 * with status 0.
	 */
	static String retrieveOutPath(String[] args) {
		String outPath;
      if(args.length>1){
           outPath = args[1];
      } else {
         JFileChooser fc = new JFileChooser();
         fc.setDialogTitle("Select output file:");
         int returnVal = fc.showSaveDialog(null);
           
         if ( JFileChooser.APPROVE_OPTION == returnVal ){
            outPath = fc.getSelectedFile().getAbsolutePath(); 
         } else {
        	 outPath =  "BAD_PATH";
         	System.exit(0);
         }
      }
      
      return outPath;
	}

}
