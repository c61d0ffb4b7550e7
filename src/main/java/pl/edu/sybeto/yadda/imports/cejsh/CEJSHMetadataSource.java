package pl.edu.sybeto.yadda.imports.cejsh;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.YExportableExtractorManager;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories.YExportableExtractorBuilder;
import pl.edu.sybeto.yadda.imports.commons.DataBatch;
import pl.edu.sybeto.yadda.imports.commons.IMetadataSource;
import pl.edu.sybeto.yadda.imports.commons.MetadataPart;

/**
 * Reads the CEJSH records (table CEJSH.RECORD, one Press XML document each; schema in
 * cejsh-schema.sql) in batches ordered by id, and turns each document into the publisher,
 * journal, year, volume, issue and article elements. The XML is kept as the original.
 */
public class CEJSHMetadataSource implements IMetadataSource {
    private static final Logger logger = LoggerFactory.getLogger(CEJSHMetadataSource.class);

    /** Type under which the Press XML is stored as the original. */
    public static final String ORIGINAL_TYPE = "CEJSH";

    private static final int BATCH_SIZE = 100;

    /**
     * Keyset paging: each batch starts after the last id of the previous one. No row is read
     * twice, but a row inserted with an id below the last one read is not reached.
     */
    private static final String SELECT_FROM = "SELECT ID, XML FROM CEJSH.RECORD WHERE ID > ? ORDER BY ID FETCH FIRST "
            + BATCH_SIZE + " ROWS ONLY";

    private static final String SELECT_ONE = "SELECT ID, XML FROM CEJSH.RECORD WHERE ID = ?";

    private final SimpleJdbcTemplate template;

    private final YExportableExtractorManager extractor = new YExportableExtractorBuilder().buildYExportableExtractor();

    private final RowMapper<String[]> recordMapper = new RowMapper<String[]>() {
        @Override
        public String[] mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new String[] {rs.getString("ID"), rs.getString("XML")};
        }
    };

    public CEJSHMetadataSource(SimpleJdbcTemplate template) {
        this.template = template;
    }

    @Override
    public boolean isRandomAccessSupported() {
        // A single record can be fetched by id, and all records can be read in batches.
        return true;
    }

    @Override
    public boolean isSequentialAccessSupported() {
        return true;
    }

    @Override
    public MetadataPart getData(String id) {
        List<String[]> records = template.query(SELECT_ONE, recordMapper, id);
        // Gives null both for an unknown id and for a record whose XML does not parse.
        return records.isEmpty() ? null : toPart(records.get(0)[0], records.get(0)[1]);
    }

    /**
     * The records carry no dates, so the range is ignored and the read starts at the first id.
     */
    @Override
    public DataBatch<MetadataPart> getBatch(Date from, Date to) {
        return readAfter("");
    }

    /**
     * The token is the id of the last record of the previous batch.
     */
    @Override
    public DataBatch<MetadataPart> getBatch(Serializable resumptionToken) {
        // Only tokens returned by readAfter, which are Strings, may be passed; any other type
        // fails the cast.
        return readAfter((String) resumptionToken);
    }

    @Override
    public boolean doKnowsAboutFiles() {
        return false;
    }

    private DataBatch<MetadataPart> readAfter(String lastId) {
        List<String[]> records = template.query(SELECT_FROM, recordMapper, lastId);
        List<MetadataPart> parts = new ArrayList<MetadataPart>();
        for (String[] record : records) {
            MetadataPart part = toPart(record[0], record[1]);
            // Dropped parts can make a batch shorter than BATCH_SIZE while the token is still set.
            // The token follows the rows read, not the parts kept.
            if (part != null) {
                parts.add(part);
            }
        }
        // A full batch may be followed by more records; a shorter one is the last.
        String token = records.size() < BATCH_SIZE ? null : records.get(records.size() - 1)[0];
        return new DataBatch<MetadataPart>(parts, token);
    }

    /**
     * A record whose XML does not parse is logged and gives null, which the batch leaves out.
     */
    private MetadataPart toPart(String id, String xml) {
        Document document;
        try {
            document = DocumentHelper.parseText(xml);
        } catch (DocumentException e) {
            logger.error("Record " + id + " is not well-formed XML: " + e.getMessage());
            return null;
        }
        MetadataPart part = new MetadataPart();
        part.setId(id);
        List<YExportable> entities = extractor.exctractFrom(document.getRootElement());
        // The extracted entities are copied into a new list owned by the part.
        part.setEntities(new ArrayList<YExportable>(entities));
        // The original is the text as stored in the database, not re-serialized from the parsed
        // document.
        part.addNextOriginal(xml, ORIGINAL_TYPE);
        return part;
    }
}
