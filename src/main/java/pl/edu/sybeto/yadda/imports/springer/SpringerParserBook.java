/*
 * Turns the book part of a Springer A++ tree (series, book sets, books and their chapters) into
 * flat lists of Y elements. Each list puts the container first and then its books, with each book
 * followed by its chapters. parseSeries and parseBookSet fill their element, set its id and then
 * pass it as the parent to parseBook, which does the same for its chapters. Ids are set top-down
 * because each child's id is derived from its parent, and a chapter's id comes from the book's id.
 * Every element carries one structure whose ancestors are listed top-down.
 */
package pl.edu.sybeto.yadda.imports.springer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.jdom2.Element;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;

/**
 * Adds the book side of Springer A++ to the journal parser: series (placed in the journal
 * hierarchy), book sets, books and their chapters (in the book hierarchy). Each element lists its
 * ancestors top-down: publisher, series or book set, book.
 */
public abstract class SpringerParserBook extends SpringerParserJournal {

    /**
     * The series element followed by its books (and their chapters).
     */
    protected Collection<YExportable> parseSeries(Element xSeries, YElement publisher) {
        // The series is added first, so it precedes its books and chapters in the returned list.
        List<YExportable> result = new ArrayList<YExportable>();
        YElement series = new YElement();
        result.add(series);

        // SeriesInfo is required here: it is dereferenced without a null check, while the header
        // element is optional.
        Element xSeriesInfo = xSeries.getChild("SeriesInfo");
        addNotNullAttribute(series, "springer.type", xSeriesInfo.getAttributeValue("SeriesType"));
        addIdIfPresent(series, "bwmeta1.id-class.ISSN", xSeriesInfo.getChildTextTrim("SeriesPrintISSN"));
        addIdIfPresent(series, "bwmeta1.id-class.EISSN", xSeriesInfo.getChildTextTrim("SeriesElectronicISSN"));
        addIdIfPresent(series, "bwmeta1.id-class.Springer", xSeriesInfo.getChildTextTrim("SeriesID"));
        YName title = parseTitle(xSeriesInfo.getChild("SeriesTitle"));
        series.addName(title);
        YName subtitle = parseSubtitles(xSeriesInfo.getChild("SeriesSubTitle"));
        if (subtitle != null)
            series.addName(subtitle);
        // The main title is passed along with the abbreviated-title element, so the abbreviation
        // is built with reference to it.
        YName abbreviation = parseAbbreviatedTitles(xSeriesInfo.getChild("SeriesAbbreviatedTitle"), title);
        if (abbreviation != null)
            series.addName(abbreviation);
        addParsedSubjectGroup(series, xSeriesInfo.getChild("SeriesSubjectGroup"), "SeriesSubject");

        // series are placed in the journal hierarchy, under a publisher on the "Book" level
        YStructure structure = new YStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
        structure.setCurrent(new YCurrent("bwmeta1.level.hierarchy_Journal_Series"));
        if (publisher != null)
            structure.addAncestor(ancestor("bwmeta1.level.hierarchy_Book_Publisher", publisher));
        series.addStructure(structure);
        Element xHeader = xSeries.getChild("SeriesHeader");
        if (xHeader != null)
            parseAuthorsOrEditors(xHeader.getChild("EditorGroup"), series);

        // A non-empty SeriesID gives an id that depends only on that value. Without one, the id is
        // generated from the publisher and the filled-in series element. The id must be set before
        // the loop below, because parseBook receives the series as a parent.
        String seriesId = xSeriesInfo.getChildTextTrim("SeriesID");
        series.setId("bwmeta1.element.springer-" + (seriesId != null && !seriesId.isEmpty()
                ? idGenerator.generateIdSuffix("series", seriesId)
                : idGenerator.generateIdSuffix(publisher, series)));

        // Books here sit under the series at the journal-hierarchy series level, so each book gets
        // the publisher and then the series as ancestors, with its volume number as position.
        for (Element xBook : xSeries.getChildren("Book"))
            result.addAll(parseBook(xBook, publisher, series, "bwmeta1.level.hierarchy_Journal_Series"));
        return result;
    }

    /**
     * The book set element followed by its books (and their chapters).
     */
    protected Collection<YExportable> parseBookSet(Element xBookSet, YElement publisher) {
        List<YExportable> result = new ArrayList<YExportable>();
        YElement bookSet = new YElement();
        result.add(bookSet);

        Element xBookSetInfo = xBookSet.getChild("BookSetInfo");
        addIdIfPresent(bookSet, "bwmeta1.id-class.ISBN", xBookSetInfo.getChildTextTrim("BookSetPrintISBN"));
        addIdIfPresent(bookSet, "bwmeta1.id-class.EISBN", xBookSetInfo.getChildTextTrim("BookSetElectronicISBN"));
        bookSet.addName(parseTitle(xBookSetInfo.getChild("BookSetTitle")));
        YName subtitle = parseSubtitles(xBookSetInfo.getChild("BookSetSubTitle"));
        if (subtitle != null)
            bookSet.addName(subtitle);
        addCopyrightElement(xBookSetInfo.getChild("BookSetCopyright"), bookSet);

        YStructure structure = new YStructure("bwmeta1.hierarchy-class.hierarchy_Book");
        structure.setCurrent(new YCurrent("bwmeta1.level.hierarchy_Book_BookSet"));
        if (publisher != null)
            structure.addAncestor(ancestor("bwmeta1.level.hierarchy_Book_Publisher", publisher));
        bookSet.addStructure(structure);
        Element xHeader = xBookSet.getChild("BookSetHeader");
        if (xHeader != null) {
            parseAuthorsOrEditors(xHeader.getChild("AuthorGroup"), bookSet);
            parseAuthorsOrEditors(xHeader.getChild("EditorGroup"), bookSet);
        }
        // Set before the books are parsed, because each book gets this book set as its parent.
        bookSet.setId("bwmeta1.element.springer-" + idGenerator.generateIdSuffix(publisher, bookSet));

        for (Element xBook : xBookSet.getChildren("Book"))
            result.addAll(parseBook(xBook, publisher, bookSet, "bwmeta1.level.hierarchy_Book_BookSet"));
        return result;
    }

    /**
     * A book directly under the publisher: the book followed by its chapters.
     */
    protected Collection<YExportable> parseBook(Element xBook, YElement publisher) {
        // With no parent and no parent level, the book and its chapters get only the publisher as
        // an ancestor (or none when the publisher is null).
        return parseBook(xBook, publisher, null, null);
    }

    /**
     * The book followed by its chapters (also those inside parts).
     *
     * @param parent the series or book set holding the book, or null
     * @param parentLevel the level of the parent
     */
    protected List<YExportable> parseBook(Element xBook, YElement publisher, YElement parent, String parentLevel) {
        // The book heads the list and its chapters follow it; callers append this whole list after
        // the series or book set.
        List<YExportable> result = new ArrayList<YExportable>();
        YElement book = new YElement();
        result.add(book);

        Element xBookInfo = xBook.getChild("BookInfo");
        book.addLanguage(determineLanguage(xBookInfo));
        addNotNullAttribute(book, "springer.type", xBookInfo.getAttributeValue("BookProductType"));
        addNotNullAttribute(book, "springer.output-medium", xBookInfo.getAttributeValue("OutputMedium"));
        addNotNullAttribute(book, "springer.id", xBookInfo.getChildTextTrim("BookID"));
        addIdIfPresent(book, "bwmeta1.id-class.DOI", xBookInfo.getChildTextTrim("BookDOI"));
        addIdIfPresent(book, "bwmeta1.id-class.ISBN", xBookInfo.getChildTextTrim("BookPrintISBN"));
        addIdIfPresent(book, "bwmeta1.id-class.EISBN", xBookInfo.getChildTextTrim("BookElectronicISBN"));
        book.addName(parseTitle(xBookInfo.getChild("BookTitle")));
        YName subtitle = parseSubtitles(xBookInfo.getChild("BookSubTitle"));
        if (subtitle != null)
            book.addName(subtitle);
        addParsedSubjectGroup(book, xBookInfo.getChild("BookSubjectGroup"), "BookSubject");
        addCopyrightElement(xBookInfo.getChild("BookCopyright"), book);

        YStructure structure = new YStructure("bwmeta1.hierarchy-class.hierarchy_Book");
        structure.setCurrent(new YCurrent("bwmeta1.level.hierarchy_Book_Book"));
        if (publisher != null)
            structure.addAncestor(ancestor("bwmeta1.level.hierarchy_Book_Publisher", publisher));
        if (parent != null) {
            YAncestor pancestor = ancestor(parentLevel, parent);
            // The volume number becomes the book's position under the series or book set. If
            // BookVolumeNumber is absent, the position is whatever getChildTextTrim returns for a
            // missing child.
            pancestor.setPosition(xBookInfo.getChildTextTrim("BookVolumeNumber"));
            structure.addAncestor(pancestor);
        }
        book.addStructure(structure);
        Element xHeader = xBook.getChild("BookHeader");
        if (xHeader != null) {
            parseAuthorsOrEditors(xHeader.getChild("AuthorGroup"), book);
            parseAuthorsOrEditors(xHeader.getChild("EditorGroup"), book);
        }
        // The key prefers the DOI and falls back to BookID when the DOI is missing or empty. For
        // example, an empty BookDOI with BookID "123" gives the suffix for ("book", "123"). With
        // neither, the generator gets the publisher, parent and book.
        String key = xBookInfo.getChildTextTrim("BookDOI");
        if (key == null || key.isEmpty())
            key = xBookInfo.getChildTextTrim("BookID");
        // The id is set before any chapter is parsed, because parseChapter builds each chapter id
        // from book.getId().
        book.setId("bwmeta1.element.springer-" + (key != null && !key.isEmpty()
                ? idGenerator.generateIdSuffix("book", key)
                : idGenerator.generateIdSuffix(publisher, parent, book)));

        // The list is copied so that chapters from parts can be added without touching the book
        // element's own child list. Chapters placed directly under the book come first, then each
        // Part's chapters in part order.
        List<Element> xChapters = new ArrayList<Element>(xBook.getChildren("Chapter"));
        for (Element xPart : xBook.getChildren("Part"))
            xChapters.addAll(xPart.getChildren("Chapter"));
        for (Element xChapter : xChapters)
            result.add(parseChapter(xChapter, publisher, parent, parentLevel, book));
        return result;
    }

    /**
     * A chapter: title, DOI, pages, authors, abstracts, keywords, copyright.
     */
    protected YElement parseChapter(Element xChapter, YElement publisher, YElement parent, String parentLevel, YElement book) {
        // Unlike the container methods, this builds one element and returns no list.
        YElement chapter = new YElement();
        Element xChapterInfo = xChapter.getChild("ChapterInfo");
        chapter.addLanguage(determineLanguage(xChapterInfo));
        addNotNullAttribute(chapter, "springer.type", xChapterInfo.getAttributeValue("ChapterType"));
        // The Springer id is read from the Chapter element's ID attribute, not from ChapterInfo.
        addNotNullAttribute(chapter, "springer.id", xChapter.getAttributeValue("ID"));
        String doi = xChapterInfo.getChildTextTrim("ChapterDOI");
        addIdIfPresent(chapter, "bwmeta1.id-class.DOI", doi);
        // Only the first ChapterTitle is canonical; any later ones become alternative names. For
        // example, an English title followed by a German one gives canonical English and
        // alternative German.
        boolean firstTitle = true;
        for (Element xTitle : xChapterInfo.getChildren("ChapterTitle")) {
            chapter.addName(new YName(determineLanguage(xTitle), plainText(xTitle, true), firstTitle ? "canonical" : "alternative"));
            firstTitle = false;
        }
        YName subtitle = parseSubtitles(xChapterInfo.getChild("ChapterSubTitle"));
        if (subtitle != null)
            chapter.addName(subtitle);
        addCopyrightElement(xChapterInfo.getChild("ChapterCopyright"), chapter);

        Element xHeader = xChapter.getChild("ChapterHeader");
        if (xHeader != null) {
            parseAuthorsOrEditors(xHeader.getChild("AuthorGroup"), chapter);
            parseAbstract(xHeader, chapter);
            for (Element xKeywordGroup : xHeader.getChildren("KeywordGroup")) {
                // The heading is lowercased with the English locale and stripped of every
                // non-letter before lookup. For example, "Key words:" becomes "keywords". A
                // missing heading or an unmapped one yields plain "keyword" tags. A mapping whose
                // tag type is null drops the whole group.
                String heading = xKeywordGroup.getChildTextTrim("Heading");
                KeywordGroupMeta kgm = heading == null ? null
                        : keywordGroupMapping.get(heading.toLowerCase(Locale.ENGLISH).replaceAll("\\P{L}", ""));
                String tagType = kgm == null ? "keyword" : kgm.getTagType();
                if (tagType == null)
                    continue;
                YTagList keywords = new YTagList(determineLanguage(xKeywordGroup), tagType);
                for (Element xKeyword : xKeywordGroup.getChildren("Keyword"))
                    keywords.addValue(plainText(xKeyword, true));
                chapter.addTagList(keywords);
            }
        }

        YStructure structure = new YStructure("bwmeta1.hierarchy-class.hierarchy_Book");
        YCurrent current = new YCurrent("bwmeta1.level.hierarchy_Book_Chapter");
        // Pages become the chapter's position: first page 13 and last page 27 give "13-27", and
        // only a first page gives "13". Without a first page no position is set, even if a last
        // page is given.
        String firstPage = xChapterInfo.getChildTextTrim("ChapterFirstPage");
        String lastPage = xChapterInfo.getChildTextTrim("ChapterLastPage");
        if (firstPage != null)
            current.setPosition(lastPage != null ? firstPage + "-" + lastPage : firstPage);
        structure.setCurrent(current);
        // Ancestors are added top-down: publisher, then series or book set, then book, each only
        // when present except the book.
        if (publisher != null)
            structure.addAncestor(ancestor("bwmeta1.level.hierarchy_Book_Publisher", publisher));
        if (parent != null)
            structure.addAncestor(ancestor(parentLevel, parent));
        structure.addAncestor(ancestor("bwmeta1.level.hierarchy_Book_Book", book));
        chapter.addStructure(structure);
        // The chapter id combines the book id with the chapter DOI, or with the Chapter ID
        // attribute when there is no DOI child.
        chapter.setId("bwmeta1.element.springer-" + idGenerator.generateIdSuffix(book.getId(),
                doi != null ? doi : xChapter.getAttributeValue("ID")));
        return chapter;
    }

    /**
     * Adds the id unless the value is null or blank.
     */
    protected void addIdIfPresent(YElement element, String scheme, String value) {
        // Callers pass trimmed text, so whitespace-only content arrives as an empty string and is
        // skipped.
        if (value != null && !value.isEmpty())
            element.addId(new YId(scheme, value));
    }
}
