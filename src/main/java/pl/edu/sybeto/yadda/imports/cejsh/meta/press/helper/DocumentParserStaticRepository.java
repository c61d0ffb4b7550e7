/*
 * Implements those steps with static library calls: Commons Lang entity unescaping, jsoup
 * body-fragment parsing and jsoup whitelist cleaning.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper;

import org.apache.commons.lang.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;

public class DocumentParserStaticRepository implements DocumentParserRepository {

    @Override
    public Document parseBodyFragment(String html) {
        return Jsoup.parseBodyFragment(html);
    }

    @Override
    public String unescapeHtml(String str) {
        return StringEscapeUtils.unescapeHtml(str);
    }

    @Override
    public String clean(String html) {
        // The relaxed whitelist keeps common formatting and structural tags and strips tags and
        // attributes not on it.
        return Jsoup.clean(html, Whitelist.relaxed());
    }

}
