/*
 * Export settings held as a map, with a fixed table of defaults. getCfg serves only parameters
 * listed in CONFIG: for a listed name it returns the map's value when the key is present, and the
 * table default otherwise.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import java.util.HashMap;
import java.util.Map;

public class BaztechExportConfiguration extends HashMap<Object, Object> {


	private static final long	serialVersionUID	= 4186297686018691851L;

	
	public static final String PARAM_ARTICLE_CONTENTS_LIST =  "article.contents.list";
	public static final String PARAM_BAZTECH_IMPORT =  "baztech.import";
	public static final String PARAM_CONTENT_CSV =  "content.csv";
	public static final String PARAM_CONTENT_DELIMITER =  "content.delimiter";
	public static final String PARAM_CONTENT_PREFIX =  "content.prefix";
	public static final String PARAM_CONTINUATIONS_CSV =  "continuations.csv";
	public static final String PARAM_CONTINUATIONS_DELIMITER =  "continuations.delimiter";
	public static final String PARAM_DBPASS =  "dataSource.password";
	public static final String PARAM_DBURL =  "dataSource.url";
	public static final String PARAM_DBUSER =  "dataSource.username";
	public static final String PARAM_DTD_STRING =  "dtd.string";
	public static final String PARAM_FLUSH_SIZE =  "flush.size";
	public static final String PARAM_IMAGE_BASE_URL =  "image.base.url";
	public static final String PARAM_JOURNAL_CONTENTS_LIST =  "journal.contents.list";
	public static final String PARAM_JOURNALS_FILTER =  "journals.filter";
	public static final String PARAM_OUTPUT_PREFIX =  "output.prefix";
	public static final String PARAM_PAPERS_FILTER =  "papers.filter";
	public static final String PARAM_CITATIONS_PATH = "citations.path";
	public static final String PARAM_LANGUAGE_UNCERTAINTY_TRESHOLD = "language.uncertainty.treshold";
	public static final String PARAM_PUBLISHER_INSTITUTION_ONLY = "publisher.institution";
	public static final String PARAM_JOURNALS_WITH_LOCAL_CONTENT_CSV = "journalsWithLocalContent.csv";
	public static final String PARAM_JOURNALS_WITH_LOCAL_CONTENT_DELIMITER = "journalsWithLocalContent.delimiter";
	public static final String PARAM_REMOTE_CONTENT_CSV = "remote.content.csv";

	/**
	 * Rows pair a parameter name with its default; a null default, as for the database url, user
	 * and password and the CSV paths, means getCfg gives null unless the value is supplied.
	 * Numbers such as the flush size are kept as strings.
	 */
	public static final String[][] CONFIG = {
		{PARAM_ARTICLE_CONTENTS_LIST,	"article-contents.lst"},
		{PARAM_BAZTECH_IMPORT,	"bwmeta1.element.element-baztech-import"},
		{PARAM_CONTENT_CSV,	null},
		{PARAM_CONTENT_DELIMITER,	","},
		{PARAM_CONTENT_PREFIX,	"./"},
		{PARAM_CONTINUATIONS_CSV,	null},
		{PARAM_CONTINUATIONS_DELIMITER,	","},
		{PARAM_DBPASS,	null},
		{PARAM_DBURL,	null},
		{PARAM_DBUSER,	null},
		{PARAM_DTD_STRING,	""},
		{PARAM_FLUSH_SIZE, "1000"},
		{PARAM_IMAGE_BASE_URL,	"http://images.example/pictures/"},
		{PARAM_JOURNAL_CONTENTS_LIST,	"journal-contents.lst"},
		{PARAM_JOURNALS_FILTER,	""},
		{PARAM_OUTPUT_PREFIX,	"baztech-"},
		{PARAM_PAPERS_FILTER,	""},
		{PARAM_CITATIONS_PATH,	""},
		{PARAM_LANGUAGE_UNCERTAINTY_TRESHOLD,	""},
		{PARAM_PUBLISHER_INSTITUTION_ONLY, "false"},
		{PARAM_JOURNALS_WITH_LOCAL_CONTENT_CSV,	null},
		{PARAM_JOURNALS_WITH_LOCAL_CONTENT_DELIMITER,	","},
		{PARAM_REMOTE_CONTENT_CSV,	null}
	};
	
	public BaztechExportConfiguration() {
		super();
	}
	
	/**
	 * Entries are copied from the given map; getCfg finds them only under String keys equal to the
	 * parameter names.
	 */
	public BaztechExportConfiguration(Map<Object,Object> properties) {
		super(properties);
	}

	public String getCfg(String param) {
		for (String[] cfg : CONFIG) {
			if (cfg[0].equals(param)) {
				// containsKey, not a null check, decides here, so an entry set to null overrides
				// the default; the value is cast to String, and a non-String value throws
				// ClassCastException.
				if (containsKey(param))
					return (String)get(param);
				return cfg[1];
			}
		}
		// Reached for names absent from CONFIG, even when the map itself holds such a key.
		return null;
	}
	
}
