package pl.edu.sybeto.yadda.imports.cejsh.meta.press.abstracts;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.yadda.bwmeta.transformers.utils.yrichtext.YRichTextExtractor;

/**
 * @see {@link YDescription}
 */
public class AbstractsBuilder {

    private List<YDescription> abstracts = new ArrayList<YDescription>();
    private YRichTextExtractor yRichTextExtractor;

    public AbstractsBuilder(YRichTextExtractor yRichTextExtractor) {
        this.yRichTextExtractor = yRichTextExtractor;
    }

    /**
     * Creates yElement abstract representation based on parameters given.
     * 
     * @param language
     *            entity should have
     * @param text
     *            representing a description of yElement
     */
    public AbstractsBuilder addAbstract(String language, String text) {
        // Blank or null text adds nothing, so an abstract element with no text yields no
        // description at all.
        if (StringUtils.isNotBlank(text)) {
            // A missing or unknown language code falls back to Undetermined rather than failing.
            YLanguage ylanguage = YLanguage.byCode(language, YLanguage.Undetermined);
            YRichText richText = yRichTextExtractor.extractFrom(text);
            abstracts.add(new YDescription(ylanguage, richText, "abstract"));
        }

        return this;
    }

    /**
     * Returns descriptions of yElement used as abstracts description.
     */
    public List<YDescription> getAbstracts() {
        // Returns the live list, so later addAbstract calls on this builder show up in a list
        // already handed out.
        return abstracts;
    }
}
