/*
 * A localized name with a default flag. equals matches on exact language and whitespace-trimmed
 * content and ignores isDefault; clone copies all three fields.
 */
package pl.edu.sybeto.yadda.imports;

public class Name extends Localized {
	
	public boolean isDefault = false;
	
	public Name(String content, String lang){
		super(content, lang);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Name))
			return false;
		Name n = (Name) obj;
		
		if (!lang.equals(n.lang))
			return false;
		
		return (content.trim().equals(n.content.trim()));
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException{
		Name n = new Name(this.content, this.lang);
		n.isDefault = this.isDefault;
		
		return n;
	}

}
