package pl.edu.sybeto.yadda.service.catalog.spec.model;

import java.util.List;

/**
 * Klasa modelowa opisująca wykonanie specyfikacji. Reprezentuje atrybut
 * detail na poziomie wykonania.
 */
public class SpecList implements IDetail
{
    //---> Private properties
    /**
     * Atrybut specs.
     */
    private List specs;
    
    //---> Constructors
    /**
     * Konstruktor przyjmujâcy jako argument obiekt modelowy specs.
     * 
     * @param newSpecList - obiekt modelowy specs.
     */
    public SpecList(List newSpecList)
    {
        /*Ustala specs*/
        specs = newSpecList;
    }
    
    /**
     * Returns the list by reference; it is null if the constructor or setter was given null.
     */
    public List getSpecs() {
		return specs;
	}

	public void setSpecs(List specs) {
		this.specs = specs;
	}

	
}
