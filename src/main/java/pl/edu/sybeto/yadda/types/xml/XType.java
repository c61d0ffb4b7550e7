package pl.edu.sybeto.yadda.types.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * A type of a types definition: its id, the types it extends (whose properties and containers it
 * inherits), its properties and containers, the property that identifies it and an optional
 * script. Filled by TypesParser's Digester.
 */
public class XType {

    String id;

    /**
     * The lists are returned without copying, so changes made through the getters change this
     * type.
     */
    List properties = new ArrayList();

    List containers = new ArrayList();

    /**
     * Named extendsList because extends is a Java keyword; it is read through getExtends.
     */
    List extendsList = new ArrayList();

    /**
     * Null when the type has no ident element. A later ident element replaces an earlier one.
     */
    XIdent ident;

    /**
     * Body text of a script child element. Null when there is none.
     */
    String script;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List getProperties() {
        return properties;
    }

    public void addProperty(XProperty property) {
        properties.add(property);
    }

    public List getContainers() {
        return containers;
    }

    public void addContainer(XContainer container) {
        containers.add(container);
    }

    public List getExtends() {
        return extendsList;
    }

    public void addExtend(XExtend extend) {
        extendsList.add(extend);
    }

    public XIdent getIdent() {
        return ident;
    }

    public void setIdent(XIdent ident) {
        this.ident = ident;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }
}
