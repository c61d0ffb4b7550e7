package pl.edu.sybeto.yadda.imports.export;

import java.io.Serializable;
import java.util.List;

import pl.edu.sybeto.yadda.repo.model.Element;

/**
 * A basic (leaf) element of an import, e.g. an article, which also knows the id of its parent
 * element in the hierarchy.
 */
public class BasicImportElement extends Element implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 2817353021637915106L;

    /**
     * Stays null until set.
     */
    private String parentExtid;

    public String getParentExtid() {
        return parentExtid;
    }

    public void setParentExtid(String parentExtid) {
        this.parentExtid = parentExtid;
    }

    /**
     * Sets the languages of the element.
     */
    public void setLangList(List<String> langs) {
        setLangs(langs);
    }
}
