package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.List;

/**
 * An entry of an element's contents: a file or a directory of entries.
 *
 * @param <T> the concrete type, returned by the fluent setters
 */
public interface YContentEntry<T extends YContentEntry<T>> extends Serializable {

    /**
     * Shared by YContentFile and YContentDirectory. T lets addName return the concrete type.
     */
    String getId();

    String getType();

    List<YName> getNames();

    T addName(YName name);
}
