package pl.edu.sybeto.yadda.imports.zentralblatt.reading;

import java.util.ArrayList;
import java.util.List;

/**
 * One Zentralblatt record: fields in the order they were added, each a two-letter key and a
 * value; a key may occur more than once. Its text form ({@link #toString()}) has one line per
 * field, the key, a space and the value (line breaks folded to spaces), and ends with an empty
 * line, so records can be written one after another.
 */
public class ZentralBlattRecord {

    private final List<String[]> fields = new ArrayList<String[]>();

    /**
     * Adds a field; a null or blank value adds nothing.
     */
    public void addField(String key, String value) {
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        // The value is trimmed first, then each line break with the spaces around it folds to one
        // space. For example, " a\r\n  b " gives "a b".
        fields.add(new String[] { key, value.trim().replaceAll("\\s*[\\r\\n]+\\s*", " ") });
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String[] f : fields) {
            sb.append(f[0]).append(' ').append(f[1]).append('\n');
        }
        // The trailing empty line separates records written one after another.
        return sb.append('\n').toString();
    }
}
