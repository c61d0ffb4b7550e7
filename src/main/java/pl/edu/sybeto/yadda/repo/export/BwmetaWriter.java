package pl.edu.sybeto.yadda.repo.export;

import java.io.Writer;
import java.util.Map;

import pl.edu.sybeto.yadda.repo.model.IExportableEntity;

/**
 * Writes repository model entities as BWMeta 1.0 XML fragments (an &lt;element&gt; or an
 * &lt;institution&gt;, without the &lt;bwmeta&gt; root).
 */
public interface BwmetaWriter {

    /**
     * Writes one entity.
     * @param writer where the fragment goes
     * @param entity entity to write
     * @param parameters additional values handed to the output templates, may be null
     * @throws ExportException when the entity is of an unknown kind or cannot be written
     */
    void write(Writer writer, IExportableEntity entity, Map<String, Object> parameters) throws ExportException;
}
