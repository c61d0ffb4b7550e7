package pl.edu.sybeto.yadda.tools;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Description of a pack, stored in the pack as the <code>import.properties</code> entry: how many
 * BWMeta files, BWMeta objects and content files it holds, who made it, when, and from what.
 */
public class PackDescription {

    /**
     * These keys are the names written into import.properties, so renaming one changes what a pack
     * holds.
     */
    public static final String BWMETA_FILE_COUNT = "bwmeta.file.count";
    public static final String BWMETA_OBJECT_COUNT = "bwmeta.object.count";
    public static final String CONTENT_FILE_COUNT = "content.file.count";
    public static final String CREATOR_INFO = "creator.info";
    public static final String IMPORT_DATE = "import.date";
    public static final String SOURCE_INFO = "source.info";

    private final Properties properties = new Properties();

    public PackDescription() {
    }

    public void setBwmetaFileCount(int count) {
        properties.setProperty(BWMETA_FILE_COUNT, Integer.toString(count));
    }

    public void setBwmetaObjectCount(int count) {
        properties.setProperty(BWMETA_OBJECT_COUNT, Integer.toString(count));
    }

    public void setContentFileCount(int count) {
        properties.setProperty(CONTENT_FILE_COUNT, Integer.toString(count));
    }

    public void setCreatorInfo(String creatorInfo) {
        set(CREATOR_INFO, creatorInfo);
    }

    /**
     * Sets the import date to now.
     */
    public void setCurrentImportDate() {
        // The machine's local time to the second, with no zone: year, month, day, 'T', hours,
        // minutes, seconds.
        properties.setProperty(IMPORT_DATE, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
    }

    public void setSourceInfo(String sourceInfo) {
        set(SOURCE_INFO, sourceInfo);
    }

    private void set(String key, String value) {
        // Properties refuses null values, so null removes the key and the entry is absent rather
        // than empty.
        if (value == null)
            properties.remove(key);
        else
            properties.setProperty(key, value);
    }

    /**
     * Writes the description as properties text. The stream is left open.
     */
    public void store(OutputStream out) throws IOException {
        // Properties.store also writes a timestamp comment line, so two stores of the same
        // description differ in that line.
        properties.store(out, "pack description");
        // Flushed so that everything is written before the caller goes on with the stream.
        out.flush();
    }
}
