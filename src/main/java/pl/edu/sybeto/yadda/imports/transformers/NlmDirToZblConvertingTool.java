/*
 * Converts every .xml file directly inside a directory from NLM to a ZBL record and appends all
 * records to one output file. main resolves the input directory and output path, then hands one
 * shared transformer, converter, output stream and error stream to processNlmFile for each file.
 * Per-file failures are written to a temporary report file and counted instead of stopping the
 * run; only an exception outside processNlmFile ends it.
 */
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

public class NlmDirToZblConvertingTool {
	
	public static void main(String[] args){
		try {
			System.out.println("Program takes directory with NLM-xml files");
			System.out.println(" and converts all files to single ZBL-like file.");
			System.out.println("Two args expected: nlm-dir-path out-zbl-path");
	    
	      // The directory comes from args[0] and the output from args[1]; either falls back to a
	      // file dialog when absent.
	      String nlmPath = retrieveNlmDirInPath(args);
	      System.out.println("<!-- [NLM-DIR-PATH]: " + nlmPath + " //-->");
			 
			 
	      // The output path comes from args[1] or a save dialog, through the helper in
	      // NlmToZblConvertingTool.
	      String outPath = NlmToZblConvertingTool.retrieveOutPath(args);
	      System.out.println("<!-- [OUT-PATH]: " + outPath + " //-->");
	      PrintStream ps = new PrintStream(new FileOutputStream(outPath));
			
	      // Each run creates a new temporary report file; its path is printed at the end so
	      // failures can be inspected.
	      File errorFile = File.createTempFile("NlmDirToZblConvertingTool", ".txt");
	      PrintStream errPrinter = new PrintStream(errorFile);
			
			
	      NlmToYTransformer t = new NlmToYTransformer();
	      YElementToZentralBlattConverter zblc = YElementToZentralBlattConverter.buildDefaultYtoZblConverter();
	      
	      int errorCounter=0;
	      int fileCounter=0;
	      
	      File folder = new File(nlmPath);
	      // listFiles is not recursive, so files in subdirectories are skipped; only names ending
	      // in .xml are converted.
	      for(File f:folder.listFiles()){
	    	  if(f.isFile()&&(f.getAbsolutePath().endsWith(".xml"))){
	    		  fileCounter++;
	    		  System.out.print("Converting file: "+f.getName());
	    		  if(processNlmFile(f,ps,t,zblc,errPrinter)){
	    			  System.out.println("\t OK");
	    		  } else {
	    			  System.out.println("\t FAILED");
	    			  errorCounter++;
	    		  }
	    	  }
	      }
	      
	      ps.close();
	      
	      System.out.println(fileCounter+" files converted ("+errorCounter+" errors)");
	      System.out.println("Error report in: "+errorFile.getAbsolutePath());
		} catch (Exception e){
			System.out.println("[FATAL ERROR]: " + e.getLocalizedMessage());
			e.printStackTrace();
		} 
		
		
		
	}
    
	static boolean processNlmFile(File nlmFile,PrintStream zblStream,NlmToYTransformer nlmToY, YElementToZentralBlattConverter yToZbl, PrintStream errPrinter){
		try {
			String nlmText = YElementsParsingToolbox.loadFileToString(new File(nlmFile.getAbsolutePath()));
		    List<YExportable> ys = nlmToY.read(nlmText);
		    
		    ZentralBlattRecord zblRecord = yToZbl.convertYE(ys);
		    // Adds the source file name as field fi, so each record in the combined output can be
		    // traced back to its file.
		    zblRecord.addField("fi", nlmFile.getName());
		    
		   
		    zblStream.print(zblRecord);
		    
		    return true;
	    } catch (Exception e){
			errPrinter.println("[FATAL ERROR]: " + e.getLocalizedMessage());
			errPrinter.println("[FILE]: "+nlmFile.getAbsolutePath());
			e.printStackTrace(errPrinter);
			errPrinter.println("-----------------------------------------");
			return false;
		} 

	}

	/**
	 * Works like the single-file chooser but limited to directories; cancelling exits with status
	 * 0, so BAD_PATH never reaches the caller.
	 */
	static String retrieveNlmDirInPath(String[] args) {
		String nlmPath;
		if(args.length>0){
	      nlmPath = args[0];
		} else {
		   JFileChooser fc = new JFileChooser();
		   fc.setDialogTitle("Select NLM directory:");
		   fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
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

}
