/*
 * The pack resource is flattened so that the serializer's unindented output can be compared as
 * text. Each record read is written again and stored by a key made of tag name, id and class. Then
 * every child of the original root must equal the written record with the same key. Along the way,
 * for each desklight Element, the second location of its first content must be remote with address
 * type "YaddaExtID".
 */
package pl.edu.sybeto.yadda.desklight.model.serializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

import pl.edu.sybeto.yadda.desklight.model.ContentFile;

/**
 * A BWMeta 1.0 pack with one record of each kind is read into the desklight model and written
 * back: every record comes out as it went in.
 */
public class BwmetaSerializerTest {

    @Test
    public void packRoundTripsThroughTheModel() throws Exception {
        InputStream in = getClass().getResourceAsStream("pack.xml");
        // Only whitespace between a ">" and a "<" is removed, so text inside elements stays as it
        // is.
        String xml = IOUtils.toString(in, "UTF-8").replaceAll(">\\s+<", "><");
        BwmetaSerializer serializer = new BwmetaSerializer();

        // The result is a list with one record per top-level element of the pack.
        List<?> records = (List<?>) serializer.toObject(null, xml);
        assertEquals(6, records.size());

        Map<String, String> written = new HashMap<String, String>();
        for (Object record : records) {
            Element e = DocumentHelper.parseText(serializer.toString(null, record)).getRootElement();
            written.put(key(e), e.asXML());
            if (record instanceof pl.edu.sybeto.yadda.desklight.model.Element) {
                // The model Element is fully qualified because the dom4j Element is imported under
                // that name.
                ContentFile remote = ((pl.edu.sybeto.yadda.desklight.model.Element) record).getContents().get(0).getLocations().get(1);
                assertTrue(remote.isRemote());
                assertEquals("YaddaExtID", remote.getAddressType());
            }
        }
        for (Object o : DocumentHelper.parseText(xml).getRootElement().elements()) {
            Element given = (Element) o;
            assertEquals(given.asXML(), written.get(key(given)));
        }
    }

    /**
     * Missing attributes appear as "null" in the key. Keys must be unique within the pack, or the
     * map would keep only the last record with that key.
     */
    private static String key(Element e) {
        return e.getName() + " " + e.attributeValue("id") + " " + e.attributeValue("class");
    }
}
