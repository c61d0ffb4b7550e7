package pl.edu.sybeto.yadda.imports.mhp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.imports.ImportException;
import pl.edu.sybeto.yadda.imports.export.context.BufferedImportContext;

/**
 * Import context of MHP: keeps the articles by their identifying strings, so that later rows of
 * the same article add to it, and collects the character errors of the cells read.
 */
public class MhpContext extends BufferedImportContext {

    /** Messages about unknown characters in cells. */
    public List<String> charErrors = new ArrayList<String>();

    /**
     * The key is the identifying string built from a row. Each entry is also among the context's
     * objects.
     */
    private final Map<String, MhpElement> articles = new HashMap<String, MhpElement>();

    public MhpContext(int idMapSize, int bufferSize) {
        super(idMapSize, bufferSize);
    }

    public int getArticleCount() {
        return articles.size();
    }

    /**
     * @return the article parsed under the key, or null
     */
    public MhpElement getArticle(String key) {
        return articles.get(key);
    }

    /**
     * Registers the article under the key and adds it to the context's elements.
     */
    public void addArticle(String key, MhpElement article) throws ImportException {
        // There is no check for an existing key. A repeated key replaces the entry, and the new
        // article is still passed to addObject.
        articles.put(key, article);
        addObject(article);
    }
}
