/*
 * Builds one journal-article YElement from a record. Single-valued fields come in singleData and
 * multi-valued ones in multipleData, which holds keyword sets and an author set. The create method
 * assigns the id first, then languages and titles, abstracts, keywords, contributors and
 * bibliography references, and it attaches the structure last. Both data maps are stored in
 * instance fields on each call, so an instance works on one record at a time and keeps the last
 * record's data.
 */
package pl.edu.sybeto.yadda.imports.ekon.creators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YConstants;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.common.utils.NewPositionMatcher;
import pl.edu.sybeto.yadda.common.utils.PositionInfo;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;
import pl.edu.sybeto.yadda.imports.ekon.mappings.AuthorT100;

/**
 * Creates an Article.
 * Adds all fields, retrieves common elements.
 */
public class ArticleCreator extends ElementCreator {

    /**
     * Multi-valued fields of the current record. The keys t980_keyword, t980_sl_kl and t100 must
     * all be present, because the keyword and contributor steps iterate over these sets without a
     * null check.
     */
    HashMap<String, HashSet> multipleData;

    @Override
    public YElement create(HashMap<String, String> singleData, HashMap<String, HashSet> multipleData, List<YAncestor> ancestors) {
        this.singleData = singleData;
        this.multipleData = multipleData;
        YElement article = new YElement();
        article = setId(article, singleData);
        article = setLanguageAndName(article);
        article = addAbstract(article);
        article = addKeywords(article);
        article = addContributors(article);
        try {
            // A YaddaException from the bibliography step is logged at SEVERE, and the article
            // still gets its structure and is returned.
            article = addBibliography(article);
        } catch (YaddaException ex) {
            Logger.getLogger(ArticleCreator.class.getName()).log(Level.SEVERE, null, ex);
        }
        article = setStructure(article, ancestors);
        return article;
    }

    /**
     * Takes a HashMap rather than the base class's ancestor list, so this is an overload and not
     * an override. The id suffix comes from t001_numer parsed as an int; a missing or non-numeric
     * value throws NumberFormatException. For example, "1234" yields
     * "bwmeta1.element.ekon-element-" followed by generateIdSuffix(1234).
     */
    protected YElement setId(YElement article, HashMap<String, String> singleData) {
        IdGenerator idGenerator = new IdGenerator();
        String id = "bwmeta1.element.ekon-element-" + idGenerator.generateIdSuffix(Integer.parseInt(singleData.get("t001_numer")));
        article.setId(id);
        return article;
    }

    private YElement setLanguageAndName(YElement article) {
        List<YLanguage> langList = new ArrayList<YLanguage>();
        langList = CommonElements.retrieveLanguage(singleData);
        for (YLanguage l : langList) {
            article.addLanguage(l);
        }
        // Main title and subtitle carry the record's language only when t040_jezyk gives exactly
        // one code. A value such as "pol,eng" yields two languages and therefore Undetermined. The
        // parallel and second-title fields are always Undetermined.
        YLanguage oneLanguage = CommonElements.getOneLanguage(langList);
        Set<YName> nameSet = new HashSet<YName>();
        String title = singleData.get("t245_tytul");
        if (title != null && !title.trim().isEmpty()) {
            YName name = new YName(oneLanguage, title, "canonical");
            nameSet.add(name);
        }
        String subtitle = singleData.get("t245_dodatek");
        if (CommonElements.notNullEmpty(subtitle)) {
            nameSet.add(new YName(oneLanguage, subtitle, "subtitle"));
        }
        String eqTitle = singleData.get("t245_tyt_rown");
        if (CommonElements.notNullEmpty(eqTitle)) {
            nameSet.add(new YName(YLanguage.Undetermined, eqTitle, "alternative"));
        }
        String altTitle = singleData.get("t245_2_tytul");
        if (CommonElements.notNullEmpty(altTitle)) {
            nameSet.add(new YName(YLanguage.Undetermined, altTitle, "alternative"));
        }
        String addEngTitle = singleData.get("t245_2_dodatek");
        if (CommonElements.notNullEmpty(addEngTitle)) {
            nameSet.add(new YName(YLanguage.Undetermined, addEngTitle, "subtitle"));
        }
        String altEngTitle = singleData.get("t245_2_tyt_rown");
        if (CommonElements.notNullEmpty(altEngTitle)) {
            nameSet.add(new YName(YLanguage.Undetermined, altEngTitle, "alternative"));
        }
        // Names are gathered in a HashSet, so they are added in the set's iteration order, not in
        // field order.
        for (YName n : nameSet) {
            article.addName(n);
        }
        return article;
    }

    /**
     * Places the article at the journal-article level under the given ancestors. When t240_strony
     * is non-blank, its original page text from NewPositionMatcher is stored as the position, and
     * the value returned by setPosition becomes the current level.
     */
    @Override
    protected YElement setStructure(YElement article, List<YAncestor> ancestors) {
        YStructure articleStructure = CommonElements.createStructure(YConstants.EXT_LEVEL_JOURNAL_ARTICLE,ancestors);
        String pages = singleData.get("t240_strony");
        if (CommonElements.notNullEmpty(pages)) {
            PositionInfo parse = NewPositionMatcher.parse(pages);
            articleStructure.setCurrent(articleStructure.getCurrent().setPosition(parse.getOriginalPages()));
        }
        article.addStructure(articleStructure);
        return article;
    }

    /**
     * Adds up to two abstracts: t999_abstrakt tagged Undetermined and t999_abstract tagged
     * English. Blank fields are skipped.
     */
    private YElement addAbstract(YElement article) {
        String abstrakt = singleData.get("t999_abstrakt");
        if (CommonElements.notNullEmpty(abstrakt)) {
            YDescription YAbstrakt = new YDescription();
            YAbstrakt.setText(abstrakt);
            YAbstrakt.setLanguage(YLanguage.Undetermined);
            YAbstrakt.setType("abstract");
            article.addDescription(YAbstrakt);
        }
        String abstractEng = singleData.get("t999_abstract");
        if (CommonElements.notNullEmpty(abstractEng)) {
            YDescription YAbstrakt = new YDescription();
            YAbstrakt.setText(abstractEng);
            YAbstrakt.setLanguage(YLanguage.English);
            YAbstrakt.setType("abstract");
            article.addDescription(YAbstrakt);
        }
        return article;
    }

    /**
     * Values of t980_keyword go into an English keyword list and values of t980_sl_kl into a
     * Polish one. Each list is attached only if it received at least one value.
     */
    private YElement addKeywords(YElement article) {
        HashSet<String> keywords = multipleData.get("t980_keyword");
        YTagList tags = new YTagList(YLanguage.English, "keyword");
        for (String k : keywords) {
            tags.addValue(k);
        }
        HashSet<String> keypl = multipleData.get("t980_sl_kl");
        YTagList tagspl = new YTagList(YLanguage.Polish, "keyword");
        for (String k : keypl) {
            tagspl.addValue(k);
        }
        if (tags.size() > 0) {
            article.addTagList(tags);
        }
        if (tagspl.size() > 0) {
            article.addTagList(tagspl);
        }
        return article;
    }
        
    private YElement addContributors(YElement article) {
        HashSet<AuthorT100> authors = multipleData.get("t100");
        // Affiliation ids are numbered only for authors whose affiliation is non-blank, so the ids
        // stay contiguous. With three authors where the second has none, the first and third get
        // aff-1 and aff-2. The numbering follows the author set's iteration order.
        int affSeq = 1;
        for (AuthorT100 author : authors) {
            YContributor contributor = new YContributor();
            // The canonical name is always added; surname and forenames are added only when
            // non-blank.
            contributor.addName(new YName(YLanguage.NoLinguisticContent, author.getCanonicalName(), "canonical"));

                String surname = author.getNazwisko();
                if (CommonElements.notNullEmpty(surname)) {
                    contributor.addName(new YName(YLanguage.NoLinguisticContent, surname, "surname"));
                }

                String name = author.getImie();
                if (CommonElements.notNullEmpty(name)) {
                    contributor.addName(new YName(YLanguage.NoLinguisticContent, name, "forenames"));
                }
            contributor.setRole("author");
            if (CommonElements.notNullEmpty(author.getAfil())) {
                String aff = "aff-" + affSeq;
                YAffiliation affil = new YAffiliation(aff, author.getAfil());
                article.addAffiliation(affil);
                contributor.addAffiliationRef(aff);
                affSeq++;
            }
            article.addContributor(contributor);
        }
        return article;
    }

    /**
     * Splits t_400_link on the literal "^^" and turns each piece into a reference-to relation
     * whose reference-text attribute is that piece. "A^^B" gives two relations, and "A^^^^B" gives
     * three, including an empty one. Trailing empty pieces are dropped by split.
     */
    private YElement addBibliography(YElement article) throws YaddaException {
        String bibliography = singleData.get("t_400_link");
        if (CommonElements.notNullEmpty(bibliography)) {
            String[] split = bibliography.split("\\^\\^");
            for (String text : split) {
                YRelation rel = new YRelation();
                rel.setType("reference-to");
                rel.addAttribute("reference-text", text);
                System.out.println("Reference to"+singleData.get("t001_numer"));
                article.addRelation(rel);
            }

        }
        return article;
    }
}
