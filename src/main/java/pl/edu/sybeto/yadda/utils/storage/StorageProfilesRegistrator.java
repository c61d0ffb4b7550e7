package pl.edu.sybeto.yadda.utils.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.storage.operation.StorageOperation;
import pl.edu.sybeto.yadda.service3.ArchiveObject2Meta;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;
import pl.edu.sybeto.yadda.service3.ArchiveObjectPath;
import pl.edu.sybeto.yadda.service3.archive.impl.ArchiveFacade2;
import pl.edu.sybeto.yadda.service3.storage.impl.StorageFacade2;
import pl.edu.sybeto.yadda.service3.storage.operation.Save2Operation;
import pl.edu.sybeto.yadda.tools.id.UUIDGenerator;

/**
 * This class provides a way of registering some file(s) in storage
 * service. 
 *
 */
public class StorageProfilesRegistrator {

    //------- STATIC FINAL FIELDS -------

    /**
     * Yar path is used for validating service profiles.
     * This ensures that required profiles wills be registered
     * inside this storage node, which can be located in turn inside any possible
     * archive node (since the prefix 'yar://' specifies of which archive 
     * will this profiles path will become a part of) 
     */
    public static final String REQUIRED_YAR_PREFIX = "yar://";
    
    /**
     * Used for tokenizing yarpath from which registration process will start. 
     */
    public static final String YAR_PATH_SEPARATOR = "/";

    /**
     * Default regext pattern used for additional file name validation
     */
    public static final String XML_FILENAME_PATTERN = ".*xml";
    
    /**
     * Default part type used when new file is registered.
     * Can be changed with setter.
     */
    public static final String DEFAULT_PART_TYPE = "DATA";
    
    /**
     * Default mime type used when new file is registered.
     * Can be changed with setter.
     */
    public static final String DEFAULT_MIME_TYPE = "text/xml";

    //------- FIELDS -------

    protected final Logger log = LoggerFactory.getLogger(this.getClass());

    // ------- API ------------------------

    /**
     * Main entry point to profiles registration API.
     * @param filesystemPath valid path in local filesystem which points to {@link File}, which should be registered
     * @param yarRootPath yar path prefixed with {@link #REQUIRED_YAR_PREFIX} (ATM there is no verification whether path
     *          is valid or not - it would end up with an Service Exception most probably.
     * @param auxiliaryTags tags which will be added each newly registered node or file, which is inside yar path 
     *                      specified in yarRootPath
     * @throws RegistratorException */
    public void register(String filesystemPath, String yarRootPath, String[] auxiliaryTags) throws RegistratorException {

        // validate yarPath
        if (yarRootPath == null || !yarRootPath.startsWith(REQUIRED_YAR_PREFIX)) {
            throw new RegistratorException("invalid yar path: " + yarRootPath);
        }

        String[] yarTokens = yarRootPath.substring(REQUIRED_YAR_PREFIX.length()).split(YAR_PATH_SEPARATOR);
        if (yarTokens == null || yarTokens.length < 2) {
            throw new RegistratorException("invalid yar path: " + yarRootPath + ", at least two levels of nested nodes are required!");
        }

        // get files which will be registered
        File[] files = getFiles(filesystemPath);
        if (files == null || files.length == 0) {
            // Reached when the path is a single non-matching file or a directory with no matches.
            // Nothing has been stored yet at this point.
            throw new RegistratorException("no suitable files found in location: " + filesystemPath + ", using pattern: " + this.filenamePattern);
        }

        YaddaObjectID lastParent = null;
        // first, register all nested nodes inside yar path given
        for (int i = 0; i < yarTokens.length; i++) {
            String currentPath = null;
            try {
                currentPath = preparePath(REQUIRED_YAR_PREFIX, yarTokens, i);

                YaddaObjectID alreadyExistingNode = nodeExists(currentPath);
                if (alreadyExistingNode == null) {

                    log.debug("registering node: " + currentPath);

                    ArchiveObjectFacade meta = new ArchiveObjectFacade();

                    // if we register root node, set id according to the yar path,
                    // otherwise the id will be generated
                    if (i == 0) {
                        // The root keeps the ID encoded in its yar path, while deeper nodes get
                        // fresh UUIDs.
                        ArchiveObjectPath rootPath = ArchiveObjectPath.decode(currentPath);
                        meta.setId(rootPath.getRootId());
                    } else {
                        meta.setId(new YaddaObjectID(new UUIDGenerator().generate(null)));
                    }
                    meta.setType("DIRECTORY");
                    meta.setTags(auxiliaryTags);
                    meta.setParentId(lastParent);
                    Save2Operation saveOp = storageFacade.buildSaveOperation(currentPath, meta, null, null);
                    lastParent = storageFacade.executeOperation(saveOp);
                } else {
                    lastParent = alreadyExistingNode;
                }
            } catch (ServiceException sex) {
                // A failure on any yar path node aborts the whole registration. A failure on a
                // single file below is only logged.
                throw new RegistratorException("Exception occured when registering subsequent nodes!", sex);
            } catch (URISyntaxException e) {
                throw new RegistratorException("couldn't convert yar path: " + currentPath, e);
            }
        }

        // register single files and nodes nested in case of subdires inside rootDir
        String rootDirAbsolutePath = new File(filesystemPath).getAbsolutePath();
        for (File file : files) {
            try {
                // yes, it's not a performance wise comparison (absolutePath.length()) 
                // but it just gets the stuff (no need to unify case and etc)
                if (rootDirAbsolutePath.length() == file.getAbsolutePath().length()) {
                    String fileYarPath = yarRootPath + YAR_PATH_SEPARATOR + file.getName();
                    YaddaObjectID registeredId = registerFile(file, fileYarPath, lastParent, auxiliaryTags);
                    log.debug("file " + file.getAbsolutePath() + " registered under id: " + registeredId + " inside node: " + fileYarPath);
                } else {
                    String toBeTokenized = file.getAbsolutePath().substring(rootDirAbsolutePath.length() + 1);
                    // split takes a regex, so the Windows backslash separator must be escaped.
                    // Other separators are used as they stand.
                    String[] fileNameTokens = toBeTokenized.split(File.separatorChar == '\\' ? "\\\\" : File.separator);
                    if (fileNameTokens.length == 1) {
                        // register single file with given yarPath
                        String fileYarPath = yarRootPath + YAR_PATH_SEPARATOR + fileNameTokens[0];
                        YaddaObjectID registeredId = registerFile(file, fileYarPath, lastParent, auxiliaryTags);
                        log.debug("file " + file.getAbsolutePath() + " registered under id: " + registeredId + " inside node: " + fileYarPath);
                    } else {
                        // create all necessary intermediate nodes and provide for (now unknown...) yar path
                        // its a litte tricky here - we don't know actually how many nodes we will have here
                        // so for be cautious, lets check if they already exists first
                        YaddaObjectID localLastParent = lastParent;
                        String currentYarFilePath = null;
                        // All tokens but the last name directories; the last is the file name.
                        // Working on localLastParent leaves lastParent unchanged for the next
                        // file.
                        for (int i = 0; i < fileNameTokens.length - 1; i++) {
                            try {
                                currentYarFilePath = preparePath(yarRootPath + YAR_PATH_SEPARATOR, fileNameTokens, i);

                                YaddaObjectID alreadyExistingNode = nodeExists(currentYarFilePath);
                                if (alreadyExistingNode == null) {

                                    log.debug("registering node: " + currentYarFilePath);

                                    ArchiveObjectFacade meta = new ArchiveObjectFacade();
                                    meta.setId(new YaddaObjectID(new UUIDGenerator().generate(null)));
                                    meta.setType("DIRECTORY");
                                    meta.setTags(auxiliaryTags);
                                    meta.setParentId(localLastParent);
                                    Save2Operation saveOp = storageFacade.buildSaveOperation(currentYarFilePath, meta, null, null);
                                    localLastParent = storageFacade.executeOperation(saveOp);
                                } else {
                                    localLastParent = alreadyExistingNode;
                                }
                            } catch (ServiceException sex) {
                                throw new RegistratorException("Exception occured when registering subsequent nodes!", sex);
                            }
                        }
                        // register file with created node as a parent (currentYarFilePath this time)
                        YaddaObjectID registeredId = registerFile(file, currentYarFilePath + YAR_PATH_SEPARATOR + fileNameTokens[fileNameTokens.length - 1],
                                localLastParent, auxiliaryTags);
                        log.debug("file " + file.getAbsolutePath() + " registered under id: " + registeredId + " inside node: " + currentYarFilePath);
                    }
                }
            } catch (FileNotFoundException e) {
                // Per-file failures are logged and the loop goes on with the next file. Nodes
                // already created for that file stay in storage.
                log.error("couldn't load file " + file.getAbsolutePath(), e);
            } catch (ServiceException e) {
                log.error("couldn't store file " + file.getAbsolutePath() + " in storage", e);
            }
        }
    }

    /**
     * Read file to memory and register it as a single node.
     * 
     * @param file
     * @param yarPath
     * @param parentId
     * @param tags
     * @throws ServiceException
     * @throws FileNotFoundException
     * @return registered file ID if the process ended successfully
     */
    protected YaddaObjectID registerFile(File file, String yarPath, YaddaObjectID parentId, String[] tags) throws ServiceException, FileNotFoundException {
        ArchiveObjectFacade currentPolicyMeta = new ArchiveObjectFacade();
        currentPolicyMeta.setId(new YaddaObjectID(new UUIDGenerator().generate(null)));
        currentPolicyMeta.setType("FILE");
        currentPolicyMeta.setParentId(parentId);
        currentPolicyMeta.setTags(tags);
        // The stream is opened before any save, so a missing file raises FileNotFoundException and
        // nothing is stored for it.
        currentPolicyMeta.addPart(this.predefinedPartType, this.predefinedMimeType, new FileInputStream(file));
        StorageOperation currentOp = storageFacade.buildSaveOperation(yarPath, currentPolicyMeta, null, null);
        return storageFacade.executeOperation(currentOp);
    }

    /**
     * Check if node exist in storage.
     * @param nodePath node path to be checked
     * @return node ID if node already exists, null otherwise
     * @throws ServiceException in case of (lower layer) communication problems
     */
    protected YaddaObjectID nodeExists(String nodePath) throws ServiceException {
        // Without an archive facade, every node counts as absent and is saved again on each run.
        if (archiveFacade != null) {
            ArchiveObject2Meta parentMeta = archiveFacade.queryUniqueObject(nodePath, true);
            return parentMeta != null ? parentMeta.getId() : null;
        } else {
            log.warn("cannot verify if " + nodePath + " exists, " + "archiveFacade was not set!");
            return null; // similar behaviour to the case when parent node cannot be found in storage 
        }
    }

    /**
     * Prepares valid YAR path
     * 
     * @param prefix yar path prefix like REQUIRED_YAR_PREFIX or rather REQUIRED_YAR_PREFIX + YAR_PATH_SEPARATOR
     * @param tokens path token to be used
     * @param lastElIndex max index of token in tokens array preserved in the path
     * @return
     * @throws RegistratorException
     */
    protected String preparePath(String prefix, String[] tokens, int lastElIndex) throws RegistratorException {
        if (tokens == null) {
            throw new RegistratorException("cannot tokenize null array!");
        }
        // lastElIndex must lie within 0 to tokens.length - 1, and at least one token is always
        // appended.
        if (lastElIndex < 0 || lastElIndex >= tokens.length) {
            throw new RegistratorException("ivalid lastElIndex: " + lastElIndex + ", tokens length: " + tokens.length);
        }
        StringBuffer strBuffer = new StringBuffer(prefix);
        for (int i = 0; i <= lastElIndex; i++) {
            strBuffer.append(tokens[i]);
            if (i < lastElIndex) {
                strBuffer.append(YAR_PATH_SEPARATOR);
            }
        }
        return strBuffer.toString();
    }

    /**
     * Collects files located under given path which match the filename pattern.
     * @param path
     * @return
     * @throws RegistratorException
     */
    protected File[] getFiles(String path) throws RegistratorException {
        File dir = new File(path);
        if (!dir.exists()) {
            throw new RegistratorException("Cannot find file for given path: " + path);
        }
        // A path that names a single file goes through the same pattern check as files inside a
        // directory.
        Collection<File> result = processFileNode(dir, this.filenamePattern);
        return result.toArray(new File[result.size()]);
    }

    // ------- PRIVATE FIELDS -----------

    private StorageFacade2 storageFacade;
    private ArchiveFacade2 archiveFacade;

    /**
     * The pattern is matched against the bare file name only, never against its directories.
     */
    private String filenamePattern = XML_FILENAME_PATTERN;

    private String predefinedPartType = DEFAULT_PART_TYPE;
    private String predefinedMimeType = DEFAULT_MIME_TYPE;

    // ------- RECURSIVE METHOD ----------

    /**
     * Collect all nodes which matches given pattern.
     * @param node
     * @param fileNamePattern
     * @return collection of file nodes which matches given pattern
     */
    protected static Collection<File> processFileNode(File node, String fileNamePattern) {
        if (node == null) {
            return Collections.emptyList();
        }

        // Recurses through all subdirectories. Only files are collected; directories never appear
        // in the result.
        if (node.isDirectory()) {
            List<File> result = new ArrayList<File>();
            for (File childNode : node.listFiles()) {
                result.addAll(processFileNode(childNode, fileNamePattern));
            }
            return result;
        } else {
            // String.matches requires the whole name to match. So ".*xml" accepts "a.xml" and
            // "axml", but not "a.xml.bak".
            if (node.getName().matches(fileNamePattern)) {
                List<File> result = new ArrayList<File>(1);
                result.add(node);
                return result;
            } else {
                return Collections.emptyList();
            }
        }
    }

    // ------- SETTERS FOR SPRING ------

    /**
     * This is required in order to be able to store files in
     * storage service. If storage facade is not set, a
     * {@link NullPointerException} will be thrown during registration.
     * @param storageFacade
     */
    public void setStorageFacade(StorageFacade2 storageFacade) {
        this.storageFacade = storageFacade;
    }

    /**
     * This is required in order to be able to verify if node exists
     * in storage service. If archive facade is not set, all nodes
     * including profile nodes will be registered without any verification.
     * @param archiveFacade
     */
    public void setArchiveFacade(ArchiveFacade2 archiveFacade) {
        this.archiveFacade = archiveFacade;
    }

    /**
     * Set predefined part type for files which will be registered.
     * All files will have the same part type, which can be changed with this setter.
     * @param predefinedPartType
     */
    public void setPredefinedPartType(String predefinedPartType) {
        this.predefinedPartType = predefinedPartType;
    }

    /**
     * Set predefined part mime type for files which will be registered.
     * All files will have the same mime type, which can be changed with this setter.
     * @param predefinedMimeType
     */
    public void setPredefinedMimeType(String predefinedMimeType) {
        this.predefinedMimeType = predefinedMimeType;
    }

    /**
     * Set additional filename regex pattern in case when not only xml files
     * should be processed.
     * @param filenamePattern
     */
    public void setFilenamePattern(String filenamePattern) {
        this.filenamePattern = filenamePattern;
    }

}
