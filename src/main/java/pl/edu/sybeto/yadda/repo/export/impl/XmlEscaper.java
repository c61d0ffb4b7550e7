package pl.edu.sybeto.yadda.repo.export.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.repo.model.Attribute;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.ElementDate;
import pl.edu.sybeto.yadda.repo.model.Keyword;

/**
 * Helper the templates call (as <code>$x</code>) to write XML text and attributes.
 */
public class XmlEscaper {

    /**
     * @return the text with &amp;, &lt; and &gt; escaped; "" for null
     */
    public String t(String text) {
        if (text == null) {
            return "";
        }
        // Starts at the text length and grows as escapes are added.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            // Double quotes are escaped too, so the result fits inside the double-quoted
            // attributes attr builds. Apostrophes are left as they are.
            case '"': sb.append("&quot;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * @return the date's text; for a date given only as a Date (e.g. by VirlibParser), the day as
     *         yyyy-MM-dd
     */
    public String dateText(ElementDate date) {
        // Stored text wins when set. The result is null when neither text nor date is set.
        if (date.getText() != null || date.getDate() == null) {
            return date.getText();
        }
        // Uses a new SimpleDateFormat each call and the default time zone, e.g. "2010-05-03".
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(date.getDate());
    }

    /**
     * @return <code> name="value"</code> with the value escaped, or "" when the value is null
     */
    public String attr(String name, Object value) {
        if (value == null) {
            return "";
        }
        // For example, attr("lang", "a&b") gives ` lang="a&amp;b"`. The leading space lets a
        // template put it right after an element name.
        return " " + name + "=\"" + t(value.toString()) + "\"";
    }

    /**
     * @return the languages joined with spaces
     */
    public String join(List<String> values) {
        StringBuilder sb = new StringBuilder();
        // Values are not escaped, and a null entry is appended as "null".
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(v);
        }
        return sb.toString();
    }

    /**
     * @return the keywords of the element grouped by language, languages in order of first use
     */
    public Map<String, List<String>> keywords(Element element) {
        Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        for (Keyword k : element.getKeywordSet()) {
            // A null language forms its own group, since LinkedHashMap accepts a null key.
            List<String> words = result.get(k.getLang());
            if (words == null) {
                words = new ArrayList<String>();
                result.put(k.getLang(), words);
            }
            words.add(k.getText());
        }
        return result;
    }

    /**
     * Ids of institutions start with "bwmeta1.institution."; any other id is a person's.
     * @return the reference element name for the id
     */
    public String refName(String extId) {
        // extId must not be null.
        return extId.startsWith("bwmeta1.institution.") ? "institution-ref" : "person-ref";
    }

    /**
     * @return the mime type, or "application/octet-stream" for null
     */
    public String mime(String formatType) {
        return formatType == null ? "application/octet-stream" : formatType;
    }

    /**
     * @return one &lt;attribute key value&gt; line per attribute, nested ones inside their parent
     */
    public String attributes(Collection<Attribute> attributes) {
        StringBuilder sb = new StringBuilder();
        for (Attribute a : attributes) {
            sb.append("<attribute").append(attr("key", a.getKey())).append(attr("value", a.getValue()));
            if (a.getAttributes().isEmpty()) {
                sb.append("/>\n");
            } else {
                // Recurses, so nesting follows the attribute tree to any depth.
                sb.append(">\n").append(attributes(a.getAttributes())).append("</attribute>\n");
            }
        }
        return sb.toString();
    }
}
