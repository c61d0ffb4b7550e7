/*
 * Stores data streams in an archive addressed by paths by queuing storage operations and running
 * them as one transactional batch. For one address, doStoreData decodes the path, makes sure the
 * root and each intermediate directory exist (queuing a directory save when one is absent), and
 * then queues a FILE object that carries the stream. A TransactionContext holds the paths already
 * handled, the queued operations and the streams to close, and commitTransaction runs that batch.
 * storeData handles one address in its own context, while startTransaction returns a
 * TransactionImpl that gathers several stores before a single commit. Both facades must be set
 * before any store.
 */
package pl.edu.sybeto.yadda.tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import pl.edu.sybeto.yadda.bean.Configurable;
import pl.edu.sybeto.yadda.bean.ConfigurableUtitlities;
import pl.edu.sybeto.yadda.bean.Problem;
import pl.edu.sybeto.yadda.service2.ArchiveContentPartFacade;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.exception.NotFoundException;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.storage.IStorage;
import pl.edu.sybeto.yadda.service2.storage.operation.StorageOperation;
import pl.edu.sybeto.yadda.service3.ArchiveObject2Meta;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;
import pl.edu.sybeto.yadda.service3.ArchiveObjectPath;
import pl.edu.sybeto.yadda.service3.archive.IArchiveFacade2;
import pl.edu.sybeto.yadda.service3.storage.IStorageFacade2;
import pl.edu.sybeto.yadda.tools.id.UUIDGenerator;

public class OSSArchive implements Configurable {
	private static final Log log = LogFactory.getLog(OSSArchive.class);

	protected IArchiveFacade2 archiveFacade;
	protected IStorageFacade2 storageFacade;
	
	/**
	 * Inner class, so it uses the enclosing archive's facades; its one context collects every
	 * storeData call until commit, and ServiceException from the batch is rethrown wrapped in
	 * Exception.
	 */
	public class TransactionImpl {
		TransactionContext tc = new TransactionContext();
		public void commit() throws Exception {
			try {
				commitTransaction(tc);
	        } catch (ServiceException e) {
	            throw new Exception(e);
	        }
		}

		public void storeData(String address, String mime, InputStream is, String[] tags, boolean closeStream) throws Exception {
	        doStoreData(tc, address, mime, is, tags, closeStream);			
		}
	}
	
	public class TransactionContext {
		Set<String> existingObjects = new HashSet<String>(); 
		List<StorageOperation> storageOperations = new LinkedList<StorageOperation>();
		List<InputStream> streamsToClose = new LinkedList<InputStream>();
	}

	/**
	 * One-shot store: a fresh context is filled and committed at once; only ServiceException is
	 * wrapped, other exceptions from doStoreData pass through unchanged.
	 */
	public void storeData(String address, String mime, InputStream is, String[] tags, boolean closeStream) throws Exception {
        try {
        	TransactionContext tc = new TransactionContext();
			doStoreData(tc, address, mime, is, tags, closeStream);
			commitTransaction(tc);
        } catch (ServiceException e) {
            throw new Exception(e);
        }
    }

	
    public void doStoreData(TransactionContext tc, String address, String mime, InputStream is, String[] tags, boolean closeStream) throws Exception {
        ArchiveObjectPath path = ArchiveObjectPath.decode(address);       
        String[] nodes = path.getPath();
        ArchiveObjectPath path2 = new ArchiveObjectPath(path.getRootId());
        readOrCreateRoot(tc, path2, tags);
        // The last node is the file itself, so it is skipped; for nodes a, b, c the loop ensures
        // root/a and then root/a/b, and c is left to createContent.
        for (int i=0; i<nodes.length-1; i++) {
        	path2 = new ArchiveObjectPath(path2, nodes[i]);        	
        	readOrCreateChild(tc, path2.encode(), tags);
        }
        createContent(tc, address, tags, mime, is);                
        // The stream is not closed here because the queued save still has to read it;
        // commitTransaction closes it after the batch.
        if (closeStream)
            tc.streamsToClose.add(is);
    }

    /**
     * A live root found in the archive is returned without being recorded in the context, so a
     * later call for the same root asks the archive again. A deleted root, or one that is not
     * found, gets a save queued under the root id taken from the path.
     */
    protected YaddaObjectID readOrCreateRoot(TransactionContext tc, ArchiveObjectPath path, String[] tags) throws ServiceException {    	
    	if (tc.existingObjects.contains(path.toString()))
    		return path.getRootId();
    	
    	try {
    		ArchiveObject2Meta existingMeta = archiveFacade.getObject(path.getRootId(), null, false);
    		if (!existingMeta.getStatus().isDeleted()) {
    			return existingMeta.getId();
    		}
    	} catch (NotFoundException e) {
    		// no root yet, it is created below
 		}     	
    	
    	ArchiveObjectFacade meta = new ArchiveObjectFacade();
    	meta.setId(path.getRootId());
    	meta.setType("DIRECTORY");
    	meta.setTags(tags);
    	tc.storageOperations.add(storageFacade.buildSaveOperation(path.toString(), meta, null, null));        
    	tc.existingObjects.add(path.toString());
    	return meta.getId();
    }

    protected void readOrCreateChild(TransactionContext tc, String uri, String[] tags) throws ServiceException {
    	// A directory queued by this transaction or live in the archive is kept; otherwise a save
    	// is queued the first time this transaction meets it. Either way the archive is asked once.
    	if (tc.existingObjects.contains(uri))
    		return;
    	if (archiveFacade.queryUniqueObject(uri, true) != null) {
    		tc.existingObjects.add(uri);
    		return;
    	}
    	
    	ArchiveObjectFacade meta = new ArchiveObjectFacade();
    	// Unlike the root, a new directory gets a freshly generated UUID as its id.
    	meta.setId(new YaddaObjectID(generateId(null)));
    	meta.setType("DIRECTORY");
    	meta.setTags(tags);
    	tc.storageOperations.add(storageFacade.buildSaveOperation(uri, meta, null, null));
    	tc.existingObjects.add(uri);
    }
    
    protected void commitTransaction(TransactionContext tc) throws ServiceException {
    	try {
    		// In the finally block the listed streams are closed whether or not the batch throws;
    		// a failed close is only logged, so it cannot replace the batch's own exception.
    		storageFacade.batch(tc.storageOperations, IStorage.EXECUTION_MODE.TRANSACTIONAL);
    	} finally {
    		for (InputStream s : tc.streamsToClose) {
    			try {
    				s.close();
    			} catch (IOException e) {
    				log.warn("Unable to close stream", e);
    			}
    		}
    	}
    }
    
	/**
	 * A new FILE object is always queued with a fresh id and no existence check; the stream
	 * becomes its single DATA part with the given mime type.
	 */
	protected void createContent(TransactionContext tc, String url, String[] tags, String mime, InputStream is) throws ServiceException {                
    	ArchiveObjectFacade meta = new ArchiveObjectFacade();
        meta.setId(new YaddaObjectID(generateId(null)));
        meta.setType("FILE");
        meta.setTags(tags);                
        ArchiveContentPartFacade part = new ArchiveContentPartFacade(null , "DATA", mime, is);
        meta.addPart(part);
        tc.storageOperations.add(storageFacade.buildSaveOperation(url, meta, null, null));
    }

    private String generateId(Object obj) {
        return (new UUIDGenerator()).generate(obj);
    }

    /**
     * Lifecycle calls are handed to ConfigurableUtitlities for both facades.
     */
    public void destroy() throws Exception {
        ConfigurableUtitlities.destroy(new Object[] {storageFacade, archiveFacade});
    }

    @Override
    public Problem[] isPrepared() {
        return ConfigurableUtitlities.arePrepared(new Object[] {storageFacade, archiveFacade});
    }

    @Override
    public void prepare() throws Exception {
        ConfigurableUtitlities.prepare(new Object[] {storageFacade, archiveFacade});
    }

    public void setArchiveFacade2(IArchiveFacade2 archiveFacade) {
        this.archiveFacade = archiveFacade;
    }

    public void setStorageFacade2(IStorageFacade2 storageFacade) {
        this.storageFacade = storageFacade;
    }
    
    public OSSArchive.TransactionImpl startTransaction() {
    	return new TransactionImpl();
    }

}
