/*
 * Spec node for one named property whose child specs are grouped by type name, with the null key
 * holding children that apply without a type. The list-based setters store under the null key and
 * clear any typed groups, while addSpec and addSpecs drop the null group before storing a typed
 * one, so these setters keep untyped and typed children apart.
 */
package pl.edu.sybeto.yadda.service.catalog.spec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class SingleProperty implements ISpec {

    private String name;
    private Map<String, List<ISpec>> specs = new HashMap<String, List<ISpec>>();

    public SingleProperty(String name) {
        assert name != null;
        this.name = name;
        this.specs = new HashMap<String, List<ISpec>>();
    }

    /**
     * Stores the caller's map itself, so a later setSpecs(List) call also clears that map.
     */
    public void setSpecs(Map<String, List<ISpec>> specs) {
        assert specs != null;        
        this.specs = specs;
    }

    public void setSpecs(List<ISpec> specs) {
        this.specs.clear();
        this.specs.put(null, specs);
    }

    public void setSpecs(ISpec specs) {
        List<ISpec> list = new ArrayList<ISpec>();
        list.add(specs);
        
        setSpecs(list);
    }

    public void addSpec(String type, ISpec spec) {
        List<ISpec> list = new ArrayList<ISpec>();
        list.add(spec);
        
        addSpecs(type, list);
    }

    public void addSpecs(String type, List<ISpec> spec) {
        this.specs.remove(null);
        // Replaces any list already stored for the same type.
        this.specs.put(type, spec);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the map's live key set, which may contain null for the untyped group.
     */
    public Set<String> getTypes() {
        return specs.keySet();
    }

    public List<ISpec> getSpecs(String type) {
        return specs.get(type);
    }

    @Override
    public String toString() {
        return "property " + name + " " + specs.toString();
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;

        SingleProperty that = (SingleProperty) o;
        return name.equals(that.name) && specs.equals(that.specs);
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(17, 19).append(name).append(specs).toHashCode();
    }

    @Override
    public void accept(ISpecVisitor visitor) throws Exception {
        visitor.visit(this);
    }
}
