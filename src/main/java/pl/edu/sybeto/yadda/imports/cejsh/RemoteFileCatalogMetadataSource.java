/*
 * Fetches files from one FTP directory and turns each entry of every new ZIP archive into a
 * MetadataPart holding Y entities read by the NLM reader, plus the raw NLM text. Only sequential
 * access works: getBatch(Date, Date) ignores its dates and returns everything found in a single
 * batch. The constructor loads remembered archives (name, size, timestamp) from the state file
 * into recentlyImported; getBatch consults them through isNew, records archives it opened in
 * currentImport, and then rewrites the state file as the union of both sets.
 */
package pl.edu.sybeto.yadda.imports.cejsh;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.desklight.model.Identified;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.transformers.MetadataModelConverter;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.yadda.bwmeta.transformers.YaddaTransformers;
import pl.edu.sybeto.yadda.imports.commons.DataBatch;
import pl.edu.sybeto.yadda.imports.commons.IMetadataSource;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;
import pl.edu.sybeto.yadda.imports.transformers.ForeignTransformers;
import pl.edu.sybeto.yadda.imports.transformers.nlm.NlmConstants;

/**
 * Downloads ZIP archives with NLM files from an FTP directory and converts their
 * entries to Y model entities. Already imported archives are remembered in an
 * optional state file and skipped on later runs.
 */
public class RemoteFileCatalogMetadataSource implements IMetadataSource {
    /**
     * Errors are logged rather than thrown, so a failed connection, login or archive still lets
     * getBatch return whatever parts were collected.
     */
    private static final Logger logger = LoggerFactory.getLogger(RemoteFileCatalogMetadataSource.class);

    /**
     * Kept as text and parsed only when connecting; a non-numeric value makes Integer.parseInt
     * throw NumberFormatException, which the IOException handlers in getBatch do not catch.
     */
    private String port;
    private String server;
    private String userName;
    private String userPassword;
    private String remoteWorkingDirectory;
    private FTPFile[] files;
    /**
     * Null when no state file path was given; isNew treats null or empty as "nothing imported
     * yet".
     */
    private Set<ImportedFileInfo> recentlyImported;
    /**
     * Archives opened during getBatch; saveImportState merges them into recentlyImported before
     * writing.
     */
    private Set<FTPFile> currentImport;
    private String stateFilePath;
    
    private final MetadataModelConverter<YExportable, Identified> yToDlConverter =
        YaddaTransformers.BTF.getModelConverter(YaddaTransformers.Y, YaddaTransformers.DL);


    public RemoteFileCatalogMetadataSource(String port,
                                    String server,
                                    String userName,
                                    String userPassword,
                                    String remoteWorkingDirectory,
                                    String stateFilePath) {
        this.port = port;
        this.server = server;
        this.userName = userName;
        this.userPassword = userPassword;
        this.remoteWorkingDirectory = remoteWorkingDirectory;
        this.stateFilePath = stateFilePath;
        // The state file is read only here, once per instance, so changes made to it by others
        // after construction are not seen.
        if (StringUtils.isNotEmpty(stateFilePath)) {
            readImportState(stateFilePath);
        }
        
        currentImport = new HashSet<FTPFile>();
    }

    @Override
    public boolean isRandomAccessSupported() {
        return false;
    }

    @Override
    public boolean isSequentialAccessSupported() {
        return true;
    }

    @Override
    public MetadataPart getData(String id) {
        return null;
    }

    @Override
    public DataBatch<MetadataPart> getBatch(Date from, Date to) {
        FTPClient ftpClient = new FTPClient();
        List<MetadataPart> mps = new ArrayList<MetadataPart>();

        try {
            // With a null port the client's own default FTP port is used.
            if(port != null) {
                int portNumber = Integer.parseInt(port);
                ftpClient.connect(server, portNumber);
            } else {
                ftpClient.connect(server);
            }

            // After connection attempt, you should check the reply code to verify success.
            int reply = ftpClient.getReplyCode();
            // A refusal is only logged and the connection closed; the method still goes on to the
            // login call below.
            if(!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                logger.error("FTP server refused connection.");
            }

            // Try a login
            if (ftpClient.login(userName, userPassword)) {

                // Passive mode makes the client open the data connections, which is what listFiles
                // and retrieveFile use.
                ftpClient.enterLocalPassiveMode();
                // send control keep-alive every 5 minutes during transfers
                ftpClient.setControlKeepAliveTimeout(300);
                // Binary type is required so the ZIP bytes arrive unchanged; ASCII mode could
                // rewrite line endings and corrupt the archive.
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                
                if (StringUtils.isNotEmpty(remoteWorkingDirectory)){
                    ftpClient.changeWorkingDirectory(remoteWorkingDirectory);
                }
                this.files = ftpClient.listFiles();
                if (files != null) {
                    for (FTPFile ftpFile : this.files) {
                        // Directories and other non-file entries are skipped, as are files that
                        // isNew matches against the state file by name, size and timestamp.
                        if (ftpFile.isFile() && isNew(ftpFile)){
                            // The whole archive is held in memory, then read from the byte array,
                            // so memory use grows with archive size.
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            ftpClient.retrieveFile(ftpFile.getName(), outputStream);
                            
                            outputStream.close();
                            byte[] downloadedFile = outputStream.toByteArray();
                            // Non-ZIP files are skipped without being added to currentImport, so
                            // they are downloaded and checked again on every run.
                            if (this.isZipFile(downloadedFile)) {
                                logger.info("Opening file: "+ftpFile.getName());

                                ZipInputStream zis = null;
                                try {
                                    zis = new ZipInputStream(new ByteArrayInputStream(downloadedFile));
                                    ZipEntry ze = null;

                                    while ((ze = zis.getNextEntry()) != null) {
                                        if (!ze.isDirectory()) {
                                            logger.info("Importing: "+ze.getName());
                                            ByteArrayOutputStream unpackedFileContentStream = new ByteArrayOutputStream();
                                            // The copy reads only up to the end of the current
                                            // entry, because ZipInputStream reports end-of-stream
                                            // at each entry boundary.
                                            IOUtils.copy(zis, unpackedFileContentStream);
                                            unpackedFileContentStream.flush();
                                            IOUtils.closeQuietly(unpackedFileContentStream);
                                            
                                            // Decodes as UTF-8.
                                            String unpackedFileContent = unpackedFileContentStream.toString("UTF-8");
                                            
                                            MetadataPart metadataPart = new MetadataPart();
                                            // The id joins the archive name and the entry path
                                            // with no separator, e.g. "a.zip" and "x/b.xml" give
                                            // "a.zipx/b.xml".
                                            metadataPart.setId(ftpFile.getName()+ze.getName());

                                            try {
                                                MetadataReader<YExportable> reader = ForeignTransformers.ForeignBTF.getReader(NlmConstants.NLM_AUTO, YaddaTransformers.Y);
                                                List<YExportable> elementsList = reader.read(unpackedFileContent);
                                                if (elementsList.isEmpty()){
                                                    logger.info("Nothing to export");
                                                }
                                                for (YExportable exportable: elementsList){
                                                    logger.info("Exported to: "+ exportable.getId());
                                                    // The conversion's return value is not stored, but
                                                    // any RuntimeException it throws drops this whole
                                                    // entry through the catch below.
                                                    yToDlConverter.convert(exportable);
                                                    metadataPart.addEntity(exportable);
                                                }
                                                // The original NLM text is attached under the format
                                                // label "NLM" next to the entities parsed from it.
                                                metadataPart.addNextOriginal(unpackedFileContent, "NLM");
                                                // A part is added only after every entity was
                                                // handled; an error in reading or converting leaves
                                                // out the whole entry and the loop moves on to the
                                                // next one.
                                                mps.add(metadataPart);
                                            } catch (TransformationException e) {
                                                logger.error("Problem importing "+ze.getName()+", message: "+e.getMessage());
                                            }
                                            catch (RuntimeException e) {
                                                logger.error("Problem importing "+ze.getName()+", message: "+e.getMessage());
                                            }                                        }
                                        // The archive is recorded when any entry, even a
                                        // directory, is reached, whatever the conversion result,
                                        // so an archive with no entries is never recorded.
                                        currentImport.add(ftpFile);
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    logger.error("Invalid archive "+ ftpFile.getName()+ " :"+e.getMessage());
                                } finally {
                                    IOUtils.closeQuietly(zis);
                                }
                            }
                        }
                    }
                    // The state is saved only after all files were processed, so if the run stops
                    // early, none of its archives are recorded; an IOException while saving
                    // reaches the outer catch.
                    if (StringUtils.isNotEmpty(stateFilePath)) {
                        saveImportState(stateFilePath);
                    }
                }
                // The NOOP checks that the control connection still works after what may have been
                // long transfers.
                ftpClient.noop(); // check that control connection is working OK
                ftpClient.logout();
            } else {
                logger.error("Cannot login to ftp serwer with credential "+this.userName);
            }
        }
        catch(IOException e) {
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch(IOException f) {
                    // do nothing
                }
            }
            logger.error(e.getMessage(), e);
        } finally {
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException f) {
                    // do nothing
                }
            }
        }
        // The batch holds every part collected in this call, possibly none, and passes null as its
        // second argument.
        return new DataBatch<MetadataPart>(mps, null);
    }
    
    /**
     * Returns false only when a record has the same name, the same size and the same modification
     * time in milliseconds; e.g. a record "a.zip,1024,5000" skips a.zip only while the server
     * still reports 1024 bytes and time 5000.
     */
    private boolean isNew(FTPFile ftpFile){
        if (recentlyImported == null || recentlyImported.isEmpty())
            return true;
        for (ImportedFileInfo imported: recentlyImported){
            if (imported.getName().equals(ftpFile.getName())){
                if ((Long.parseLong(imported.getSize()) == ftpFile.getSize()) && 
                    (Long.parseLong(imported.getTimestamp()) == ftpFile.getTimestamp().getTimeInMillis()))
                    return false;
            }
            
        }
        return true;
    }
    
    /**
     * Checks the ZIP local file header signature by reading the first four bytes as one big-endian
     * int; files shorter than four bytes, and empty archives (which start with the
     * end-of-central-directory signature), are rejected.
     */
    private boolean isZipFile(byte[] content){
        if (content.length < 4)
            return false;
        DataInputStream input;
        try {
            input = new DataInputStream(new ByteArrayInputStream(content));
            int test = input.readInt();
            input.close();
            // ZIP local file header signature "PK\3\4"
            return (test == 0x504b0304);
        } catch (IOException e) {
            logger.error("could not determine content");
            return false;
        }
    }
    

    @Override
    public DataBatch<MetadataPart> getBatch(Serializable resumptionToken) {
        return null;
    }

    @Override
    public boolean doKnowsAboutFiles() {
        return false;
    }
    
    
    /**
     * The set is created even when the file is missing, so recentlyImported is non-null whenever a
     * state path was given; each line holds name, size and timestamp in the order saveImportState
     * writes them.
     */
    private void readImportState(String stateFilePath){
        BufferedReader br = null;
        String line = "";
        String cvsSplitBy = ",";
        recentlyImported = new HashSet<RemoteFileCatalogMetadataSource.ImportedFileInfo>();
        File stateFile = new File(stateFilePath);
        if (stateFile.exists()){

            try {
                br = new BufferedReader(new FileReader(stateFile));
                while ((line = br.readLine()) != null) {
                    // use comma as separator
                    String[] fileInfo = line.split(cvsSplitBy);

                    ImportedFileInfo importedFileInfo = new ImportedFileInfo(fileInfo[0], fileInfo[1], fileInfo[2]);
                    recentlyImported.add(importedFileInfo);
                }

                } catch (FileNotFoundException e) {
                    logger.error(e.getMessage());
                } catch (IOException e) {
                    logger.error(e.getMessage());
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            logger.error(e.getMessage());
                        }
                }
            }

        }
    }
    
    /**
     * When nothing was opened in this run, the method returns early and leaves the state file as
     * it was.
     */
    private void saveImportState(String stateFilePath) throws IOException{
        if (this.currentImport.isEmpty()){
            return;
        }
        File stateFile = new File(stateFilePath);
        // The file is replaced as a whole, so it always lists every record known to this instance,
        // not just this run's archives.
        if (stateFile.exists()) stateFile.delete();
        FileWriter fileWriter = new FileWriter(stateFile, false);

        for (FTPFile ftpFile: this.currentImport){
            ImportedFileInfo importedFileInfo = new ImportedFileInfo(ftpFile.getName(), ""+ftpFile.getSize(), ""+ftpFile.getTimestamp().getTimeInMillis());
            // Because equality uses only the name, removing and then adding replaces an older
            // record of the same archive; e.g. "a.zip,100,5000" becomes "a.zip,120,7000" after a
            // changed a.zip is imported again.
            if (this.recentlyImported.contains(importedFileInfo))
                this.recentlyImported.remove(importedFileInfo);
            this.recentlyImported.add(importedFileInfo);
        }
        for (ImportedFileInfo importedFileInfo: this.recentlyImported){
            fileWriter.write(importedFileInfo.getName()+","+importedFileInfo.getSize()+","+importedFileInfo.getTimestamp()+"\n");
        }
        fileWriter.close();
        
    }
    
    
    /**
     * Size and timestamp are stored as decimal strings, as they appear in the state file, and
     * isNew parses them back with Long.parseLong.
     */
    class ImportedFileInfo {
        private String name;
        private String size;
        private String timestamp;

        public ImportedFileInfo(String name, String size, String timestamp){
            this.name = name;
            this.size = size;
            this.timestamp = timestamp;
        }

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }

        public String getTimestamp() {
            return timestamp;
        }

        /**
         * Hash and equality use only the name, matching each other, so a set holds at most one
         * record per file name.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ImportedFileInfo other = (ImportedFileInfo) obj;
            if (name == null) {
                if (other.name != null)
                    return false;
            } else if (!name.equals(other.name))
                return false;
            return true;
        }
    }
}
