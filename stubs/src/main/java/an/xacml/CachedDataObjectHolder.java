// Stand-in for an.xacml.CachedDataObjectHolder (the an.xacml engine, served by no registry): only what this project calls.
package an.xacml;

/**
 * One cached data object, which may be null.
 */
public class CachedDataObjectHolder {

    private final Object singleDataObject;

    public CachedDataObjectHolder(Object singleDataObject) {
        this.singleDataObject = singleDataObject;
    }

    public Object getSingleDataObject() {
        return singleDataObject;
    }
}
