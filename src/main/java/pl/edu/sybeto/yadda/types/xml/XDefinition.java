/*
 * Holds the includes and types of one definition file; the Digester rules in TypesParser call
 * addInclude and addType in document order.
 */
package pl.edu.sybeto.yadda.types.xml;

import java.util.ArrayList;
import java.util.List;

public class XDefinition {

    List includes = new ArrayList();
    
    List types = new ArrayList();

    public List getIncludes() {
        return includes;
    }

    public void setIncludes(List includes) {
        this.includes = includes;
    }
    
    public void addInclude(XInclude include) {
        this.includes.add(include);
    }

    public List getTypes() {
        return types;
    }

    public void setTypes(List types) {
        this.types = types;
    }
    
    public void addType(XType type) {
        this.types.add(type);
    }

    
}
