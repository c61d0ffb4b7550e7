/*
 * Round-trips Y model objects through BWMeta 2.1 XML. A writer from the transformer factory
 * produces the text, and then both the factory's reader and BwmetaReader2 must read back a list
 * equal to the one written. article builds one element that uses almost every part of the model,
 * so list equality checks that each part is written and read without loss. An institution and a
 * person go in the same document to check several record kinds side by side.
 */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YCategoryRef;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YPerson;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.model.bwmeta.y.YTypedString;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.yadda.bwmeta.serialization.BwmetaReader2;

public class Bwmeta21WriterTest {

    /**
     * The title mixes plain text, an un-namespaced node with an attribute, an "&" that must be
     * escaped, and a MathML-namespaced node. The same rich text is reused as a relation attribute,
     * and the Polish name contains angle brackets that must be escaped as well.
     */
    private static YElement article() {
        YRichText.Node sup = new YRichText.Node(null, "sup").addAttribute("class", "x");
        sup.addPart(new YRichText.Leaf("2"));
        YRichText.Node math = new YRichText.Node("http://www.w3.org/1998/Math/MathML", "mi");
        math.addPart(new YRichText.Leaf("x"));
        YRichText title = new YRichText(Arrays.asList(new YRichText.Leaf("On E=mc"), sup, new YRichText.Leaf(" & "), math));

        // The attribute with a null value still carries a nested attribute. The date has no day
        // but has a text form. The publisher contributor's identity "inst-1" matches the
        // institution written beside it, and the author's "aff1" matches the affiliation added
        // below.
        YElement e = new YElement("bwmeta1.element.a-1");
        e.addName(new YName(YLanguage.English, title, "canonical"))
                .addName(new YName(YLanguage.Polish, "O <czymś>", "alternative"))
                .addDescription(new YDescription(YLanguage.English, "An abstract.", "abstract"))
                .addAttribute(new YAttribute("warnings", (String) null).addAttribute("w1", "one"))
                .addAttribute("pages", "1-2")
                .addLanguage(YLanguage.English)
                .addId(new YId("bwmeta1.id-class.DOI", "10.1/x"))
                .addDate(new YDate("published", "2001", "02", null, "Feb 2001"))
                .addContributor(new YContributor("author", false).addName(new YName(YLanguage.NoLinguisticContent,
                        "Jan Kowalski", "canonical")).addAffiliationRef("aff1"))
                .addContributor(new YContributor("publisher", true).setIdentity("inst-1"))
                .addAffiliation(new YAffiliation("aff1", "Warsaw University"))
                .addStructure(new YStructure("bwmeta1.hierarchy-class.hierarchy_Journal")
                        .setCurrent(new YCurrent("bwmeta1.level.hierarchy_Journal_Article").setPosition("3"))
                        .addAncestor(new YAncestor("bwmeta1.level.hierarchy_Journal_Journal", "j-1")
                                .addName(new YName("Journal")).addId(new YId("bwmeta1.id-class.ISSN", "1234-5678"))))
                .addContent(new YContentDirectory().setId("d").setType("chapters").addEntry(new YContentFile()
                        .setId("f").setType("full-text").setFormat("application/pdf").setSize(12L)
                        .addLocation("yadda.pack:/a.pdf").addLanguage(YLanguage.Polish)
                        .addSignature(new YTypedString("md5", "abc")).addName(new YName("a.pdf"))))
                .addRelation(new YRelation("reference-to", new YId("bwmeta1.id-class.DOI", "10.2/y"))
                        .addAttribute("reference-text", title))
                .addTagList(new YTagList(YLanguage.English, "keyword").addValue("alpha").addValue("beta"))
                .addCategoryRef(new YCategoryRef("bwmeta1.category-class.MSC", "14A05"));
        return e;
    }

    @Test
    public void richElementIsReadBackEqual() throws Exception {
        // Institution and person are written together with the element so that one document holds
        // three record kinds in a fixed order.
        YInstitution inst = new YInstitution().setId("inst-1").addName(new YName("Publisher"));
        YPerson person = new YPerson().setId("p-1").addName(new YName("Jan Kowalski"));
        List<YExportable> objects = Arrays.asList(article(), inst, person);

        MetadataWriter<YExportable> writer = YaddaTransformers.BTF.getWriter(YaddaTransformers.Y,
                YaddaTransformers.BWMETA_2_1);
        String xml = writer.write(objects);
        // The 2.1 namespace must be the default namespace of the root, and it is checked as exact
        // text.
        assertTrue(xml.contains("<bwmeta xmlns=\"http://yadda.sybeto.edu.pl/bwmeta-2.1.0.xsd\">"));

        MetadataReader<YExportable> reader = YaddaTransformers.BTF.getReader(YaddaTransformers.BWMETA_2_1,
                YaddaTransformers.Y);
        // List equality means order and every field must come back unchanged.
        assertEquals(objects, reader.read(xml));
        // The XML is encoded as UTF-8 bytes because the Polish names contain non-ASCII characters.
        assertEquals(objects, new BwmetaReader2().read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null));
    }
}
