/*
 * Collects the string keys under which the table processors store column values in their result
 * maps, and under which the creators read them back. Most keys follow the table_column pattern of
 * the SELECT lists. The keys t100 and t801 name the author and person sets in the repeated-segment
 * map. The parsed_ keys hold values that match no column of either query.
 */
package pl.edu.sybeto.yadda.imports.ekon.processors;

/**
 * Contains concrete names of columns from various SQL tables.
 * <p>
 * Each name has format: 
 * <code>table name</code> + "_" + <code>column name</code>.
 * */
public class ColumnsNames {
    /** from t001 */
  	public static final String t001_numer = "t001_numer";
  	/**
  	 * SeriesCreator.hasSeries compares this value with "zeszyty" to decide whether a record gets a
  	 * series.
  	 */
  	public static final String t001_nazwa_bazy = "t001_nazwa_bazy";
  	/** from t040 */
  	public static final String t040_jezyk = "t040_jezyk";
  	/** from t240 */
  	
	public static final String t240_tytul = "t240_tytul";
	public static final String t240_tyt_old = "t240_tyt_old";
	public static final String t240_vol = "t240_vol";
	public static final String t240_rok = "t240_rok";
	public static final String t240_num = "t240_num";
	public static final String t240_strony = "t240_strony";
	public static final String t240_dodatek = "t240_dodatek";
	/**
	 * Supplies the series name in SeriesCreator.
	 */
	public static final String t240_tyt_dod = "t240_tyt_dod";
	public static final String t240_tyt_rown = "t240_tyt_rown";
	
	/** from t245 */
	public static final String t245_tytul = "t245_tytul";
	public static final String t245_dodatek = "t245_dodatek";
	public static final String t245_tyt_rown = "t245_tyt_rown";
	
	/** from t245_2 */
	public static final String t245_2_tytul = "t245_2_tytul";
	public static final String t245_2_dodatek = "t245_2_dodatek";
	public static final String t245_2_tyt_rown = "t245_2_tyt_rown";
	
	/** from t400 and t999 */
	public static final String t400_link = "t_400_link";
	public static final String t999_abstrakt = "t999_abstrakt";
	public static final String t999_abstract = "t999_abstract";
	
	/**
	 * These are the keys of the AuthorT100 and PersonT801 sets built by MultipleDataProcessor.
	 */
	public static final String t100 = "t100";
	public static final String t801 = "t801";
	
	/** from t100 - author */
	public static final String t100_nazwisko ="t100_nazwisko"; 
	public static final String t100_imie ="t100_imie";
	public static final String t100_afil ="t100_afil";
	public static final String t100_nazwa2 ="t100_nazwa2";
	
	/** from t801 - person */
	public static final String t801_nazwisko = "t801_nazwisko";
	public static final String t801_imie = "t801_imie";
	public static final String t801_nazwisko2 = "t801_nazwisko2";
	public static final String t801_imie2 = "t801_imie2";
	
	/** from t980 */
	public static final String t980_sl_kl = "t980_sl_kl";
	/**
	 * Used both as a row key and as the key of the keyword set in the repeated-segment map.
	 */
	public static final String t980_keyword = "t980_keyword";
	
	// parsed data
	public static final String parsed_year = "parsed_year";
	/**
	 * VolumeCreator reads this for the volume name, as YearCreator reads parsed_year.
	 */
	public static final String parsed_volume = "parsed_volume";
	public static final String parsed_number = "parsed_number";
	public static final String parsed_journal_name = "parsed_journal_name";
}
