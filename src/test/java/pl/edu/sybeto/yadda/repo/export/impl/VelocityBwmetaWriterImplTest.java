/*
 * Renders repo model entities with VelocityBwmetaWriterImpl and checks the result with XPath. The
 * first test fills an Element through builders with names, descriptions, attributes, notes, ids,
 * keywords, dates, citations, a relation, a hierarchy level, a contributor and content. The second
 * writes an Institution with an address and contacts. The third passes an entity of another type
 * and expects ExportException.
 */
package pl.edu.sybeto.yadda.repo.export.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringWriter;
import java.util.Arrays;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Test;

import pl.edu.sybeto.yadda.repo.export.ExportException;
import pl.edu.sybeto.yadda.repo.model.Affiliation;
import pl.edu.sybeto.yadda.repo.model.Attribute;
import pl.edu.sybeto.yadda.repo.model.Content;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.IExportableEntity;
import pl.edu.sybeto.yadda.repo.model.Institution;
import pl.edu.sybeto.yadda.repo.model.Location;
import pl.edu.sybeto.yadda.repo.model.builder.AttributableBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.AttributeBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.ContributorBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.ElementBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.InstitutionBuilder;

public class VelocityBwmetaWriterImplTest {

    /**
     * The output is wrapped in a bwmeta root so that it parses as one document; parseText fails if
     * the text is not well-formed, which also checks escaping.
     */
    private Document write(IExportableEntity entity) throws Exception {
        StringWriter w = new StringWriter();
        new VelocityBwmetaWriterImpl().write(w, entity, null);
        return DocumentHelper.parseText("<bwmeta>" + w + "</bwmeta>");
    }

    @Test
    public void writesEveryPartOfAnElement() throws Exception {
        ElementBuilder b = new ElementBuilder(new Element());
        // The Polish name contains & and <, which the writer must escape so that it reads back
        // intact.
        b.setExtId("bwmeta1.element.a-1").setLangs(Arrays.asList("pl", "en"))
                .addName("Tytuł & <inny>", "pl").addName("Title", "en").setDefaultName("Title", "en")
                .addDescription("Streszczenie", "pl").setDefaultDescription("Streszczenie", "pl")
                .addAttribute("import.id", "imp").addNote("PL", "uwaga")
                .addIdentifier("bwmeta1.id-class.BazTech", "B1")
                .addKeyword("stal", "pl").addKeyword("steel", "en").addKeyword("spawanie", "pl")
                .addDate("2005", "yyyy", "published").addDate(null, "yyyy", "published")
                .addCite("Cited work", "001").addRelation("continuated-by", "bwmeta1.element.j-2");
        // Adds a journal-article level whose parent is v-1 with the range 12 to 20, read back from
        // the hierarchy element.
        ElementBuilder.addLevelWithRange(b.build(), "bwmeta1.level.hierarchy_Journal_Article", "bwmeta1.element.v-1", "12", "20");
        // Builds an institution attribute with a nested institution.www attribute, expected as a
        // child attribute under the contributor.
        Attribute inst = new AttributeBuilder(new Attribute("institution", "Office")).addAttribute("institution.www", "http://o").build();
        Affiliation aff = new Affiliation();
        AttributableBuilder.addAttribute(aff, "text", "Uni");
        // The first name set next must come out as the person.firstname attribute.
        ContributorBuilder cb = new ContributorBuilder().setRole("author").setTitle("Kowalski, Jan").setIndex("000");
        cb.setFirstName("Jan");
        cb.addAttribute(inst);
        // cb.build() is called several times; the test relies on each call returning the same
        // contributor, so the affiliation and personality extid land on the one added to the
        // element.
        cb.build().addAffiliation(aff);
        cb.build().setPersonalityExtId("bwmeta1.institution.x");
        b.addContributor(cb.build());
        // No format is set on the location, and the output must carry application/octet-stream as
        // its format type.
        Location l = new Location();
        l.setName("f.pdf");
        l.setLocalisationAddress("http://h/f.pdf");
        l.setLocalisationRemote(true);
        l.setLocalisationType("URI");
        Content c = new Content();
        c.addLocation(l);
        b.build().addContent(c);

        Document d = write(b.build());

        assertEquals("bwmeta1.element.a-1", d.valueOf("/bwmeta/element/@id"));
        assertEquals("pl en", d.valueOf("/bwmeta/element/@langs"));
        assertEquals("Title", d.valueOf("//element/name[@default='yes']"));
        assertEquals("en", d.valueOf("//element/name[@default='yes']/@lang"));
        assertEquals("Tytuł & <inny>", d.valueOf("//element/name[@lang='pl']"));
        // The default name is not written twice: only the two added names appear.
        assertEquals(2, d.selectNodes("//element/name").size());
        assertEquals("yes", d.valueOf("//element/description/@default"));
        assertEquals("imp", d.valueOf("//element/attribute[@key='import.id']/@value"));
        assertEquals("uwaga", d.valueOf("//element/note[@lang='PL']"));
        assertEquals("B1", d.valueOf("//element/id[@class='bwmeta1.id-class.BazTech']"));
        assertEquals(2, d.selectNodes("//element/keywords[@lang='pl']/k").size());
        assertEquals("steel", d.valueOf("//element/keywords[@lang='en']/k"));
        assertEquals(1, d.selectNodes("//element/date").size());
        assertEquals("2005", d.valueOf("//element/date[@type='published']"));
        assertEquals("bwmeta1.hierarchy-class.hierarchy_Journal", d.valueOf("//hierarchy/@class"));
        assertEquals("bwmeta1.element.v-1", d.valueOf("//hierarchy/element-ref/@ref"));
        assertEquals("12", d.valueOf("//hierarchy/range/@from"));
        assertEquals("20", d.valueOf("//hierarchy/range/@to"));
        assertEquals("author", d.valueOf("//contributor/@role"));
        assertEquals("000", d.valueOf("//contributor/@index"));
        assertEquals("bwmeta1.institution.x", d.valueOf("//contributor/institution-ref/@ref"));
        assertEquals("Uni", d.valueOf("//contributor/affiliation/attribute[@key='text']/@value"));
        assertEquals("Jan", d.valueOf("//contributor/attribute[@key='person.firstname']/@value"));
        assertEquals("http://o", d.valueOf("//contributor/attribute[@key='institution']/attribute/@value"));
        assertEquals("Cited work", d.valueOf("//references/cite/@text"));
        assertEquals("001", d.valueOf("//references/cite/@index"));
        // The first content block gets index 0.
        assertEquals("0", d.valueOf("//contents/@index"));
        assertEquals("yes", d.valueOf("//contents/location[@name='f.pdf']/localisation/@remote"));
        assertEquals("http://h/f.pdf", d.valueOf("//contents/location/localisation"));
        assertEquals("application/octet-stream", d.valueOf("//contents/location/format/@type"));
        assertEquals("bwmeta1.element.j-2", d.valueOf("//relations[@type='continuated-by']/element-ref/@ref"));
    }

    @Test
    public void writesAnInstitutionWithoutBlankContacts() throws Exception {
        Institution i = new Institution();
        i.setExtId("bwmeta1.institution.lib-1");
        // Only the street line is given, so no city attribute may appear. The phone contact is
        // blank and must be dropped, leaving one contact.
        new InstitutionBuilder(i).addAddress("ul. Długa 1", null, null, null, null, null)
                .addContact("email", "a@b.pl").addContact("phone", " ").addName("Biblioteka", "pl");

        Document d = write(i);

        assertEquals("bwmeta1.institution.lib-1", d.valueOf("/bwmeta/institution/@id"));
        // The only name becomes the default even though none was marked.
        assertEquals("yes", d.valueOf("//institution/name[.='Biblioteka']/@default"));
        assertEquals("ul. Długa 1", d.valueOf("//institution/address"));
        assertNull(d.selectSingleNode("//institution/address/@city"));
        assertEquals(1, d.selectNodes("//institution/contact").size());
        assertEquals("a@b.pl", d.valueOf("//institution/contact[@type='email']"));
    }

    @Test(expected = ExportException.class)
    public void refusesOtherEntities() throws Exception {
        // An anonymous entity that is neither an Element nor an Institution.
        write(new IExportableEntity() { });
    }
}
