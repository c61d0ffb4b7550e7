package pl.edu.sybeto.yadda.service.catalog.spec.model;

import java.util.ArrayList;
import java.util.List;

/**
 * KLasa modelowa opisuj±ca wykonanie specyfikacji. Reprezentuje atrybut
 * visibile i element property w encyklopedii specyfikacji.
 */
public class Property implements IDetail
{
    //---> Private properties
    
    /**
     * Wskazuje, który element encyklopedii jest obiektem tego obiektu modelowego.
     */
    private String propertyName = "";
    
    /**
     * Atrybut visibile na poziomie wykonania.
     */
    private List typeList = new ArrayList();
    
    /**
     * Atrybut detail na poziomie wykonania.
     */
    private IDetail detail = null;
    
    //---> Constructors
    /**
     * Konstruktor przyjmujący jako argument wskazanie na obiekt będący instancją opisywanego atrybutu.
     * 
     * @param newPropertyName - wskazanie na obiekt słownika.
     */
    public Property(String newPropertyName)
    {
        /*Zapisuje przekazany obiekt słownika.*/
        propertyName = newPropertyName;
    }
    
    //---> Getters/Setters
    /**
     * Metoda zwraca detail obiektu modelowego.
     */
    public IDetail getDetail()
    {
        // Null until setDetail is called, so callers must check before using it.
        return detail;
    }
    
    /**
     * Metoda ustala detail obiektu modelowego.
     * 
     * @param newDetail - nowe wartosc dla obiektu modelowego.
     */
    public void setDetail(IDetail newDetail)
    {
        detail = newDetail;
    }
    
    /**
     * Metoda zwraca wskazanie obiektu westwy modelowego.
     */
    public String getPropertyName()
    {
        // The constructor always overwrites the empty default, so this is null if null was passed
        // in.
        return propertyName;
    }
    
    /**
     * Metoda ustala wskazanie obiektu westwy modelowego.
     * 
     * @param newPropertyName - wskazanie obiektu westwy modelowego.
     */
    public void setPropertyName(String newPropertyName)
    {
       propertyName = newPropertyName;
    }
    
    /**
     * Metoda zwraca listę obiektu modelowych dla atrybutu visibilie obiektu nadrzędnego.
     */
    public List getTypeList() {
		// Returns the held list itself, not a copy, so a caller's additions change this property's
		// visible types.
		return typeList;
	}
    
	/**
	 * Metoda ustal listę obiektu modelowych dla atrybutu visibilie obiektu nadrzędnego.
	 * 
	 * @param typeList - lista obiektów modelowych dla atrybutu visibilie obiektu nadrzędnego.
	 */
	public void setTypeList(List typeList) {
		// Replaces the list reference as given; passing null makes getTypeList return null instead
		// of the empty default.
		this.typeList = typeList;
	}
}
