package pl.edu.sybeto.yadda.imports.commons;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import pl.edu.sybeto.model.bwmeta.y.YContentFile;

/**
 * The content files of one metadata part: for each, its description and its bytes.
 */
public class ContentPart {

    /**
     * One content file held in memory.
     */
    public static class Entry {
        /**
         * PackCreator may add an md5 signature to this object itself. Its fields are then copied
         * into a new YContentFile for each leaf.
         */
        protected YContentFile description;
        protected byte[] data;

        public Entry() {
        }

        /**
         * @return the bytes of the file, or null when only the description is known
         */
        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public YContentFile getDescription() {
            return description;
        }

        public void setDescription(YContentFile description) {
            this.description = description;
        }
    }

    /**
     * A content file read from the disk each time its bytes are asked for; its data can't be set.
     */
    public static class FileBasedEntry extends Entry {
        /**
         * Every getData call reads the file again. processFile calls it once for the signature
         * check and twice more for each leaf.
         */
        protected File file;

        public FileBasedEntry(YContentFile description, File file) {
            this.description = description;
            this.file = file;
        }

        /**
         * @return the bytes of the file, or null when it can't be read
         */
        @Override
        public byte[] getData() {
            try {
                return FileUtils.readFileToByteArray(file);
            } catch (IOException e) {
                // An unreadable file is treated like one without bytes: it gets no md5 signature
                // and no pack entry, but its description can still be attached.
                return null;
            }
        }

        @Override
        public void setData(byte[] data) {
            throw new UnsupportedOperationException("File based entry does not allow to set data");
        }
    }

    private String id;

    /**
     * Final and returned as is by getFiles, so callers may add entries there as well as through
     * addFile.
     */
    private final List<Entry> files = new ArrayList<Entry>();

    public ContentPart() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Entry> getFiles() {
        return files;
    }

    public void addFile(Entry file) {
        files.add(file);
    }
}
