/*
 * Builds a journal YElement through the base template. Its names come from parsed_journal_name and
 * the t240 title fields, its structure sits at the journal level, and its id is generated from the
 * canonical name text. How the t240_tyt_dod addition is used depends on whether the record has a
 * series and on the EkonMetadataSource.generateSeries flag.
 */
package pl.edu.sybeto.yadda.imports.ekon.creators;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YConstants;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.imports.commons.impl.IdGenerator;
import pl.edu.sybeto.yadda.imports.ekon.EkonMetadataSource;

/**
 * A class creating YModel element of journal type.
 */
public class JournalCreator extends ElementCreator {

    @Override
    public YElement create(HashMap<String, String> singleData, HashMap<String, HashSet> multipleData, List<YAncestor> ancestors) {
        // Journals use no multi-valued data, so null is passed to the base template.
        return super.create(singleData, null, ancestors);
    }

    /**
     * Runs after setName in the base create, so it relies on setName having added a canonical
     * name. The id suffix is generated from that name's text.
     */
    @Override
    protected YElement setId(YElement journal,List<YAncestor> ancestors) {
        IdGenerator idGenerator = new IdGenerator();
        String idSuffix = idGenerator.generateIdSuffix(journal.getOneName("canonical").getText());
        journal.setId("bwmeta1.element.ekon-element-" + idSuffix);
        return journal;
    }

    @Override
    protected YElement setName(YElement journal) {
        Set<YName> altNameSet = new HashSet<YName>();
        String name = singleData.get("parsed_journal_name");
        YName mainName = null;
        if (name != null && !name.trim().isEmpty()) {
            YName yName = new YName(YLanguage.Undetermined, name, "canonical");
            mainName = yName;
        }
        String nameOld = singleData.get("t240_tyt_old");
        if (nameOld != null && !nameOld.trim().isEmpty()) {
            YName yName = new YName(YLanguage.Undetermined, nameOld, "alternative");
            altNameSet.add(yName);
        }
        String nameEq = singleData.get("t240_tyt_rown");
        if (nameEq != null && !nameEq.trim().isEmpty()) {
            YName yName = new YName(YLanguage.Undetermined, nameEq, "alternative");
            altNameSet.add(yName);
        }
        // Without a series, t240_tyt_dod becomes an alternative name. With a series but with
        // series generation turned off, it is appended to the main name, so "X" with addition "Y"
        // becomes "X , Y". With a series and generation turned on, it is not used here.
        if (!SeriesCreator.hasSeries(singleData)) {
            String nameAd = singleData.get("t240_tyt_dod");
            if (nameAd != null && !nameAd.trim().isEmpty()) {
                YName yName = new YName(YLanguage.Undetermined, nameAd, "alternative");
                altNameSet.add(yName);
            }
        } else if (!EkonMetadataSource.generateSeries) {
            String nameAd = singleData.get("t240_tyt_dod");
            if (nameAd != null && !nameAd.trim().isEmpty()) {
                mainName.setText(mainName.getText() + " , " + nameAd);
            }
        }

        // The canonical name is added before the alternatives, which follow in HashSet iteration
        // order.
        if (mainName != null) {
            journal.addName(mainName);
        }
        for (YName n : altNameSet) {
            journal.addName(n);
        }
        return journal;
    }

    @Override
    protected YElement setStructure(YElement journal, List<YAncestor> ancestors) {
        YStructure journalStructure = CommonElements.createStructure(YConstants.EXT_LEVEL_JOURNAL_JOURNAL,ancestors);
        journal.addStructure(journalStructure);
        return journal;
    }
    
    
}
