/*
 * Walks an input directory tree, sorts each directory into a DIR_TYPE and turns the IEEE content
 * it finds into packs through the inherited process methods. process starts a walker thread that
 * runs visitDirsAndSubdirs, which classifies directories with getType and adds ToProcInfo entries
 * to a bounded queue, while the calling thread polls that queue and hands each entry to
 * processNext. The walk and getType share the cached ieeeTopDirectory, and every output path is
 * taken relative to it. getBasOutputDir must run before the walker starts, because it clears that
 * cache.
 */
package pl.edu.sybeto.yadda.imports.ieee;

import java.io.File;
import java.io.StringWriter;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The distribution form (original word) of IEEE does differ a little between "zip files on fs".
 * This creates packs for all such zip files in giveen subdirectory (and its subdirs).
 * <br>
 * It is also able to create packs for multiple  "set" of dir in same recursive dir structure.
 */
public class IEEEMultiDirPackCreator extends IEEEPackCreatorCommons {

    private static final Logger log = LoggerFactory.getLogger(IEEEMultiDirPackCreator.class);

    /**
     * Parent of the nearest ancestor named ieee plus four digits. It is null until a lookup
     * succeeds and is reset to null by getBasOutputDir; once set, later lookups only test whether
     * a path contains it.
     */
    String ieeeTopDirectory= null;


    /**
     * Discover - by looking for parent dir matching \d{4} patter - what is the top directory of given ieee interlectual level of publications.
     * @param directory - actually visiting directory.
     * @return true if directory is inside examined set of resources.
     */
    boolean isDirectoryInsideIeeeSetIeeeTopDirectoryIfTrue(File directory){
        if(ieeeTopDirectory!=null)
            return directory.getAbsolutePath().contains(ieeeTopDirectory);
        File f=directory;
        File ieeetopDir=null;
        // Walks up through the parents until a name matches in full, so /data/x/ieee2010/a finds
        // /data/x/ieee2010. Reaching the filesystem root without a match leaves ieeetopDir null.
        while(ieeetopDir==null&&f!=null){
            if(f.getName().matches("ieee\\d{4}+"))
                ieeetopDir=f;
            else
                f=f.getParentFile();
        }
        if(ieeetopDir==null)
            return false;
        // Caches the parent (/data/x in that example), not the ieee directory itself, so output
        // paths keep the ieeeNNNN level.
        ieeeTopDirectory=ieeetopDir.getParentFile().getAbsolutePath();
        return true;
    }

    /**
     * The checks run in a fixed order. A path outside any ieee tree is NONE_DIVE if it is a
     * directory and NONE_UP otherwise. A metadata or METADATA child makes it CLASSIC, and a path
     * containing any xmlsInZipSoloPdfOnUpperLevel entry makes it OLD_ZIP. A newKindDirStructure
     * name (ignoring case) in an ancestor still inside the tree makes it NEW. The first check also
     * fills ieeeTopDirectory when it is still null.
     */
    public IEEEPackCreatorCommons.DIR_TYPE   getType(File dir){
        if(!isDirectoryInsideIeeeSetIeeeTopDirectoryIfTrue(dir)){
            if(dir.isDirectory())
                return IEEEPackCreatorCommons.DIR_TYPE.NONE_DIVE;
            else
                return IEEEPackCreatorCommons.DIR_TYPE.NONE_UP;
        }

        File metadata=new File(dir+"/metadata");
        if(!metadata.exists())
            metadata=new File(dir+"/METADATA");
        if(metadata.exists())
            return IEEEPackCreatorCommons.DIR_TYPE.CLASSIC;
        for(String s : xmlsInZipSoloPdfOnUpperLevel){
            if(dir.getAbsolutePath().contains(s))
                return IEEEPackCreatorCommons.DIR_TYPE.OLD_ZIP;
        }
        File f=dir;

        // For a directory the ancestor search starts at its parent, so the directory's own
        // children are not checked for new-layout names.
        if(f.isDirectory())
            f=f.getParentFile();
        while(f!=null&&isDirectoryInsideIeeeSetIeeeTopDirectoryIfTrue(f)){
            boolean contain=false;
            for(File file : f.listFiles()){
                for(String s: newKindDirStructure)
                    if(s.equalsIgnoreCase(file.getName()))
                        contain=true;
            }
            if(contain)
                return IEEEPackCreatorCommons.DIR_TYPE.NEW;
            f=f.getParentFile();
        }
        try {
             // Reached only when no layout was recognised. A non-empty directory is still
             // descended into, while an error during listing is logged and treated as NONE_UP.
             if(dir.isDirectory()&&dir.listFiles().length>0)
                 return IEEEPackCreatorCommons.DIR_TYPE.NONE_DIVE;
        }catch (Exception e){
            log.error("Error with: "+dir, e);
           return IEEEPackCreatorCommons.DIR_TYPE.NONE_UP;
        }
        return IEEEPackCreatorCommons.DIR_TYPE.NONE_UP;
    }

    public static class ToProcInfo{
        IEEEPackCreatorCommons.DIR_TYPE type;
        File dirOrFile;
        String outDir;
    }

    /**
     * OLD_ZIP entry. pdfDirLoc holds the absolute path of the pdf directory beside the marker
     * directory and is passed on to processOldZipFile.
     */
    public static class ToProcInfoOldZip extends ToProcInfo{
        public ToProcInfoOldZip() {
            type= IEEEPackCreatorCommons.DIR_TYPE.OLD_ZIP;
        }

        String pdfDirLoc;

    }


    /**
     * Recursively queues each file ending in .zip or .ZIP as a NEW entry; it relies on getType
     * having set ieeeTopDirectory. A zip with siblings gets an output named after itself,
     * otherwise its parent directory is used. Example: with ieeeTopDirectory /data,
     * /data/ieee2010/a/b.zip beside other files gives outDirEnding /data/ieee2010/a/b and outDir
     * basicOutDir + "/" + "/ieee2010/a/b".
     */
    public void putToQueueAllZipSubFiles(File dirOrFile,Queue<ToProcInfo> queue ,String topDir, String basicOutDir){
        if(dirOrFile.isFile()){
            if(dirOrFile.getName().endsWith(".zip")||dirOrFile.getName().endsWith(".ZIP")){
                ToProcInfo pi=new ToProcInfo();
                pi.dirOrFile=dirOrFile;
                pi.type=IEEEPackCreatorCommons.DIR_TYPE.NEW;
                pi.outDir=ieeeTopDirectory;

                String outDirEnding;
                if(dirOrFile.getParentFile().listFiles().length>1)
                    outDirEnding=dirOrFile.getAbsolutePath().replace(".zip","").replace(".ZIP","");
                else
                    outDirEnding=dirOrFile.getParentFile().getAbsolutePath();
                pi.outDir=basicOutDir+"/"+outDirEnding.substring(ieeeTopDirectory.length());
                queue.add(pi);
            }
        }else{
            File[] list= dirOrFile.listFiles();
            for(File f: list){
                putToQueueAllZipSubFiles(f,queue,topDir,basicOutDir);
            }
        }
    }

    /**
     * Returns the first directory at or above f whose path ends with the first
     * xmlsInZipSoloPdfOnUpperLevel entry, with or without a trailing slash. Returns null when no
     * ancestor matches.
     */
    public File findTopDirForOldZipFiles(File f){
    File dir=f;
        while(dir!=null&&!dir.getAbsolutePath().endsWith(xmlsInZipSoloPdfOnUpperLevel[0])&&!dir.getAbsolutePath().endsWith(xmlsInZipSoloPdfOnUpperLevel[0]+"/")){
            dir=dir.getParentFile();
    }
    return dir;
    }




    /**
     * The output path mirrors the zip's path below topDir and is rooted at the first
     * xmlsInZipSoloPdfOnUpperLevel entry. Example: topDir/a/b.zip gives elems [a, b.zip], then [a,
     * b], so with siblings the suffix is that entry + /a/b. If b.zip is alone in its directory,
     * the last element is dropped and the suffix becomes that entry + /a.
     */
    public void addSingleOldZipToQueue(File file,Queue<ToProcInfo> queue ,String basicOutDir, File topDir,File pdfsDir){
        // The +1 drops the separator after topDir, so elems[0] is the first element below the
        // marker directory.
        String outSuffix=file.getAbsolutePath().substring(topDir.getAbsolutePath().length()+1);
        // File.separator is quoted so that it is matched literally, not as a regex.
        String[] elems=outSuffix.split(Pattern.quote(File.separator));
        StringBuilder outNewSuffix=new StringBuilder();
        elems[elems.length-1]=elems[elems.length-1].replace(".zip","");
        elems[elems.length-1]=elems[elems.length-1].replace(".ZIP","");
        outNewSuffix.append(xmlsInZipSoloPdfOnUpperLevel[0]);
        boolean single=file.getParentFile().listFiles().length<=1;
        int sub=  single?1:0;
        for(int i=0;i<elems.length-sub;i++){
            outNewSuffix.append(File.separator);
            outNewSuffix.append(elems[i]);
        }

        ToProcInfoOldZip tpi=new ToProcInfoOldZip();
        tpi.dirOrFile=file;
        tpi.outDir=basicOutDir+File.separator+outNewSuffix.toString();
        tpi.pdfDirLoc=pdfsDir.getAbsolutePath();
        queue.add(tpi);
    }

    /**
     * Queues files ending in zip or ZIP at any depth, but does not descend into subdirectories
     * named pdf in any case.
     */
    public  void recursivlyAddAllZipFiles(File dir,Queue<ToProcInfo> queue ,String basicOutDir,File topOldDir,File pdfs){
        if(dir.isDirectory()){
            for(File f : dir.listFiles()){
               if(f.isFile()){
                   if(f.getName().endsWith("zip")||f.getName().endsWith("ZIP"))
                       addSingleOldZipToQueue(f,queue,basicOutDir,topOldDir,pdfs);
               }else
                   if(!"pdf".equalsIgnoreCase(f.getName()))
                    recursivlyAddAllZipFiles(f,queue,basicOutDir,topOldDir,pdfs);
            }
        }
    }

    /**
     * Old zip files does not have many files but zip.
     * IEEE had stored all of xmls in zip on uppper level of usual dir packing.
     * @param dir
     * @param queue
     * @param basicOutDir
     */
    public void addOldZipsToQueue(File dir,Queue<ToProcInfo> queue ,String basicOutDir){
        File topOldDir=findTopDirForOldZipFiles(dir);
        File pdfs=new File(topOldDir,"pdf");

        if(dir.isFile()){
            if(dir.getName().endsWith("zip")||dir.getName().endsWith("ZIP"))
                addSingleOldZipToQueue(dir, queue, basicOutDir, topOldDir,pdfs);
        }else{
            recursivlyAddAllZipFiles(dir, queue, basicOutDir, topOldDir,pdfs);
        }
    }

    /**
     * Recognised directories are queued whole (CLASSIC) or have their zips queued (NEW, OLD_ZIP),
     * and the walk goes no deeper there. Only NONE_DIVE directories are entered, and only their
     * subdirectories are visited, so loose files at that level are ignored.
     */
    public void visitDirsAndSubdirs(File startDir,Queue<ToProcInfo> queue ,String basicOutDir){
        switch (getType(startDir)){
            case CLASSIC:
                ToProcInfo pi=new ToProcInfo();
                pi.type= IEEEPackCreatorCommons.DIR_TYPE.CLASSIC;
                pi.dirOrFile=startDir;
                // No slash is added here because the remainder already starts with a separator:
                // /data/ieee2010/a with top /data gives basicOutDir + /ieee2010/a.
                pi.outDir=basicOutDir+startDir.getAbsolutePath().substring(ieeeTopDirectory.length());
                queue.add(pi);
                break;
            case NEW:
                putToQueueAllZipSubFiles(startDir,queue,ieeeTopDirectory,basicOutDir);
                break;
            case OLD_ZIP:
                addOldZipsToQueue(startDir,queue,basicOutDir);
                break;
            case NONE_DIVE:
                for(File f : startDir.listFiles())
                    if(f.isDirectory())
                        visitDirsAndSubdirs(f,queue,basicOutDir);
                break;
            case NONE_UP:
                break;
            default:
                break;
        }
    }

    /**
     * Written by the walker thread and read by the processing loop; it is volatile.
     */
    volatile boolean endOfDirs=false;

    /**
     * Called in the walker's finally block, so the loop in process can end even if the walk
     * throws.
     */
    void setEndOfDirs(){
        endOfDirs=true;
    }

    /**
     * An outputDir inside an ieee tree is replaced by the parent of its ieeeNNNN directory; any
     * other outputDir is used as given. The cache is then cleared so the input walk finds its own
     * top directory.
     */
    public String getBasOutputDir(String outputDir){
        if(this.isDirectoryInsideIeeeSetIeeeTopDirectoryIfTrue(new File(outputDir))){
            String ret=ieeeTopDirectory;
            ieeeTopDirectory=null;// we want it for different input dirs
            return ret;
        }else
            return outputDir;
    }

    /**
     * Only CLASSIC, NEW and OLD_ZIP entries are ever queued, and any other type ends in
     * AssertionError. The OLD_ZIP cast holds because addSingleOldZipToQueue, the only place
     * queuing that type, creates ToProcInfoOldZip.
     */
    public void processNext(ToProcInfo tpi, IEEEPackCreatorCommons.ProcessingAdditionalParams params, IEEEPackCreatorCommons.ImportStats stats){
        System.out.print("Processing: "+tpi.dirOrFile+" to: "+tpi.outDir+" type is :"+tpi.type.toString());
        if(tpi.type==DIR_TYPE.OLD_ZIP){
            System.out.print("  pdfDir is: "+((ToProcInfoOldZip)tpi).pdfDirLoc);
        }
        System.out.println();
         switch (tpi.type){
             case CLASSIC:
                 processClassicalMetadataDir(tpi.dirOrFile.getAbsolutePath(),tpi.outDir, params, stats);
                 break;
             case NEW:
                 processNewZipFile(tpi.dirOrFile.getAbsolutePath(),tpi.outDir,params,stats);
                 break;
             case OLD_ZIP:
                processOldZipFile(tpi.dirOrFile.getAbsolutePath(),tpi.outDir,new File(((ToProcInfoOldZip)tpi).pdfDirLoc),params,stats) ;
                 break;
             default:
                 throw new AssertionError();
         }



    }

    /**
     * The walker thread fills a queue that holds at most 4000 entries, while this thread processes
     * them one at a time in arrival order. The base output directory is resolved before the thread
     * starts, since getBasOutputDir resets the cache that the walk then fills.
     */
    public void process(final String inDir, final String outDir, final IEEEPackCreatorCommons.ProcessingAdditionalParams params, final IEEEPackCreatorCommons.ImportStats stats){
        final BlockingQueue<ToProcInfo> queue = new ArrayBlockingQueue<ToProcInfo>(4000);
        final String basicOutDir=getBasOutputDir(outDir);
        new Thread(){
            @Override
            public void run(){
                try {
                    visitDirsAndSubdirs(new File(inDir), queue, basicOutDir);
                } finally {
                    setEndOfDirs();
                }
            }
        }.start();
        boolean stop=false;
        while(!stop){
            try {
                ToProcInfo tpi = queue.poll(10, TimeUnit.SECONDS);
                if(tpi!=null)
                    processNext(tpi,params,stats);
                // The walker thread sets endOfDirs only after the walk ends, so an
                // empty queue alone does not mean the work is done. The 10 second poll timeout
                // lets the loop recheck this flag.
                if(endOfDirs&&queue.isEmpty()){
                    stop=true;
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged, and polling goes on until the walk has ended and
                // the queue is empty.
                log.error(e.getMessage(), e);
            }

        }

    }

    protected static Options defineOptions() {
        return IEEEPackCreatorCommons.defineOptionsBasis();

    }



    /**
     * Parses the shared options, runs process over in-dir and prints the statistics with
     * writeStats. A help option or a parse error shows usage instead.
     */
    public static void main(String[] args)
    {

        Options options = defineOptions();
        CommandLineParser parser = new GnuParser();
        try {

            CommandLine commandLine = parser.parse(options, args);
            if (commandLine.hasOption("help")) {
                throw new ParseException("");
            }

            IEEEPackCreatorCommons.ProcessingAdditionalParams params= new IEEEPackCreatorCommons.ProcessingAdditionalParams();
            // chunk-size defaults to 0 and pack-size to 1024. A non-numeric value throws
            // NumberFormatException, which is not caught here.
            params.chunkSize=new Integer(commandLine.getOptionValue("chunk-size","0"));

            String inDirectory = commandLine.getOptionValue("in-dir");
            String outDirectory=commandLine.getOptionValue("out-dir");
            params.packSize=new Integer(commandLine.getOptionValue("pack-size","1024"));

            StringWriter wri=new StringWriter();
            wri.write(IEEEMultiDirPackCreator.class.getName());
            for(String s: args){
                wri.append(" ");
                wri.append(s);
            }
            params.commandLine=wri.toString();

            if(commandLine.hasOption("file-pref"))
                params.packNamePrefix=commandLine.getOptionValue("file-pref");



            IEEEPackCreatorCommons.ImportStats stats=new IEEEPackCreatorCommons.ImportStats();
            IEEEMultiDirPackCreator creator= new IEEEMultiDirPackCreator();
            creator.process(inDirectory,outDirectory,params,stats);
           writeStats(stats);
        } catch (ParseException e)  {
            usage(options); }

        return;

    }



}
