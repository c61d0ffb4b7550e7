/*
 * Each assertion ties one part of the Y article to a desklight field: names, date formatting,
 * hierarchy parent and page range, contributor affiliation, keywords, content location type,
 * citations and relations. After the conversion, the element is written as BWMeta 1.0 and read
 * back to check that the parent reference and the citation survive that format.
 */
package pl.edu.sybeto.yadda.bwmeta.transformers;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.model.transformers.MetadataModelConverter;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.yadda.desklight.model.Contributor;
import pl.edu.sybeto.yadda.desklight.model.Element;
import pl.edu.sybeto.yadda.desklight.model.ElementLevel;
import pl.edu.sybeto.yadda.desklight.model.Identified;

/**
 * One Y element converted to the desklight model and written as BWMeta 1.0, as the pack importer
 * does it through the factory.
 */
public class YToDesklightConverterTest {

    @Test
    public void convertsAnArticle() throws Exception {
        // Two names are canonical, in English and Polish, and one is an abbreviation. Of the
        // relations, "reference-to" carries a reference text and "continues" points to an ISSN.
        YElement y = new YElement("bwmeta1.element.a1")
                .addName(new YName(YLanguage.English, "On trees", "canonical"))
                .addName(new YName(YLanguage.Polish, "O drzewach", "canonical"))
                .addName(new YName(YLanguage.English, "Trees", "abbreviation"))
                .addId(new YId("bwmeta1.id-class.DOI", "10.1000/a1"))
                .addDate(new YDate("published", "2001", "3", "5", null))
                .addStructure(new YStructure("bwmeta1.hierarchy-class.hierarchy_Journal")
                        .addAncestor(new YAncestor("bwmeta1.level.hierarchy_Journal_Journal", "bwmeta1.element.j1"))
                        .addAncestor(new YAncestor("bwmeta1.level.hierarchy_Journal_Number", "bwmeta1.element.n1"))
                        .setCurrent(new YCurrent("bwmeta1.level.hierarchy_Journal_Article").setPosition("1-10")))
                .addAffiliation(new YAffiliation("aff1", "University of Examples"))
                .addContributor(new YContributor("author", false).addName(new YName("Kowalski, Jan"))
                        .addAffiliationRef("aff1"))
                .addTagList(new YTagList(YLanguage.English, "keyword").addValue("trees"))
                .addContent(new YContentFile().setType("full-text").setFormat("application/pdf")
                        .addLocation("yar://archive/a1.pdf"))
                .addRelation(new YRelation("reference-to", new YId("bwmeta1.id-class.DOI", "10.1000/c1"))
                        .addAttribute("reference-text", "Knuth, TAOCP"))
                .addRelation(new YRelation("continues", new YId("bwmeta1.id-class.ISSN", "1234-5678")));

        // The converter comes from the factory for the Y to desklight pair, which is the path the
        // javadoc names.
        MetadataModelConverter<YExportable, Identified> converter =
                YaddaTransformers.BTF.getModelConverter(YaddaTransformers.Y, YaddaTransformers.DL);
        Element e = (Element) converter.convert(y);

        assertEquals("bwmeta1.element.a1", e.getExtId());
        // Only the two canonical names are kept, each prefixed with its language code.
        assertEquals("[en:On trees, pl:O drzewach]", e.getNames().toString());
        // The month "3" and day "5" are zero-padded, giving "2001-03-05".
        assertEquals("2001-03-05", e.getDates().get(0).getFormattedString());
        ElementLevel level = e.getLevels().get(0);
        // Of the two ancestors, the parent is the last one, the number n1, not the journal j1.
        assertEquals("bwmeta1.element.n1", level.getParentExtId());
        // The position "1-10" is split at the hyphen into a range from 1 to 10.
        assertEquals("1", level.getRangeFrom());
        assertEquals("10", level.getRangeTo());
        Contributor c = e.getContributors().get(0);
        assertEquals("Kowalski, Jan", c.getText());
        // The affiliation ref "aff1" is resolved to the text of the matching affiliation.
        assertEquals("University of Examples", c.getAffiliations().get(0).getText());
        assertEquals(Arrays.asList("trees"), e.getKeywords().get(0).getWords());
        assertEquals("URI", e.getContents().get(0).getLocations().get(0).getAddressType());
        // The "reference-to" relation's reference text becomes a citation's text.
        assertEquals("Knuth, TAOCP", e.getCitations().get(0).getText());
        // The "continues" relation is the first entry in getRelations, with its ISSN value kept.
        assertEquals("1234-5678", e.getRelations().get(0).getIdentifiers().get(0).getValue());

        MetadataWriter<Identified> writer =
                YaddaTransformers.BTF.getWriter(YaddaTransformers.DL, YaddaTransformers.BWMETA_1_0);
        // The element is written as BWMeta 1.0, passing the option string exactly as given.
        String xml = writer.write(Arrays.asList((Identified) e), "no-bwmeta-root");
        List<Identified> back = YaddaTransformers.BTF.<Identified>getReader(YaddaTransformers.BWMETA_1_0,
                YaddaTransformers.DL).read(xml);
        Element read = (Element) back.get(0);
        assertEquals("bwmeta1.element.n1", read.getLevels().get(0).getParentExtId());
        assertEquals("Knuth, TAOCP", read.getCitations().get(0).getText());
    }
}
