package pl.edu.sybeto.yadda.imports.transformers.nlm.jats;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.sybeto.yadda.imports.transformers.nlm.NlmConstants;

/**
 * Text filters applied to a whole NLM (JATS) document before it is transformed.
 */
public final class NlmTagsFilter {

    /**
     * DOTALL lets a body span lines, and the lazy group stops at the first closing tag, so each
     * body element is matched and stripped on its own.
     */
    private static final Pattern BODY = Pattern.compile("(<body\\b[^>]*>)(.*?)(</body>)", Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    private NlmTagsFilter() {
    }

    /**
     * Removes the markup inside the article body, leaving its text: the body is not metadata and
     * its tags (tables, formulae, figures) need not be understood.
     */
    public static String filterTagsInNlmBody(String nlm) {
        Matcher m = BODY.matcher(nlm);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String text = TAG.matcher(m.group(2)).replaceAll("");
            // quoteReplacement keeps a dollar sign or backslash in the body text from being read
            // as a group reference by appendReplacement.
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + text + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Removes the elements named in {@link NlmConstants#UNSUPPORTED_TAGS} with their content.
     */
    public static String filterUnsupportedTags(String nlm) {
        for (String tag : NlmConstants.UNSUPPORTED_TAGS) {
            String t = Pattern.quote(tag);
            // Both the self-closing form and the open-and-close form are removed. The lazy match
            // ends at the first closing tag of the same name, so a nested element of that name
            // leaves its outer closing tag behind.
            nlm = nlm.replaceAll("(?s)<" + t + "(\\s[^>]*)?/>|<" + t + "(\\s[^>]*)?>.*?</" + t + "\\s*>", "");
        }
        return nlm;
    }
}
