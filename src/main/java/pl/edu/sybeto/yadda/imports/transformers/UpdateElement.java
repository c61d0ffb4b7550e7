/*
 * Copies article and journal metadata from JDOM elements (contributors, provider, publication
 * date, keywords and MSC codes, identifiers, content links, pages, publisher and MR/Zbl links)
 * into YElement objects. Each public method takes a source element and the YElement to fill, reads
 * its child elements through JDOMHelper, and adds the results to that YElement. The methods do not
 * depend on one another and can be called in any order, except that updateElementPages needs the
 * article to already hold a structure for the given hierarchy. All of them share one static
 * YModelToolbox to build names, affiliations and content files, plus the xlink namespace used to
 * read href attributes.
 */
package pl.edu.sybeto.yadda.imports.transformers;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

import pl.edu.sybeto.model.bwmeta.y.YCategoryRef;
import pl.edu.sybeto.model.bwmeta.y.YConstants;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.yadda.imports.utils.YModelToolbox;

/**
 * Add article related metadata to YElement.
 */
public class UpdateElement {

    /**
     * Static, so every instance shares this toolbox and the canonical-name default set in the
     * static block below.
     */
    private static final YModelToolbox y = new YModelToolbox();
    /**
     * Used to read the href attribute on self-uri and ext-link elements, which lives in the xlink
     * namespace.
     */
    private static final Namespace XLINK_NAMESPACE = Namespace.getNamespace("xlink", "http://www.w3.org/1999/xlink");

    static {
        // default used when a canonical name is empty
        y.setCanonicalNameDefault("[unknown]");
    }

    /**
     * Update yelement authors and its affiliations, based on "contrib-group"
     * elements
     * 
     * @param ameta
     *            element containing "contrib-group" elements
     * @param article
     */
    public void updateElementAuthors(Element ameta, YElement article) {
        // Holds the contrib-type value as it is normalised and then checked against the known
        // contributor roles.
        String ctValue;
        // Flattens the contrib children of every contrib-group into one list, group by group in
        // document order.
        List<Element> cs = extractAllContributors(ameta);
        // Numbers affiliations only. It advances only for contributors that have an address, so
        // contributors A (no address), B and C (both with one) get the refs null, "1" and "2".
        int n = 1;
        for (Element c : cs) {
            String surname = JDOMHelper.getTextTrim(JDOMHelper.optDescendant(c, "name", "surname"));
            String forenames = JDOMHelper.getTextTrim(JDOMHelper.optDescendant(c, "name", "given-names"));
            String stringName = JDOMHelper.getTextTrim(JDOMHelper.optDescendant(c, "string-name"));
            String address = JDOMHelper.getTextTrim(JDOMHelper.optDescendant(c, "address", "addr-line"));
            // A contributor without an addr-line gets a null affiliation ref, and the counter is
            // not consumed.
            String aref = address.isEmpty() ? null : "" + (n++);
            ctValue = c.getAttributeValue("contrib-type");
            if (ctValue != null) {
                // Lowercasing lets "Author" or "EDITOR" match. Only "organizer" is renamed;
                // editor, author and any other value pass through lowercased.
                ctValue = ctValue.toLowerCase();
                if (ctValue.equals("organizer")) {
                    ctValue = "organizer-of-meeting";
                } else if (ctValue.equals("editor")) {
                    ctValue = "editor";
                } else if (ctValue.equals("author")) {
                    ctValue = "author";
                }
            }
            // Example: forenames "" and surname "Smith" give " Smith", which trims to "Smith". If
            // both are empty, the whole text of the contrib element is used, and string-name is
            // tried last.
            String canonicalName = (forenames + " " + surname).trim();
            if (canonicalName.isEmpty()) {
                canonicalName = c.getValue().trim();
                if (canonicalName.isEmpty()) {
                    canonicalName = stringName;
                }
            }
            // Any value missing from this role list, including unknown contrib-type values, is
            // stored under the role "other" in the else branch.
            List<String> contributorRoles = YConstants.contributorRoles.getConstants();
            if (contributorRoles.contains(ctValue)) {
                // The contributor carries the canonical, surname and forenames names, the trimmed
                // email and the affiliation ref. addAffiliation is chained on the result of
                // addContributor, not on the contributor itself.
                article.addContributor(new YContributor(
                        ctValue, false).addName(y.canonicalName(YLanguage.NoLinguisticContent, canonicalName))
                        .addName(y.name(YLanguage.NoLinguisticContent, surname, "surname"))
                        .addName(y.name(YLanguage.NoLinguisticContent, forenames, "forenames"))
                        .addAttribute("contact-email",
                                JDOMHelper.toNull(JDOMHelper.getTextTrim(JDOMHelper.optDescendant(c, "email"))))
                        .addAffiliationRef(aref)).addAffiliation(y.affiliation(aref, address));

            } else {
                // Same construction as above; only the role differs.
                article.addContributor(new YContributor(
                        "other", false).addName(y.canonicalName(YLanguage.NoLinguisticContent, canonicalName))
                        .addName(y.name(YLanguage.NoLinguisticContent, surname, "surname"))
                        .addName(y.name(YLanguage.NoLinguisticContent, forenames, "forenames"))
                        .addAttribute("contact-email",
                                JDOMHelper.toNull(JDOMHelper.getTextTrim(JDOMHelper.optDescendant(c, "email"))))
                        .addAffiliationRef(aref)).addAffiliation(y.affiliation(aref, address));
            }
        }
    }

    public List<Element> extractAllContributors(Element ameta) {
        // optChildren tolerates a missing contrib-group, giving an empty result and so no
        // contributors.
        List<Element> cg = JDOMHelper.optChildren(ameta, "contrib-group");
        List<Element> cs = new ArrayList<Element>();
        for (Element group : cg) {
            cs.addAll(JDOMHelper.getChildren(group, "contrib"));
        }
        return cs;
    }

    protected List<Element> extractProvider(Element ameta) {
        // Gathers the custom-meta entries of every custom-meta-group, mirroring
        // extractAllContributors.
        List<Element> cg = JDOMHelper.optChildren(ameta, "custom-meta-group");
        List<Element> cm = new ArrayList<Element>();
        for (Element group : cg) {
            cm.addAll(JDOMHelper.getChildren(group, "custom-meta"));
        }
        return cm;
    }

    public void updateProvider(Element ameta, YElement element) {
        List<Element> cs = extractProvider(ameta);
        for (Element c : cs) {
            // The value is read before the name check, but it is used only for entries named
            // "provider".
            String providerName = JDOMHelper.getChildTextTrim(c, "meta-value");

            // The meta-name is compared ignoring case, so "Provider" also matches. Each matching
            // entry with a non-empty value adds one "repository" contributor.
            if (JDOMHelper.getChildTextTrim(c, "meta-name").equalsIgnoreCase("provider")) {
                if (JDOMHelper.toNull(providerName) != null) {
                    element.addContributor(new YContributor("repository", true).addName(y.canonicalName(
                            YLanguage.NoLinguisticContent, providerName)));
                }
            }
        }
    }

    /**
     * Extracts the publication date information from the metadata and creates
     * the corresponding date.
     * 
     * @param ameta
     * @param article
     */
    public void updateElementPubdate(Element ameta, YElement article) {
        // Without a pub-date child the article gets no date at all.
        Element pd = JDOMHelper.getChild(ameta, "pub-date");
        if (pd != null) {
            String yearText = JDOMHelper.getChildText(pd, "year");
            String monthText = JDOMHelper.getChildText(pd, "month");
            String dayText = JDOMHelper.getChildText(pd, "day");
            YDate pubdate = new YDate();
            pubdate.setType("published");
            // The text is built day, month, year, with single spaces between the parts present.
            // Day "5", month "3" and year "2010" give "5 3 2010"; a year alone gives "2010". Only
            // when all three are absent is string-date used.
            String dateText = "";
            if (dayText != null) {
                pubdate.setDay(dayText);
                dateText = dateText.concat(dayText);
            }
            if (monthText != null) {
                pubdate.setMonth(monthText);
                if (dateText.length() > 0) {
                    dateText = dateText.concat(" ");
                }
                dateText = dateText.concat(monthText);
            }
            if (yearText != null) {
                pubdate.setYear(yearText);
                if (dateText.length() > 0) {
                    dateText = dateText.concat(" ");
                }
                dateText = dateText.concat(yearText);
            }
            if (dateText.length() > 0) {
                pubdate.setText(dateText);
            } else {
                String stringDateText = JDOMHelper.getChildText(pd, "string-date");
                if (stringDateText!=null) {
                    pubdate.setText(stringDateText);
                }
            }
            // The date is added even when no part and no string-date was found; it then carries
            // only its "published" type.
            article.addDate(pubdate);
        }
    }

    /**
     * extract keywords and classification from the metadata
     * 
     * @param ameta
     * @param article
     */
    protected void updateWithKwdGroups(Element ameta, YElement article) {
        List<Element> kgs = JDOMHelper.getChildren(ameta, "kwd-group");
        for (Element kg : kgs) {
            Attribute kwdType = kg.getAttribute("kwd-group-type");
            // The "msc2010" test must come first because that value also contains "msc". So
            // "msc2010" maps to MSC_2010, "msc2000" to MSC, and a group with no type attribute is
            // treated as keywords.
            if (kwdType != null && kwdType.getValue().trim().contains("msc2010")) {
                updateMscCategoryRefs(article, kg, "bwmeta1.category-class.MSC_2010");
            } else if (kwdType != null && kwdType.getValue().trim().contains("msc")) {
                updateMscCategoryRefs(article, kg, "bwmeta1.category-class.MSC");
            }

            else {
                updateKeywords(article, kg);
            }
        }
    }

    private void updateKeywords(YElement article, Element kg) {
        // English is the default; an xml:lang attribute on the group replaces it only when
        // extractYLanguage resolves it.
        YTagList kwds = new YTagList(YLanguage.English, "keyword");
        List<Element> ks = JDOMHelper.getChildren(kg, "kwd");
        for (Element k : ks) {
            kwds.addValue(JDOMHelper.textOfElement(k));
        }
        Attribute kwdLang = kg.getAttribute("lang", Namespace.XML_NAMESPACE);
        YLanguage lang = extractYLanguage(kwdLang);
        if (lang != null) {
            kwds.setLanguage(lang);
        }
        // A group with no kwd children adds no tag list.
        if (kwds.size() > 0) {
            article.addTagList(kwds);
        }
    }

    private void updateMscCategoryRefs(YElement article, Element kg, String type) {
        List<Element> ks = JDOMHelper.getChildren(kg, "kwd");
        // Each MSC group adds its refs to those already on the article; an empty group adds none.
        for (Element k : ks) {
            String code = JDOMHelper.textOfElement(k).toText().toString();
            article.addCategoryRef(new YCategoryRef(type, code));
        }
    }

    /**
     * extract item's language from lang attribute
     * 
     * @param langAttribute
     * @return {@link YLanguage}
     */
    private YLanguage extractYLanguage(Attribute langAttribute) {
        if (langAttribute == null) {
            return null;
        }
        // The trimmed value is compared case-sensitively, first against the three codes and then
        // against the names of each language in values() order. The first hit wins, and null means
        // the caller keeps its default.
        String langStr = langAttribute.getValue();
        if (langStr == null) {
            return null;
        }
        langStr = langStr.trim();
        for (YLanguage lang : YLanguage.values()) {
            if (lang.getBibliographicCode().equals(langStr) || lang.getShortCode().equals(langStr)
                    || lang.getTerminologyCode().equals(langStr)) {
                return lang;
            }
            for (String langName : lang.getNames()) {
                if (langName != null && langName.equals(langStr)) {
                    return lang;
                }
            }
        }
        return null;
    }

    /**
     * extract ids
     * 
     * @param ameta
     * @param article
     * @param idElementName
     *            name of elements which contain identifier
     */
    public void updateElementIds(Element ameta, YElement article, String idElementName) {

        List<Element> aids = JDOMHelper.getChildren(ameta, idElementName);
        for (Element aid : aids) {
            // Only "quavaza-id" is matched ignoring case and mapped to a fixed class. Any other
            // pub-id-type is appended to the class prefix as written, so "doi" gives
            // "bwmeta1.id-class.doi".
            if ("quavaza-id".equalsIgnoreCase(aid.getAttributeValue("pub-id-type"))) {
                article.addId(new YId("bwmeta1.id-class.quavaza-id", aid.getTextTrim()));
            } else {
                article.addId(new YId("bwmeta1.id-class." + aid.getAttributeValue("pub-id-type"), aid.getTextTrim()));
            }
        }
    }

    /**
     * Update yelement with contentent links. YContentLinks are created based on
     * "self-uri" elements
     * 
     * @param ameta
     *            "article-meta" element
     * @param article
     */
    public void updateElementContentLinks(Element ameta, YElement article) {

        List<Element> selfs = JDOMHelper.getChildren(ameta, "self-uri");
        for (Element uri : selfs) {
            String type = "full-text";
            // A self-uri with a content-type becomes a "full-text" file of that MIME type. Without
            // one it is treated as an HTML web page.
            String mime = uri.getAttributeValue("content-type");
            if (mime == null) {
                type = "element-webpage";
                mime = "text/html";
            }
            String href = uri.getAttributeValue("href", XLINK_NAMESPACE);
            YContentFile contentFile = y.contentFile(href, type, mime, href);
            // The element's text becomes the English description of the link.
            contentFile.addDescription(new YDescription(YLanguage.English, uri.getValue()));
            article.addContent((YContentEntry) contentFile);
        }
    }

    /**
     * update article position in structure
     * 
     * @param ameta
     * @param article
     * @param hierarchy
     */
    public void updateElementPages(Element ameta, YElement article, String hierarchy) {
        // extracts the first and last pages of the article and assembles them
        // to form the article's position in the given hierarchy
        StringBuilder sb = new StringBuilder();
        // With fpage "12" and lpage "20" the position is "12-20". An empty or missing lpage leaves
        // just "12".
        sb.append(JDOMHelper.getChildTextTrim(ameta, "fpage"));
        String lastPage = JDOMHelper.getChildTextTrim(ameta, "lpage");
        if (lastPage != null && !"".equals(lastPage)) {
            sb.append("-");
            sb.append(lastPage);
        }
        // The result of getStructure(hierarchy).getCurrent() is used directly, so the article must
        // already have a structure with a current level in this hierarchy.
        article.getStructure(hierarchy).getCurrent().setPosition(sb.toString());
    }

    /**
     * Add publisher information to journal
     * 
     * @param jmeta
     * @param journal
     */
    public void updateElementPublisher(Element jmeta, YElement journal) {
        // extracts publisher name and location and add them to the journal
        YName pname = y.canonicalName(YLanguage.Undetermined,
                JDOMHelper.getTextTrim(JDOMHelper.optDescendant(jmeta, "publisher", "publisher-name")));
        // The location is stored as the publisher-location attribute next to a name tagged with an
        // undetermined language.
        String loc = JDOMHelper.getTextTrim(JDOMHelper.optDescendant(jmeta, "publisher", "publisher-loc"));
        journal.addContributor(new YContributor("publisher", true).addName(pname).addAttribute(
                "publisher-location", loc));
    }

    /**
     * Add {@link YRelation} based on ext-link elements with type 'mr-item-id'
     * or 'zbl-item-id', if such link exist
     * 
     * @param ameta
     * @param article
     */
    public void updateElementExtLinks(Element ameta, YElement article) {

        List<Element> extLinks = JDOMHelper.getChildren(ameta, "ext-link");
        // One "same-as" relation collects the URLs of both the MR and the Zbl links, so at most
        // one relation is added per call.
        YRelation relation = new YRelation().setType("same-as");
        for (Element extLink : extLinks) {
            String href = extLink.getAttributeValue("href", XLINK_NAMESPACE);
            if ("mr-item-id".equals(extLink.getAttributeValue("ext-link-type"))) {
                // The MR or Zbl id is added from the link text whether or not the link has an
                // href.
                article.addId(new YId("bwmeta1.id-class.MR", extLink.getTextTrim()));
                if (JDOMHelper.toNull(href) != null) {
                    relation.addAttribute("nlm.article-mr-url", href);
                }
            } else if ("zbl-item-id".equals(extLink.getAttributeValue("ext-link-type"))) {
                article.addId(new YId("bwmeta1.id-class.Zbl", extLink.getTextTrim()));
                if (JDOMHelper.toNull(href) != null) {
                    relation.addAttribute("nlm.article-zbl-url", href);
                }
            }
        }
        // The relation is attached only if at least one link had a non-empty href.
        if (relation.getAttributes().size() > 0) {
            article.addRelation(relation);
        }
    }

}
