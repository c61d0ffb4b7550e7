package pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;
import pl.edu.sybeto.yadda.imports.ieee.xmlParsingElements.parsers.AmsIdBasedIdGeneratorAndSetter;

/**
 * Parses one volume of a publication: the volume element itself (named by its number, dated by
 * its year), then its issues and its articles. While its children are parsed the volume is on the
 * ancestor and element stacks. Volumes have no AMS id, so the AMS id path is left as it is.
 */
public class VolumeLevelParser extends ContextLevelParser {

    /**
     * Used both as the volume's current level and as the level of the ancestor it pushes.
     */
    public static final String LEVEL = "bwmeta1.level.hierarchy_Journal_Volume";

    IdGenerator idGen = new IdGenerator();

    IssueLevelParser issueParser;

    ArticleLevelParser articleParser;

    public VolumeLevelParser(IssueLevelParser issueParser, ArticleLevelParser articleParser) {
        this.issueParser = issueParser;
        this.articleParser = articleParser;
        // issues first: articles look their issue up by number
        innerContextParsers.add(issueParser);
        innerContextParsers.add(articleParser);
    }

    @Override
    protected void doInternalInitialParse(YElement yelement, Element element, ParsingInformation info) throws UnparsableElementException {
        Element volumeInfo = element.element("volumeinfo");
        // trimToNull makes a blank year or volumenum count as missing.
        String year = volumeInfo == null ? null : StringUtils.trimToNull(volumeInfo.elementTextTrim("year"));
        String number = volumeInfo == null ? null : StringUtils.trimToNull(volumeInfo.elementTextTrim("volumenum"));

        // volumes have no AMS id: the id comes from the publication, the year and the number
        String parentId = info.highLevelElements.isEmpty() ? null : info.highLevelElements.peek().getId();
        yelement.setId(AmsIdBasedIdGeneratorAndSetter.ID_PREFIX + "volume-" + idGen.generateIdSuffix(parentId, year, number));

        // Without volumenum the year names the volume, so year 1998 alone gives the name "1998".
        String name = number != null ? number : year;
        if (name != null)
            yelement.addName(new YName(YLanguage.Undetermined, name));
        if (year != null)
            yelement.addDate(new YDate("published", year, null, null, year));

        YStructure struct = new YStructure(info.hierarchy);
        struct.setCurrent(new YCurrent(LEVEL));
        for (YAncestor anc : info.ancestors)
            struct.addAncestor(anc);
        yelement.addStructure(struct);

        YAncestor me = new YAncestor(LEVEL, yelement.getId());
        // With neither number nor year, the ancestor has no name.
        if (name != null)
            me.addName(yelement.getDefaultName());
        // Issues and articles parsed next see this volume as the last ancestor; both pushes are
        // undone in the final parse.
        info.ancestors.push(me);
        info.highLevelElements.push(yelement);
    }

    @Override
    protected void doInternalFinalParse(YElement yelement, Element element, ParsingInformation info) {
        info.ancestors.pop();
        info.highLevelElements.pop();
    }

    @Override
    public String getPathFromContextElement() {
        return ContextAndToplevelConstants.START_VOLUME;
    }
}
