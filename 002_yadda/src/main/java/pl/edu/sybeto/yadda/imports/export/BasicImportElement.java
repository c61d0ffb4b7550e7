package pl.edu.sybeto.yadda.imports.export;

import java.io.Serializable;
import java.util.List;

import pl.edu.sybeto.yadda.repo.model.Element;

/**
 * Element of an import that knows the extid of its parent in the journal hierarchy; the pack
 * writer keeps akin elements (same parent) in one pack.
 */
public class BasicImportElement extends Element implements Serializable {

    private static final long serialVersionUID = 1L;

    private String parentExtid;

    public String getParentExtid() {
        return parentExtid;
    }

    public void setParentExtid(String parentExtid) {
        this.parentExtid = parentExtid;
    }

    public void setLangList(List<String> langs) {
        setLangs(langs);
    }
}
