/*
 * Builds a journal-issue YElement through the base template. The canonical name comes from
 * parsed_number, the structure sits at the issue level under the given ancestors, and the id is
 * derived from the issue together with its journal, series, year and volume ancestors.
 */
package pl.edu.sybeto.yadda.imports.ekon.creators;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YConstants;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;

/**
 * Class creating YModel object of issue type.
 */
public class IssueCreator extends ElementCreator {

    @Override
    public YElement create(HashMap<String, String> singleData, HashMap<String, HashSet> multipleData, List<YAncestor> ancestors) {
        // Issues use no multi-valued data, so null is passed. The base create stores singleData
        // and runs the hooks, with setName running before setId.
        return super.create(singleData, null, ancestors);
    }

    @Override
    protected YElement setName(YElement issue) {
        String name = singleData.get("parsed_number");
        if (name != null && !name.trim().isEmpty()) {
            YName yName = new YName(YLanguage.NoLinguisticContent, name, "canonical");
            issue.addName(yName);
        }
        return issue;
    }

    @Override
    protected YElement setStructure(YElement issue, List<YAncestor> ancestors) {
        YStructure issueStructure = CommonElements.createStructure(YConstants.EXT_LEVEL_JOURNAL_ISSUE,ancestors);
        issue.addStructure(issueStructure);
        return issue;
    }

    /**
     * Scans the ancestors for journal, series, year and volume levels; if a level occurs twice,
     * the later ancestor wins. The series level is matched by a literal string. Any level that is
     * not found stays null and is passed as null to the generator. The issue itself, already named
     * by setName, is passed as the first argument.
     */
    @Override
    protected YElement setId(YElement issue, List<YAncestor> ancestors) {
        IdGenerator idGenerator = new IdGenerator();
        YAncestor journalAncestor = null;
        YAncestor seriesAncestor = null;
        YAncestor yearAncestor = null;
        YAncestor volumeAncestor = null;
        for (YAncestor yAncestor : ancestors) {
            if (yAncestor.getLevel().equals(YConstants.EXT_LEVEL_JOURNAL_JOURNAL)) {
                journalAncestor = yAncestor;
            }
            if (yAncestor.getLevel().equals("bwmeta1.level.hierarchy_Journal_Series")) {
                seriesAncestor = yAncestor;
            }
            if (yAncestor.getLevel().equals(YConstants.EXT_LEVEL_JOURNAL_YEAR)) {
                yearAncestor = yAncestor;
            }
            if (yAncestor.getLevel().equals(YConstants.EXT_LEVEL_JOURNAL_VOLUME)) {
                volumeAncestor = yAncestor;
            }
        }
        String idSuffix = idGenerator.generateIdSuffix((AbstractNDA) issue, (AbstractNDA) journalAncestor,
                (AbstractNDA) yearAncestor, (AbstractNDA) seriesAncestor, (AbstractNDA) volumeAncestor);
        issue.setId("bwmeta1.element.ekon-element-" + idSuffix);
        return issue;
    }

}
