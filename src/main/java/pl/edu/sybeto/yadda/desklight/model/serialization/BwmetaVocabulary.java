/*
 * Holds the tag and attribute names that BwmetaExporter writes. E_ constants are passed to
 * addElement and A_ constants to addAttribute, and AV_YES is the only fixed attribute value.
 * Because this is a package-private interface, its fields are implicitly public static final and
 * visible only within the serialization package. Changing a string here changes the exported XML
 * for every record that uses it.
 */
package pl.edu.sybeto.yadda.desklight.model.serialization;

/**
 * Some element and attribute constants share a string: E_ID and A_ID are both id, and
 * E_HIERARCHYCLASS equals A_HIERARCHYCLASS. They stay separate because one names a tag and the
 * other an attribute.
 */
interface BwmetaVocabulary {
	public static final String A_ID = "id";
	public static final String A_VERSION = "version";

	public static final String E_NAME = "name";

	public static final String E_DESCRIPTION = "description";

	public static final String A_LANG = "lang";

	public static final String A_DEFAULT = "default";

	/**
	 * Used both for default=yes on the first localized value and for remote=yes on remote files.
	 */
	public static final String AV_YES = "yes";

	public static final String E_ATTRIBUTE = "attribute";

	public static final String A_KEY = "key";

	public static final String A_VALUE = "value";

	public static final String E_ADDRESS = "address";

	public static final String A_COUNTRY = "country";

	public static final String A_CITY = "city";

	public static final String A_STREET = "street";

	public static final String A_POST = "post";

	public static final String A_POSTCODE = "post-code";

	public static final String E_CONTACT = "contact";

	public static final String A_TYPE = "type";

	public static final String E_PERSON = "person";

	public static final String A_FIRSTNAME = "firstName";

	public static final String A_MIDDLENAMES = "middleNames";

	/**
	 * The constant is named for the last name, but the attribute written is surname.
	 */
	public static final String A_LASTNAME = "surname";

	public static final String A_PEDIGREE = "pedigree";

	public static final String E_INSTITUTION = "institution";

	public static final String A_PARTOF = "partof";

	public static final String A_ROLE = "role";

	public static final String E_IDCLASS = "id-class";

	public static final String A_CLASS = "class";

	public static final String A_OWNER = "owner";

	public static final String E_FORMATTING = "formatting";

	public static final String E_LEVEL = "level";

	public static final String A_PARENT = "parent";

	public static final String A_HIERARCHYCLASS = "hierarchy-class";

	public static final String E_HIERARCHYCLASS = "hierarchy-class";

	public static final String E_ELEMENT = "element";

	public static final String A_LANGS = "langs";

	public static final String E_NOTE = "note";

	public static final String E_ID = "id";

	/**
	 * Content entries are written under the plural tag contents, while fulltexts use the singular
	 * fulltext.
	 */
	public static final String E_CONTENT = "contents";
	public static final String E_FULLTEXT = "fulltext";

	public static final String A_INDEX = "index";

	public static final String E_LOCATION = "location";

	public static final String A_NAME = "name";

	public static final String A_LICENSES = "licenses";

	public static final String E_LOCALISATION = "localisation";

	public static final String A_REMOTE = "remote";

	public static final String E_FORMAT = "format";

	public static final String A_SIZE = "size";

	public static final String E_SIGNATURE = "signature";

	public static final String E_CONTRIBUTOR = "contributor";

	public static final String A_TITLE = "title";

	public static final String E_INSTITUTIONREF = "institution-ref";

	public static final String E_PERSONREF = "person-ref";

	public static final String A_REF = "ref";

	public static final String E_AFFILIATION = "affiliation";

	public static final String E_KEYWORDS = "keywords";

	/**
	 * Each keyword is written as a single-letter k element inside keywords.
	 */
	public static final String E_KEYWORD = "k";

	public static final String E_DATE = "date";

	public static final String E_HIERARCHY = "hierarchy";

	public static final String A_LEVEL = "level";

	public static final String E_RANGE = "range";

	public static final String E_POSITION = "position";

	public static final String A_RANGE_FROM = "from";

	public static final String A_RANGE_TO = "to";

	public static final String E_ELEMENTREF = "element-ref";

	public static final String E_REFERENCES = "references";

	public static final String E_CITE = "cite";

	public static final String A_TEXT = "text";

	public static final String A_URL = "url";

	public static final String E_CATEGORIES = "categories";

	public static final String A_IDS = "ids";

	public static final String E_RELATIONS = "relations";

}
