/*
 * Turns the ref children of a JATS reference list into reference-to relations on a YElement
 * article, one for each ref that carries a mixed-citation or an element-citation. Each ref goes
 * through processMixedCitation or processElementCitation. Both first call processCommonCitation
 * for authors, ids, links, pages and publisher fields, then add a parsed type and a rich-text
 * reference-text. Single field values come from storeElementTextInAttribute, which reads a
 * matching descendant through the shared static YModelToolbox. The quavaza id recorded during this
 * processing is read back last to give the relation its target.
 */
package pl.edu.sybeto.yadda.imports.transformers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;
import org.jdom.Namespace;

import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.bwmeta.y.YRichText.Leaf;
import pl.edu.sybeto.model.bwmeta.y.YRichText.Part;
import pl.edu.sybeto.yadda.imports.utils.YModelToolbox;

/**
 * Converts JATS document to BWMeta model created by JDOM parser
 */
public class UpdateArticle {
    /**
     * Used to read xlink:href on ext-link elements, since a namespaced attribute is not matched by
     * its local name alone in JDOM.
     */
    private static final Namespace XLINK_NAMESPACE = Namespace.getNamespace("xlink", "http://www.w3.org/1999/xlink");
    /**
     * One toolbox is shared by all instances and calls, and the static block below sets its
     * canonical-name default when the class is initialised, before any method can use it.
     */
    private static final YModelToolbox y = new YModelToolbox();

    static {
        y.setCanonicalNameDefault("[unknown]");
    }

    /**
     * Adds one relation for each usable ref, in document order. A ref with neither citation form
     * is skipped and adds nothing, and when a ref has both forms only the mixed-citation is used.
     */
    public void updateArticleRefs(Element reflist, YElement  article) {
        /*
         * processing references
         */
        List<Element> refs = JDOMHelper.optChildren(reflist, "ref");
        for( Element ref : refs ) {
            YRelation relation = new YRelation().setType("reference-to");
            Element mc = JDOMHelper.getChild(ref, "mixed-citation");
            if (mc!=null) {
                processMixedCitation(relation, mc);
            } else {
                Element ec = JDOMHelper.getChild(ref, "element-citation");
                if (ec == null) {
                    continue;
                }
                processElementCitation(relation, ec);
            }
            String quavazaId = relation.getOneAttributeSimpleValue("reference-parsed-id-quavaza");
            // The relation gets a target only when an quavaza id link was present; otherwise it
            // stays without a target.
            if(quavazaId != null) {
                relation.setTarget(new YId("bwmeta1.id-class.quavaza-id", quavazaId));
            }
            article.addRelation(relation);
        }
    }



    /*
     * extracting mixed-citation 
     */
    private void processMixedCitation(YRelation relation, Element element) {
        // Common fields are added first, so the type and title attributes added below come after
        // any that the ext-link handling has already stored.
        processCommonCitation(relation, element);
        // A conf-name child makes the reference an inproceedings whose source is the book title.
        // Otherwise any volume, issue or article-title makes it an article with source as the
        // journal. With none of these, for example only source and year, it is a book and source
        // becomes its title.
        if (JDOMHelper.getChild(element, "conf-name")!=null) {
            relation.addAttribute("reference-parsed-type", "inproceedings");
            storeElementTextInAttribute(element, "source", relation, "reference-parsed-booktitle");
            storeElementTextInAttribute(element, "article-title", relation, "reference-parsed-title");
        } else
            if (JDOMHelper.getChild(element, "volume")!=null || JDOMHelper.getChild(element, "issue")!=null || JDOMHelper.getChild(element, "article-title")!=null) {
            relation.addAttribute("reference-parsed-type", "article");
            storeElementTextInAttribute(element, "source", relation, "reference-parsed-journal");
            storeElementTextInAttribute(element, "article-title", relation, "reference-parsed-title");
        } else {
            relation.addAttribute("reference-parsed-type", "book");
            storeElementTextInAttribute(element, "source", relation, "reference-parsed-title");
        }
        // The reference text is rebuilt from the top-level parts of the citation. Ext-link nodes
        // and parts whose plain text is blank are dropped, and each kept part passes through
        // addSpaceBeforeSurname.
        YRichText text = JDOMHelper.textOfElement(element);
        List<YRichText.Part> parts = new ArrayList<YRichText.Part>();
        for (int i = 0; i < text.toParts().size(); i++) {
            YRichText.Part part = text.toParts().get(i);
            if (part instanceof YRichText.Node && "ext-link".equals(((YRichText.Node) part).getTag())) {
                continue; // skipping all extlinks
            }
            if (StringUtils.isNotBlank(part.toPlainText())) {
               parts.add(addSpaceBeforeSurname(part));
            }
        }
        text = new YRichText(parts);
        relation.addAttribute("reference-text", text);

    }


    /*
     * prefixes the text of surname and given-names inside a string-name node with a space
     */
    private YRichText.Part addSpaceBeforeSurname(YRichText.Part src) {
        // Returns src itself. Inside a string-name node, only the first child of a surname or
        // given-names node is changed, and only when that child is a leaf; its text gets a leading
        // space through setText. Example: a surname node holding leaf "Smith" ends up holding "
        // Smith".
        if (src instanceof YRichText.Node) {
            YRichText.Node node = (YRichText.Node) src;
            if ("string-name".equals(node.getTag())) {
                for (YRichText.Part p : node.getParts()) {
                    if (p instanceof YRichText.Node) {
                        YRichText.Node part = (YRichText.Node) p;
                        if ("surname".equals(part.getTag())||"given-names".equals(part.getTag())) {
                            List<YRichText.Part> children = part.getParts();
                            if (children.size()>0 && children.get(0) instanceof YRichText.Leaf) {
                                YRichText.Leaf leaf = (YRichText.Leaf) children.get(0);
                                leaf.setText(" "+leaf.getText());
                            }
                        }
                    }
                }

            }
        }
        return src;
    }


    /*
     * extracting element-citation 
     */
    private void processElementCitation(YRelation relation, Element element) {
        processCommonCitation(relation, element);
        // Only publication-type values "article", "journal" and "unpublished" count as articles. Every other
        // value, including a missing one, becomes "book".
        if ("article".equals(element.getAttributeValue("publication-type")) || "journal".equals(element.getAttributeValue("publication-type")) || "unpublished".equals(element.getAttributeValue("publication-type"))) {
            relation.addAttribute("reference-parsed-type", "article");
        } else {
            relation.addAttribute("reference-parsed-type", "book");
        }
        // Unlike the mixed form, source goes to the journal attribute whatever the publication
        // type is.
        storeElementTextInAttribute(element, "source", relation, "reference-parsed-journal");
        storeElementTextInAttribute(element, "article-title", relation, "reference-parsed-title");
        // Must run after the title is stored, because formatElementCitation reads
        // reference-parsed-title back from the relation.
        YRichText text = formatElementCitation(element, relation);
        relation.addAttribute("reference-text", text);
    }

    /*
     * extracting tags common to <element-citation> and <mixed-citation>
     */
    private void processCommonCitation(YRelation relation, Element element) {
        // All string-name children are collected before all name children, so authors are added in
        // that order rather than in document order.
        List<Element> names = new ArrayList<Element>();
        names.addAll(JDOMHelper.getChildren(element, "string-name"));
        names.addAll(JDOMHelper.getChildren(element, "name"));
        for (Element name : names) {
            String surname = JDOMHelper.getChildTextTrim(name, "surname");
            // Names with a missing or empty surname add no author. Example: surname Smith with
            // given-names J. gives the text "Smith, J." with both sub-attributes. With no
            // given-names the text is just "Smith" and no forenames sub-attribute is added.
            if (surname!=null && !surname.isEmpty()) {

                String givenNames = JDOMHelper.getChildTextTrim(name, "given-names");
                if (givenNames==null) {
                    givenNames="";
                }
                String text = surname + (givenNames.isEmpty() ? "" : ", ") + givenNames;   
                YAttribute author = new YAttribute("reference-parsed-author", text);
                author.addAttribute("reference-parsed-author-surname", surname);
                if (!givenNames.isEmpty()) {
                    author.addAttribute("reference-parsed-author-forenames", givenNames);
                }
                relation.addAttribute(author);
            }
        }

        // Each ext-link is sorted by its ext-link-type. The three id types store the trimmed link
        // text as an id, and the mr and zbl types also keep the href as a URL when
        // JDOMHelper.toNull does not reduce it to null. Any other type becomes a link whose type,
        // text and href are stored as the parsed type, title and url.
        for (Element link : JDOMHelper.getChildren(element, "ext-link")) {
            String href = link.getAttributeValue("href", XLINK_NAMESPACE);
            String extLinkType = link.getAttributeValue("ext-link-type");
            // The quavaza id stored here is the one updateArticleRefs later reads back to set the
            // relation target.
            if ("quavaza-item-id".equals(extLinkType)) {  
                relation.addAttribute("reference-parsed-id-quavaza", link.getTextTrim()); 
            } else if ("mr-item-id".equals(extLinkType)) {
                relation.addAttribute("reference-parsed-id-mr", link.getTextTrim());    
                if (JDOMHelper.toNull(href)!=null) {
                    relation.addAttribute("nlm.reference-mr-url", href);
                } 
            } else if ("zbl-item-id".equals(extLinkType)) { 
                relation.addAttribute("reference-parsed-id-zbl", link.getTextTrim());  
                if (JDOMHelper.toNull(href)!=null) { 
                    relation.addAttribute("nlm.reference-zbl-url", href);
                }
            } else {
                relation.addAttribute("reference-parsed-type", extLinkType);
                relation.addAttribute("reference-parsed-title", link.getTextTrim());
                if (JDOMHelper.toNull(href)!=null) { 
                    relation.addAttribute("reference-parsed-url", href);  
                }
            }
        }

        // Pages prefer fpage and lpage joined by a double hyphen: 10 and 20 give "10--20", and 10
        // alone gives "10". page-range is used only when fpage is missing or empty.
        String firstPage = JDOMHelper.getChildTextTrim(element, "fpage");
        String lastPage = JDOMHelper.getChildTextTrim(element, "lpage");
        if (firstPage!=null && !firstPage.isEmpty()) {
            if (lastPage==null || lastPage.isEmpty()) {
                relation.addAttribute("reference-parsed-pages", firstPage);
            } else { 
                relation.addAttribute("reference-parsed-pages", firstPage+"--"+lastPage);
            }
        } else  {
            storeElementTextInAttribute(element, "page-range", relation, "reference-parsed-pages");
        }
        // Each remaining field is stored only when its sub-element is found and yields non-empty
        // text.
        storeElementTextInAttribute(element, "chapter-title", relation, "reference-parsed-chapter");
        storeElementTextInAttribute(element, "publisher-loc", relation, "reference-parsed-city");
        storeElementTextInAttribute(element, "issue", relation, "reference-parsed-issue");
        storeElementTextInAttribute(element, "month", relation, "reference-parsed-month");
        storeElementTextInAttribute(element, "comment", relation, "reference-parsed-note");
        storeElementTextInAttribute(element, "publisher-name", relation, "reference-parsed-publisher");
        storeElementTextInAttribute(element, "volume", relation, "reference-parsed-volume");
        storeElementTextInAttribute(element, "year", relation, "reference-parsed-year");
    }

    /**
     * Adds nothing when the sub-element is absent or its text is empty, so absent optional fields
     * leave no attribute on the relation.
     */
    private void storeElementTextInAttribute(Element element, String elementName, YRelation relation, String attributeName) {
        YRichText text = extractNodeFromElement(element, elementName);
        if (text!=null && !text.isEmpty()) {
            relation.addAttribute(attributeName, text);
        }      
    }

    /**
     * Looks the sub-element up with optDescendant and returns null when it is not found. Otherwise
     * the text goes through the toolbox's canonicalName together with the sub-element's language,
     * and the rich text of that result is returned.
     */
    private YRichText extractNodeFromElement(Element element, String subElementName) {
        Element subElement = JDOMHelper.optDescendant(element, subElementName);
        if (subElement==null) {
            return null;
        }
        return y.canonicalName(JDOMHelper.getYLang(subElement), JDOMHelper.textOfElement(subElement)).getRichText();
    }

    /**
     * Builds a readable citation as alternating value and ", " leaves, in this order: names,
     * title, source with volume and year, pages, publisher name and publisher location.
     */
    private YRichText formatElementCitation(Element ec, YRelation relation) {
        List<Part> parts = new ArrayList<YRichText.Part>();

        List<Element> nameElements = JDOMHelper.optChildren(ec, "name");
        // Names print given names first: given-names J. with surname Smith gives "J. Smith". With
        // no given names, only the surname is used.
        for (Element nameElement : nameElements) {
            String givenNames = JDOMHelper.getChildTextTrim(nameElement, "given-names");
            if (!StringUtils.isEmpty(givenNames)) {
                addNonEmpty(parts, String.format("%s %s",givenNames, JDOMHelper.getChildTextTrim(nameElement, "surname")));
            } else {
                addNonEmpty(parts, String.format("%s", JDOMHelper.getChildTextTrim(nameElement, "surname")));
            }
        }

        List<Element> primitiveNames = JDOMHelper.optChildren(ec, "string-name");
        for (Element primitiveName : primitiveNames) {
            addNonEmpty(parts, primitiveName.getTextTrim());
        }

        // The title is taken from the relation rather than the element, so it is the canonicalised
        // rich text stored earlier.
        YAttribute title = relation.getOneAttribute("reference-parsed-title");
        if (title!=null) {
            parts.addAll(title.getRichValue().toParts());
            parts.add(new Leaf(", "));       
        }
        // Example: source Ann. Math., volume 12 and year 1990 give "Ann. Math. 12 (1990)". A
        // missing source still lets volume and year through, with a leading space.
        String source = JDOMHelper.getChildTextTrim(ec, "source");
        if (source==null) {
            source = "";
        }
        String vol = JDOMHelper.getChildTextTrim(ec, "volume");
        if (vol!=null) {
            source+=" "+vol;
        }
        String year = JDOMHelper.getChildTextTrim(ec, "year");
        if (year!=null) {
            source+=" ("+year+")";
        }
        addNonEmpty(parts, source);

        // fpage and lpage are joined here with a single hyphen, unlike the double hyphen used for
        // reference-parsed-pages.
        String pr = JDOMHelper.getChildTextTrim(ec, "fpage");
        String lp = JDOMHelper.getChildTextTrim(ec, "lpage");
        if (lp!=null) {
            pr+="-"+lp;
        }
        addNonEmpty(parts, pr);

        String publisherName = JDOMHelper.getChildTextTrim(ec, "publisher-name");
        addNonEmpty(parts, publisherName);
        String publisherLoc = JDOMHelper.getChildTextTrim(ec, "publisher-loc");
        addNonEmpty(parts, publisherLoc);
        // Every value added is followed by a separator leaf, so a non-empty list always ends with
        // one.
        if (parts.isEmpty()) {
            return new YRichText(parts);
        } else {
            // drop the trailing separator
            return new YRichText(parts.subList(0, parts.size()-1));    
        }
    }

    /**
     * Skips null and empty strings. Otherwise it appends the value and then a ", " separator,
     * which lets formatElementCitation trim exactly one trailing part.
     */
    private void addNonEmpty(List<Part> l, String s) {
        if (s!=null && !s.isEmpty()) {
            l.add(new Leaf(s));
            l.add(new Leaf(", "));
        }
    }
}
