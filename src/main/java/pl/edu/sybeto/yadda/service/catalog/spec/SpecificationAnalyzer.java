/*
 * Parses a textual specification into a list of Spec objects in three stages. analyzeLex breaks
 * the input on whitespace and then on the symbols in VALID_TOKENS into identifier and symbol
 * tokens. analyzeSpec groups those tokens into signed entries and hands each entry's tokens to
 * analyzeProperty, which together with analyzeTypes and analyzeDetails descends mutually
 * recursively through type lists, details and bracketed nested spec lists. normalyzeSpecification
 * then rewrites the detail of each '-' entry so that every entry nested in it is negated. All
 * methods are static and keep no state; the two parseTo methods chain the stages.
 */
package pl.edu.sybeto.yadda.service.catalog.spec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.springframework.util.StringUtils;

import pl.edu.sybeto.yadda.service.catalog.spec.exceptions.InvalidSyntaxException;
import pl.edu.sybeto.yadda.service.catalog.spec.exceptions.InvalidTokenException;
import pl.edu.sybeto.yadda.service.catalog.spec.exceptions.SpecificationAnalyzeException;
import pl.edu.sybeto.yadda.service.catalog.spec.model.IDetail;
import pl.edu.sybeto.yadda.service.catalog.spec.model.Property;
import pl.edu.sybeto.yadda.service.catalog.spec.model.Spec;
import pl.edu.sybeto.yadda.service.catalog.spec.model.SpecList;
import pl.edu.sybeto.yadda.service.catalog.spec.model.Type;

public class SpecificationAnalyzer {
    
    /**
     * Single-character tokens matched against lexer output by compareTo equality; '*' and '!' also
     * stand as property names.
     */
    public final static String ASTERISK = "*";
    public final static String EXCLAMATION = "!";
    public final static String SLASH = "/";
    public final static String PERIOD = ".";
    public final static String BRACKET_OPENING = "(";
    public final static String BRACKET_CLOSING = ")";
    /**
     * Symbols accepted as standalone tokens; splitIntoTokens tries them as delimiters in this
     * order, but since each split keeps delimiters in place, the final token order still follows
     * the text.
     */
    final static char VALID_TOKENS[] = {'+', '-', '(', ')', '/', '*', '!', '.'};  
    
    /**
     * Returns the raw token strings in input order. Each whitespace-separated chunk is kept whole
     * if it is one accepted symbol or an identifier; otherwise splitIntoTokens breaks it up. A
     * chunk containing none of the delimiters, such as one starting with a digit, gives an empty
     * list and an InvalidTokenException.
     */
    public static List analyzeLex(String input) throws InvalidTokenException{
        List lexemList = new ArrayList();
        // Spring's tokenizer trims pieces and drops empty ones, so runs of blanks produce no
        // tokens and a blank string gives an empty list.
        String []strArray = StringUtils.tokenizeToStringArray(input, " \t\n");
       
        for(int i=0; i<strArray.length; i++){
            // A one-character chunk must be a symbol from VALID_TOKENS or a single letter, which
            // the identifier pattern also accepts.
            if(strArray[i].length() == 1){
                if(isCharValidToken(strArray[i].charAt(0)) || isStringValidToken(strArray[i]))
                    lexemList.add(strArray[i]);
                else
                    throw new InvalidTokenException("Invalid token: "+strArray[i]);
            }
            else{
                if(isStringValidToken(strArray[i])){
                    lexemList.add(strArray[i]);
                }
                else{                        
                    List tokenList = splitIntoTokens(strArray[i]);
                    if(tokenList == null || tokenList.isEmpty()){
                      throw new InvalidTokenException("Invalid token: "+strArray[i]); //invalid token
                    }
                    else
                        lexemList.addAll(tokenList);                        
                }
            }
        }
        return lexemList;
    }
    
    /**
     * Splits a chunk on the first VALID_TOKENS character it contains, keeping that delimiter as
     * its own token, then treats each piece as analyzeLex does and recurses on pieces that still
     * mix symbols and names. Example: "+title/(a.b)" splits on '+' into "+" and "title/(a.b)". The
     * remainder splits on '(' into "title/", "(" and "a.b)", and so on down to + title / ( a . b
     * ). Returns an empty list when the chunk has none of the delimiters.
     */
    static List splitIntoTokens(String input) throws InvalidTokenException{
        List lexemList = new ArrayList();
        boolean isSplitted = false;
        int currentValidToken = 0;
        // Stops after the first delimiter that actually splits the chunk; the remaining delimiters
        // are handled inside the recursive calls on the pieces.
        while(!isSplitted && currentValidToken < VALID_TOKENS.length){
                String []strArray = tokenizeToStringArrayWithDelimiters(input, String.valueOf(VALID_TOKENS[currentValidToken]));
                // A single piece equal to the whole chunk means this delimiter does not occur in
                // it.
                if(strArray.length > 1 || input.length() > strArray[0].length()){
                    isSplitted = true;
                    for(int i=0; i<strArray.length; i++){
                        if(strArray[i].length() == 1){
                            if(isCharValidToken(strArray[i].charAt(0)) || isStringValidToken(strArray[i]))
                                lexemList.add(strArray[i]);
                            else
                                throw new InvalidTokenException("Invalid token: "+strArray[i]);
                        }
                        else{
                            if(isStringValidToken(strArray[i])){
                                lexemList.add(strArray[i]);
                            }
                            else{                        
                                // A piece with no recognised delimiter comes back empty and is
                                // rejected here.
                                List tokenList = splitIntoTokens(strArray[i]);
                                if(tokenList.size() > 0)
                                    lexemList.addAll(tokenList);
                                else
                                    throw new InvalidTokenException("Invalid token: "+strArray[i]); //invalid token
                            }
                        }
                    }
                    
                }                
            currentValidToken++;
        }
        return lexemList;
    }
    
    /**
     * Because the tokenizer is created with returnDelims true, each delimiter occurrence appears
     * as its own element; for "a.b" with "." the result is a, ., b.
     */
    public static String[] tokenizeToStringArrayWithDelimiters(String input, String delimiter) {
        StringTokenizer st = new StringTokenizer(input, delimiter, true);
        int tokensCount = st.countTokens();
        String []tokens = new String[tokensCount];
        
        for(int i=0; i<tokensCount; i++){
            tokens[i] = st.nextToken();
        }
        return tokens;
    }
    
    /**
     * Entry point for a whole specification; an empty token list is allowed here and yields null
     * rather than an error.
     */
    public static List analyzeRootSpec(List spec) throws SpecificationAnalyzeException{
        return analyzeSpec(spec, true);
    }
    
    /**
     * Groups a token list into Spec entries, each made of a '+' or '-' sign followed by the tokens
     * of one property. A sign starts a new entry only at bracket depth zero; signs inside brackets
     * stay with the current property's tokens for nested parsing later. Example: + a - b / t . ( +
     * c ) gives entries +a and -b, the second holding b / t . ( + c ).
     */
    static List analyzeSpec(List spec, boolean isRootSpec) throws SpecificationAnalyzeException{
        
        List specTokenList = new ArrayList();
        
        if(spec.size() == 0){
            if(isRootSpec)
                return null;
            else
                throw new InvalidTokenException("Insufficient number of spec tokens! "+spec.size()+" tokens found");
        }
        else{
            int numberOfOpenedBrackets = 0;
            int numberOfClosedBrackets = 0;
            Spec currentSpecToken = null;
            String buf = null;
            String lastBuf = null;
            String strPom = (String)spec.get(0);
            
            // Requiring a leading sign ensures currentSpecToken is set before any property token
            // is collected.
            if(String.valueOf('+').compareTo(strPom) == 0 || String.valueOf('-').compareTo(strPom) == 0){
                List propertyTokens = new ArrayList();
                for(int i=0; i<spec.size(); i++){
                    buf = (String)spec.get(i);
                                        
                    if(buf.length() == 1 && (buf.charAt(0) == '+' || buf.charAt(0) == '-')){
                        // Two signs in a row are rejected at any depth, because lastBuf is also
                        // updated for signs inside brackets.
                        if(lastBuf != null && (String.valueOf('+').compareTo(lastBuf) == 0 || String.valueOf('-').compareTo(lastBuf) == 0)){
                            throw new InvalidSyntaxException("Invalid syntax! '"+buf+"' and '"+lastBuf+"' are not allowed one after another!");
                        }
                        // Excess closing brackets are detected when the next sign token is
                        // reached.
                        if(numberOfOpenedBrackets < numberOfClosedBrackets)
                            throw new InvalidSyntaxException("Invalid syntax! Too many closing brackets!");
                        
                        // Inside brackets the sign belongs to a nested spec list and is kept as an
                        // ordinary property token.
                        if(numberOfOpenedBrackets > numberOfClosedBrackets){
                            propertyTokens.add(buf);
                        }
                        else{
                            
                            // The first top-level sign only opens an entry; each later one closes
                            // the previous entry by parsing its collected tokens, then opens a new
                            // one.
                            if(currentSpecToken == null){
                                currentSpecToken = new Spec(buf.charAt(0));
                            }
                            else{
                                Property prop = analyzeProperty(propertyTokens);
                                currentSpecToken.setProperty(prop);
                                specTokenList.add(currentSpecToken);
                                currentSpecToken = new Spec(buf.charAt(0));
                                propertyTokens = new ArrayList();
                            }
                        }
                        lastBuf = buf;
                    }
                    else{
                        // Bracket counts track depth so that signs inside brackets are not taken
                        // as entry boundaries.
                        if(BRACKET_OPENING.compareTo(buf) == 0)
                            numberOfOpenedBrackets++;
                        else if(BRACKET_CLOSING.compareTo(buf) == 0)
                            numberOfClosedBrackets++;
                        
                        propertyTokens.add(buf);
                        lastBuf = buf;
                        
                    }    
                }
                // A trailing sign would leave an entry without a property; otherwise the last
                // entry is completed here, since no further sign closes it.
                if(String.valueOf('+').compareTo(lastBuf) == 0 || String.valueOf('-').compareTo(lastBuf) == 0)
                    throw new InvalidSyntaxException("Invalid char at the end of spec: "+lastBuf);
                else{
                    Property prop = analyzeProperty(propertyTokens);
                    currentSpecToken.setProperty(prop);
                    specTokenList.add(currentSpecToken);
                    return specTokenList;
                }
            }
            else{
                throw new InvalidSyntaxException("Invalid syntax! Coudn't find '+' or '-' at the begining of spec!");
            }
        }
    }
    
    /**
     * Parses one property. Accepted forms are: name; name / type; name / type . details; name / (
     * types ); name . details. Example: a / t . b gives property a with one type t whose detail is
     * property b.
     */
    static Property analyzeProperty(List propertyTokens) throws SpecificationAnalyzeException{
        Property prop = null;

        int numberOfOpenedBrackets = 0;
        int numberOfClosedBrackets = 0;
                
        if(propertyTokens.size() == 0){
            throw new InvalidTokenException("Insufficient number of property tokens! "+propertyTokens.size()+" tokens found!");
        }
        else{
            String currentPropertyToken = (String)propertyTokens.get(0);                        
            // The name may be an identifier, '*' or '!'.
            if(isPropertyNameValid(currentPropertyToken)){
                prop = new Property(currentPropertyToken);
            }
            else{
                throw new InvalidTokenException("Invalid property token! Expected valid property name, found: "+currentPropertyToken);
            }
            
            if(propertyTokens.size() == 1)
                return prop;
            
            currentPropertyToken = (String)propertyTokens.get(1);
            // The second token decides the form: '/' introduces types, '.' introduces details.
            if(SLASH.compareTo(currentPropertyToken) == 0){
                //property_type_details
                
                if(propertyTokens.size() < 3){
                    throw new InvalidTokenException("Insufficient number of property tokens for parsing property type! "+propertyTokens.size()+" tokens found from required min 3!");
                }
                
                currentPropertyToken = (String)propertyTokens.get(2);
                // A single type is appended to the property's existing type list, whereas a
                // bracketed list replaces it through setTypeList.
                if(isTypeNameValid(currentPropertyToken)){ //property_type
                    Type type = new Type(currentPropertyToken);
                    prop.getTypeList().add(type);
                    
                    // Three tokens end the property. Four can never be valid, because '.' must be
                    // followed by at least one detail token, so only five or more reach the
                    // details branch.
                    if(propertyTokens.size() == 3){
                        return prop;
                    }
                    else if(propertyTokens.size() >= 5){//sprawdzenie details                        
                        currentPropertyToken = (String)propertyTokens.get(3);
                        
                        if(PERIOD.compareTo(currentPropertyToken) == 0){
                            IDetail detail = analyzeDetails(propertyTokens.subList(4, propertyTokens.size()));
                            type.setDetail(detail);
                            return prop;
                        }
                        else{
                            throw new InvalidTokenException("Invalid property type token! Expected '.', found: "+currentPropertyToken);
                        }
                    }
                    else{
                        throw new InvalidTokenException("Insufficient number of property tokens for parsing property type details! "+propertyTokens.size()+" tokens found from required min 5!");
                    }                    
                }
                else if(BRACKET_OPENING.compareTo(currentPropertyToken) == 0){
                    // Five is the minimum for name / ( type ). The last token is taken as the
                    // list's closing bracket, and everything between index 3 and it goes to
                    // analyzeTypes; for example, a / ( t1 t2 ) yields types t1 and t2.
                    if(propertyTokens.size() >= 5){
                        
                        currentPropertyToken = (String)propertyTokens.get(propertyTokens.size() - 1);
                        if(BRACKET_CLOSING.compareTo(currentPropertyToken) == 0){
                            List typesList = analyzeTypes(propertyTokens.subList(3, propertyTokens.size()-1));
                            prop.setTypeList(typesList);
                            return prop;
                        }
                        else{
                            throw new InvalidTokenException("Invalid property type list token! Expected ')' at the end of types list, found: "+currentPropertyToken);
                        }
                    }
                    else{
                        throw new InvalidTokenException("Insufficient number of property tokens for parsing property types! "+propertyTokens.size()+" tokens found from required min 5!");
                    }                    
                }
                else{
                    throw new InvalidTokenException("Invalid property token! Expected valid type name or '(', found: "+currentPropertyToken);
                }
            }
            else if(PERIOD.compareTo(currentPropertyToken) == 0){
                if(propertyTokens.size() < 3){
                    throw new InvalidTokenException("Insufficient number of property tokens for parsing property details! "+propertyTokens.size()+" tokens found from required min 3!");
                }
                // Details start right after the '.', and here they attach to the property itself
                // rather than to a type.
                IDetail detail = analyzeDetails(propertyTokens.subList(2, propertyTokens.size()));
                prop.setDetail(detail);
                return prop;
            }
            else{
                throw new InvalidTokenException("Invalid property token! Expected '/' or '.', found: "+currentPropertyToken);
            }
        }
        
    }
    
    /**
     * Parses the inside of a bracketed type list: type names written one after another, each
     * optionally followed by '.' and then either a bracketed spec list or a property chain as its
     * detail. Example: t1 . b / u t2 gives t1 with detail b / u, then t2 with no detail.
     */
    static List analyzeTypes(List typesTokens) throws SpecificationAnalyzeException{
        if(typesTokens == null || typesTokens.size() == 0){
            throw new InvalidTokenException("Invalid property's type list token! 0 tokens found!");
        }
        else{
            List typesList = new ArrayList();
            int index = 0;
            // index always points at the next expected type name, and each branch below advances
            // it past everything it consumed.
            while(index < typesTokens.size()){
                String currentTypeToken = (String)typesTokens.get(index);
                if(isTypeNameValid(currentTypeToken)){
                    Type type = new Type(currentTypeToken);
                    typesList.add(type);
                    index++;
                    // A type not followed by '.' is complete; the next iteration then requires
                    // another type name and rejects anything else.
                    if(index < typesTokens.size()){
                        currentTypeToken = (String)typesTokens.get(index);
                        if(PERIOD.compareTo(currentTypeToken) == 0){
                            index++;
                            if(index < typesTokens.size()){
                                if(BRACKET_OPENING.compareTo((String)typesTokens.get(index)) == 0){
                                    // The detail slice keeps both brackets, because analyzeDetails
                                    // expects a spec list to start with '(' and end with ')'.
                                    int indexOfClosingBracket = findIndexOfClosingBracket(index, typesTokens);
                                    if(indexOfClosingBracket != -1){
                                        IDetail detail = analyzeDetails(typesTokens.subList(index, indexOfClosingBracket+1));
                                        type.setDetail(detail);
                                        index = indexOfClosingBracket + 1;
                                    }                                    
                                    else
                                        throw new InvalidTokenException("Invalid property's type list details token! Couldn't find '"+BRACKET_CLOSING+"' token!");
                                }
                                else if(isPropertyNameValid((String)typesTokens.get(index))){
                                    // The property chain ends just before the next type name,
                                    // found by findIndexEndOfProperty, and that inclusive slice is
                                    // parsed as a property detail.
                                    int indexEndOfProperty = findIndexEndOfProperty(index, typesTokens);
                                    if(indexEndOfProperty != -1){
                                        IDetail detail = analyzeDetails(typesTokens.subList(index, indexEndOfProperty+1));
                                        type.setDetail(detail);
                                        index = indexEndOfProperty + 1;
                                    }
                                    else
                                        throw new InvalidTokenException("Invalid property's type list details token! Couldn't find end of property chain!");
                                }
                                else{
                                    throw new InvalidTokenException("Invalid property's type list details token! Expected '(' or valid propery name, found "+currentTypeToken);
                                }
                            }
                            else{
                                throw new InvalidTokenException("Invalid property's type list details token! Expected '(' or valid property name, found no token!");
                            }
                            
                        }                        
                    }                    
                }
                else{
                    throw new InvalidTokenException("Invalid property's type list token! Expected valid type name, found "+currentTypeToken);                    
                }                
            }
            return typesList;
        }
    }
    
    /**
     * Given the index of a '(', returns the index of its matching ')' by counting nested pairs
     * after it, or -1 if there is none or the '(' is last. Example: in ( + a . ( + b ) ) starting
     * at 0, the ')' at 7 raises the closed count to match the one inner '(', and the ')' at 8 is
     * returned.
     */
    private static int findIndexOfClosingBracket(int startIndex, List typesTokens){
        int numberOfOpenedBrackets = 0;
        int numberOfClosedBrackets = 0;
        
        startIndex++;
        
        if(startIndex >= typesTokens.size())
            return -1;
                            
        for(int i=startIndex; i<typesTokens.size(); i++){
            String checkToken = (String)typesTokens.get(i);
                                        
            if(BRACKET_OPENING.compareTo(checkToken) == 0)
                numberOfOpenedBrackets++;
            else if(BRACKET_CLOSING.compareTo(checkToken) == 0){
                if(numberOfOpenedBrackets == numberOfClosedBrackets){
                    return i;
                }
                else
                    numberOfClosedBrackets++;
            }                                            
        }
        return -1;
    }
    
    /**
     * Given the index of a property name inside a type list, returns the last index of that
     * property's chain. A type name marks the next list item when, at balanced depth, it directly
     * follows a name-like token or ')'; inside a chain, names follow '/' or '.'. Returns -1 if
     * closing brackets outnumber opening ones at such a point, and the list's last index if no
     * boundary is found.
     */
    private static int findIndexEndOfProperty(int startIndex, List typesTokens){        
        int numberOfOpenedBrackets = 0;
        int numberOfClosedBrackets = 0;
        // The seed value passes isPropertyNameValid, so an identifier directly after the starting
        // property name already counts as the next type, and the chain is that one token.
        String previousToken = "initialPropertyName";
        
        startIndex++;
        
        // A property name at the end of the list is a chain of one token.
        if(startIndex >= typesTokens.size())
            return startIndex-1;
        else{                                    
            int i;
            for(i=startIndex; i<typesTokens.size(); i++){
                String checkToken= (String)typesTokens.get(i);                
                if(isTypeNameValid(checkToken)){ //jesli token identyfikuje typ to oczyw. byl juz nazwa propertisa
                    if(isPropertyNameValid(previousToken) || BRACKET_CLOSING.compareTo(previousToken) == 0){//jesli poprzedni token tez identyfikuje prop.                                        
                        if(numberOfOpenedBrackets == numberOfClosedBrackets)
                            return i-1;
                        else if(numberOfOpenedBrackets < numberOfClosedBrackets)
                            return -1;
                    }
                    
                }
                else if(BRACKET_OPENING.compareTo(checkToken)==0)
                    numberOfOpenedBrackets++;
                else if(BRACKET_CLOSING.compareTo(checkToken)==0)
                    numberOfClosedBrackets++;                
                previousToken = checkToken;
            }
            return i-1;
        }
    }
    
    /**
     * Parses a detail. Tokens beginning with a property name become a Property through
     * analyzeProperty; otherwise they must be wrapped in brackets, and their inside is parsed as a
     * nested signed list. For example, ( + a - b ) becomes a SpecList of +a and -b.
     */
    static IDetail analyzeDetails(List detailsTokens) throws SpecificationAnalyzeException{        
        IDetail detail = null;
        
        if(detailsTokens.size() < 1)
            throw new InvalidTokenException("Insufficient number of details tokens! "+detailsTokens.size()+" tokens found from required min 1!");
        else{
            String currentDetailsToken = (String)detailsTokens.get(0);
            if(isPropertyNameValid(currentDetailsToken)){ //valid property name so we have to analyze property
                detail = analyzeProperty(detailsTokens);
            }
            else{//process SpecList
                currentDetailsToken = (String)detailsTokens.get(0);
                if(BRACKET_OPENING.compareTo(currentDetailsToken) == 0){
                    if(BRACKET_CLOSING.compareTo((String)detailsTokens.get(detailsTokens.size()-1)) == 0){
                        // Brackets are stripped before the nested parse, and with isRootSpec false
                        // an empty pair of brackets throws instead of returning null.
                        List specList = analyzeSpec(detailsTokens.subList(1, detailsTokens.size()-1), false);
                        detail = new SpecList(specList);
                        
                    }
                    else{
                        throw new InvalidTokenException("Invalid detail token! Expected '"+BRACKET_CLOSING+"', found: "+(String)detailsTokens.get(detailsTokens.size()-1));
                    }
                }
                else{
                    throw new InvalidTokenException("Invalid detail token! Expected '(', found: "+currentDetailsToken);
                }
            }
        }
        return detail;
    }
    
    /**
     * '*' and '!' are accepted as property names but never as type names.
     */
    static boolean isPropertyNameValid(String propertyName){
        return (isStringValidToken(propertyName) || ASTERISK.compareTo(propertyName)==0 || EXCLAMATION.compareTo(propertyName)==0);
    }
    static boolean isTypeNameValid(String typeName){
        return isStringValidToken(typeName);
    }
    
    /**
     * String is valid token iff begins with alphabetic char and continues with alphanumeric or underscore chars
     * @param token
     * @return 
     */
    static boolean isStringValidToken(String token){ 
        // String.matches requires the whole token to match, so a name with a trailing symbol such
        // as "a." is rejected.
        return token.matches("[a-zA-Z][a-zA-Z_0-9]*");
    }
    
    /**
     * Linear scan over the eight accepted symbols.
     */
    static boolean isCharValidToken(char token){
        for(int i=0; i<VALID_TOKENS.length; i++){
            if(VALID_TOKENS[i] == token)
                return true;
        }
        return false;
    }
    
    /**
     * Rewrites a detail so that everything under it is negated, mutating the objects it is given.
     * A bare Property has its own detail and its types' details rewritten, then is wrapped as a
     * one-entry SpecList flagged '-'; for example, property b becomes ( - b ). A SpecList has each
     * entry's flag set to '-' in place, and their property and type details rewritten the same
     * way. Null yields null.
     */
    private static SpecList normalizeNegDetail(IDetail detail){
        if(detail == null)
            return null;
        if(detail instanceof Property){            
            List specList = new ArrayList();
            ((Property)detail).setDetail(normalizeNegDetail(((Property)detail).getDetail()));            
            
            int typeListSize = ((Property)detail).getTypeList().size();
            if(typeListSize > 0){
                for(int i=0; i<typeListSize; i++){
                    Type currentType = (Type)((Property)detail).getTypeList().get(i);
                    if(currentType.getDetail() != null){
                        currentType.setDetail(normalizeNegDetail(currentType.getDetail()));                        
                    }
                }
            }
            Spec newSpec = new Spec('-',(Property)detail);
            specList.add(newSpec);
            return new SpecList(specList);
            
        }
        else if(detail instanceof SpecList){
            // A SpecList holding a null list yields null, so the detail is dropped.
            List specList = ((SpecList)detail).getSpecs();
            if(specList == null)
                return null;
            
            for(int i=0; i<specList.size(); i++){
                Spec currentSpec = (Spec)specList.get(i);
                currentSpec.setFlag('-');
                Property currentProp = currentSpec.getProperty();
                if(currentProp != null){
                    currentProp.setDetail(normalizeNegDetail(currentProp.getDetail()));
                    for(int j=0; j<currentProp.getTypeList().size(); j++){
                        Type currentType = (Type)currentProp.getTypeList().get(j);
                        currentType.setDetail(normalizeNegDetail(currentType.getDetail()));
                    }
                }
            }                        
            return new SpecList(specList);
        }
        else 
            throw new RuntimeException("Invalid istance of IDetail interface!");
    }  
    
    /**
     * Applies normalizeNegDetail to the property detail of each top-level '-' entry and leaves '+'
     * entries as they are. Entries are changed in place and the same list is returned; null input,
     * which analyzeRootSpec gives for empty input, returns null.
     */
    protected static List normalyzeSpecification(List sourceSpecList)      {
        List resultSpecList = new ArrayList();
        if(sourceSpecList == null)
            return null;
        for(Iterator sourceIt=sourceSpecList.iterator(); sourceIt.hasNext();){
            Spec sourceSpec = (Spec)sourceIt.next();
            if(sourceSpec.getFlag() == '-'){
                Property sourceProp = sourceSpec.getProperty();
                sourceProp.setDetail(normalizeNegDetail(sourceProp.getDetail()));               
            }
        }
        resultSpecList = sourceSpecList;
        return resultSpecList;        
    }
    
            
    IDetail mergeSpecList(IDetail detail){
        return null;
    }
    
    /**
     * Full pipeline of tokenizing, grouping into signed entries, then normalizing negation; blank
     * input yields null.
     */
    public static List parseToNormalizedSpecList(String specString) throws SpecificationAnalyzeException{
        List tokensList = analyzeLex(specString);
        List specList = analyzeRootSpec(tokensList);        
        return normalyzeSpecification(specList);
    }
    
    /**
     * Same pipeline without normalization, so '-' entries keep their details as written.
     */
    public static List parseToNotNormalizedSpecList(String specString) throws SpecificationAnalyzeException{
        List tokensList = analyzeLex(specString);
        return analyzeRootSpec(tokensList);                
    }
}
