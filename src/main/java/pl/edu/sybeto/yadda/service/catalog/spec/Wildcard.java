/*
 * Base for wildcard spec nodes that carry a list of excepted single properties. Two wildcards are
 * equal only when they have the same concrete class and hold equal exception lists in the same
 * order.
 */
package pl.edu.sybeto.yadda.service.catalog.spec;

import java.util.ArrayList;
import java.util.List;

public abstract class Wildcard implements ISpec {

    private List<SingleProperty> except = new ArrayList<SingleProperty>();

    public void addExcept(SingleProperty prop) {
        this.except.add(prop);
    }

    /**
     * Returns the live list, so callers can modify it directly.
     */
    public List<SingleProperty> getExcept() {
        return except;
    }

    @Override
    public String toString() {
        return "except " + except.toString();
    }  
    
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        
        Wildcard that = (Wildcard)o;
        return except.equals(that.except);
    }

    @Override
    public int hashCode()
    {
        return except.hashCode();
    }

}
