package pl.edu.sybeto.yadda.service.catalog.spec.model;

/**
 * KLasa modelowa opisuj±ca wykonanie specyfikacji. Reprezentuje element spec
 * w encyklopedii specyfikacji.
 */
public class Spec
{
    //---> Public properties
    /**
     * Wskazuje, ¿e element ma byæ doczepiany w przypadku specyfikacji dodawania lub
     * nie uczestniczy w analizie specyfikacji w przypadku specyfikacji usuwania.
     */
    public static final char FLAG_ATTACH = '+';
    
    /**
     * Wskazuje, ¿e element ma byæ od³±czony.
     */
    public static final char FLAG_DETACH = '-';
    
    //---> Private properties
    
    /**
     * Flaga wskazuj±ca czy specyfikacja czy flaga atrybutu opieraj±ca siê na
     * operacjach dodawania czy odejmowania.
     */
    private char flag = FLAG_ATTACH;
    
    /**
     * Atrybut visible na poziomie encyklopedi specyfikacji.
     */
    private Property property = null;
    
    
    //---> Constructors
    /**
     * Konstruktor przyjmujący jako argument informację o fladze nadrzędnej.
     * 
     * @param newFlag - flag nadrzędna.
     */
    public Spec(char newFlag)
    {
        /*Zapisuje flage nadrzędna*/
        flag = newFlag;
    }
    
    /**
     * Pairs the flag with its visible property; the other constructor leaves the property null.
     */
    public Spec(char newFlag, Property newProperty)
    {
        /*Zapisuje flage nadrzędna*/
        flag = newFlag;
        /*Zapisuje element visible.*/
        property = newProperty;
    }
    
    //---> Getters/Setters
    /**
     * Metoda zwraca flagê nadrzêdn±.
     */
    public char getFlag()
    {
        // Both constructors overwrite the FLAG_ATTACH default, so this holds the value passed in
        // or set later.
        return flag;
    }
    
    /**
     * Metoda ustala flagê nadrzedn±.
     * 
     * @param newFlagae - nowa wartosc dla flagi nadrzêdnej.
     */
    public void setFlag(char newFlagae)
    {
        // Any char is accepted; only FLAG_ATTACH and FLAG_DETACH carry a defined meaning in this
        // class.
        flag = newFlagae;
    }
    
    /**
     * Metoda zwraca element visible.
     */
    public Property getProperty()
    {
        // Null when the object was built with the single-argument constructor and no property was
        // set.
        return property;
    }
    
    /**
     * Metoda ustala element visible.
     * 
     * @param newProperty - nowa wartosc dla elementu visible.
     */
    public void setProperty(Property newProperty)
    {
        property = newProperty;
    }    
}
