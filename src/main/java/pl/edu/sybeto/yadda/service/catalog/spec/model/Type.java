package pl.edu.sybeto.yadda.service.catalog.spec.model;

/**
 * A type named in a property of a specification, with an optional detail saying what to take
 * from data of that type.
 */
public class Type
{
    /**
     * Fixed at construction; only the detail can change later.
     */
    private final String typeName;

    /**
     * Null until setDetail is called, and null means no detail, so check before use.
     */
    private IDetail detail = null;

    public Type(String typeName)
    {
        this.typeName = typeName;
    }

    public String getTypeName()
    {
        return typeName;
    }

    public IDetail getDetail()
    {
        return detail;
    }

    public void setDetail(IDetail detail)
    {
        this.detail = detail;
    }
}
