/*
 * Declares the three HTML steps callers chain: unescape entities, clean markup, parse a body
 * fragment.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper;

import org.jsoup.nodes.Document;

public interface DocumentParserRepository {

    Document parseBodyFragment(String html);

    String unescapeHtml(String str);

    String clean(String html);
}
