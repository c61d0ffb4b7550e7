package pl.edu.sybeto.yadda.imports.writer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.IExtId;

/**
 * Buffered bwmeta pack writer. Entities are flushed to file
 * every pack size objects, or during writeBasicElement, if 
 * parent extid is not equal to last flushOnlyOnBasicElements parent extid 
 * 
 */

public class BufferedPackWriterImpl extends AbstractBufferedPackWriter implements
        BufferedPackWriter {

    private static final Logger log = LoggerFactory.getLogger(BufferedPackWriterImpl.class);
    private boolean flushOnlyOnBasicElements = false; //max pack size limit is disable only during basic element flush
    private String lastBoundaryParentExtid = "";

    /**
     * Extids written so far across all packs; never cleared, so a repeated extid is skipped for
     * the writer's whole life.
     */
    private Set<String> globalExtids;
    /**
     * Both collections are created in setPackSize, which must be called before any write.
     */
    private List<IExtId> currentPackObjects;

    @Override
    public void writeBasicElement(Element element, String boundaryParentExtid) throws PackWriterException {
        //if element is in pack, ignore
        if (globalExtids.contains(element.getExtId())) {
            return;
        }

        if (boundaryParentExtid == null) {
            throw new PackWriterException("Parameter boundaryParentExtid is null");
        }
        //pack if required
        if (currentPackObjects.size() >= this.packSize && lastBoundaryParentExtid != null
                //lastBoundaryParentExtid == null indicates, that flush was forced
                && !boundaryParentExtid.equals(lastBoundaryParentExtid)) {
            flushPack();
        }
        //now write the element
        globalExtids.add(element.getExtId());
        currentPackObjects.add(element);
        lastBoundaryParentExtid = boundaryParentExtid;
    }

    @Override
    public void write(IExtId object) throws PackWriterException {
        //if element is in pack, ignore
        if (globalExtids.contains(object.getExtId())) {
            return;
        }
        //check if pack should be flushed now
        if (currentPackObjects.size() >= this.packSize && (!flushOnlyOnBasicElements || lastBoundaryParentExtid != null)) {
            flushPack();
        }

        //now write an object
        globalExtids.add(object.getExtId());
        currentPackObjects.add(object);
        // Null marks that the last object was not a basic element, so the next basic element does
        // not flush on parent change.
        lastBoundaryParentExtid = null; //flushed on purpose
    }

    @Override
    public void flushPack() throws PackWriterException {
        // An empty pack writes no file and does not advance the pack number.
        if (currentPackObjects.isEmpty()) {
            log.warn("Current pack element is empty during flush (no flush occures)!");
        } else {
            checkOutputDirectory(packDirectory, true);

            File file = getBwmetaPackFile();

            //write pack of bwmeta objects
            packWriter.writePack(file, new Collection[]{currentPackObjects});
            log.info("Bwmeta pack containing " + currentPackObjects.size() + " objects has been written to file " + file.getAbsolutePath());

            currentPackObjects.clear();
            lastBoundaryParentExtid = null; //first element after flush sets the boundary parent extid
            // The next flush writes to the next numbered file.
            packCount++;
        }
    }

    /**
     * @return the flushOnlyOnBasicElements
     */
    @Override
    public boolean isFlushOnlyOnBasicElements() {
        return flushOnlyOnBasicElements;
    }

    /**
     * @param flushOnlyOnBasicElements the flushOnlyOnBasicElements to set
     */
    @Override
    public void setFlushOnlyOnBasicElements(boolean flushOnlyOnBasicElements) {
        this.flushOnlyOnBasicElements = flushOnlyOnBasicElements;
    }

    @Override
    public void setPackSize(int packSize) {
        super.setPackSize(packSize);
        // Sized for about ten packs' worth of extids, since this set is never cleared.
        globalExtids = new HashSet<String>(10 * packSize);
        currentPackObjects = new ArrayList<IExtId>(packSize + 25);   //give some additional capacity if packSize exceeded
    }
}
