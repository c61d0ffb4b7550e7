/*
 * Loads the non-repeated fields of one record into a flat map keyed by ColumnsNames constants.
 * process left-joins t001 with the language, title, abstract and link tables, and fixString strips
 * certain control characters from every column. Each row map then passes through
 * NamesParser.parseNum and then parseJournalName. fixString is public and static, and
 * MultipleDataProcessor also applies it to its columns.
 */
package pl.edu.sybeto.yadda.imports.ekon.processors;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

import pl.edu.sybeto.yadda.imports.ekon.mappings.NamesParser;

/**
 * Implements TablesProcessor for fields expected to have one value per record.
 */
public class SingleDataProcessor implements TablesProcessor {

	private final static Logger log = LoggerFactory.getLogger(SingleDataProcessor.class);
	
	// removes control characters from the source data
	public static String fixString(String s) {
		// A null stays null, so missing left-join columns pass through unchanged.
		if (s ==null) {
			return null;
		}
		// replaceAll takes a regular expression, but none of these control characters is a regex
		// metacharacter, so each call removes every occurrence literally. The five passes run in
		// sequence over the string.
		return s.replaceAll(""+(char)(31), "")
                        .replaceAll(""+(char)(28), "")
                        .replaceAll(""+(char)(24), "")
                        .replaceAll(""+(char)(2), "")
                        .replaceAll(""+(char)(8), "");
    }
    
    
    @Override
	public HashMap<String, String> process(final String num, JdbcTemplate template) {
		
    	// Any child table holding several rows for the number multiplies the result rows, and only
    	// the first row is kept below. new Integer(num) throws NumberFormatException for a
    	// non-numeric num.
    	List<HashMap<String, String>> data = template.query("select t001.numer, "
						+ // t040
				"t040.jezyk, "
						+ // t240
				"t240.dodatek, t240.num, t240.rok, t240.strony, "
						+ "t240.tyt_dod, t240.tyt_old, "
						+ "t240.tyt_rown, t240.tytul, t240.vol, "
						+ // t245_2
				"t245_2.dodatek, t245_2.tyt_rown, t245_2.tytul, "
						+ // t245
				"t245.dodatek, t245.tyt_rown, t245.tytul, "
						+ // t999
				"t999.abstract, t999.abstrakt, "
						+ // t400
				"t400.link, "
						+ // t001
				"t001.nazwa_bazy "
						+ "from " +
						" t001"
						+ " left join" 
						+ " t040 on t040.numer=t001.numer" 
						+ " left join"
						+ " t240 on t240.numer=t001.numer" 
						+ " left join"
						+ " t245 on t245.numer=t001.numer"
						+ " left join" 
						+ " t245_2 on t245_2.numer=t001.numer"
						+ " left join" 
						+ " t999 on t999.numer=t001.numer"
						+ " left join" 
						+ " t400 on t400.numer=t001.numer"
						+ " where t001.numer = ? "
						+ "", new Object[] { new Integer(num) }, new RowMapper() {

					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

						// Indexes 1 to 21 mirror the SELECT order exactly, so reordering the
						// column list requires updating every index here.
						HashMap<String, String> sData = new HashMap<String, String>();
						
						sData.put(ColumnsNames.t001_numer, fixString(rs.getString(1)));

						sData.put(ColumnsNames.t040_jezyk, fixString(rs.getString(2)));
						sData.put(ColumnsNames.t240_dodatek, fixString(rs.getString(3)));
						sData.put(ColumnsNames.t240_num, fixString(rs.getString(4)));
						sData.put(ColumnsNames.t240_rok, fixString(rs.getString(5)));
						sData.put(ColumnsNames.t240_strony, fixString(rs.getString(6)));
						sData.put(ColumnsNames.t240_tyt_dod, fixString(rs.getString(7)));
						sData.put(ColumnsNames.t240_tyt_old, fixString(rs.getString(8)));
						sData.put(ColumnsNames.t240_tyt_rown, fixString(rs.getString(9)));
						sData.put(ColumnsNames.t240_tytul, fixString(rs.getString(10)));
						sData.put(ColumnsNames.t240_vol, fixString(rs.getString(11)));

						sData.put(ColumnsNames.t245_2_dodatek, fixString(rs.getString(12)));
						sData.put(ColumnsNames.t245_2_tyt_rown, fixString(rs.getString(13)));
						sData.put(ColumnsNames.t245_2_tytul, fixString(rs.getString(14)));

						sData.put(ColumnsNames.t245_dodatek, fixString(rs.getString(15)));
						sData.put(ColumnsNames.t245_tyt_rown, fixString(rs.getString(16)));
						sData.put(ColumnsNames.t245_tytul, fixString(rs.getString(17)));

						sData.put(ColumnsNames.t999_abstract, fixString(rs.getString(18)));
						sData.put(ColumnsNames.t999_abstrakt, fixString(rs.getString(19)));

						sData.put(ColumnsNames.t400_link, fixString(rs.getString(20)));
						
						sData.put(ColumnsNames.t001_nazwa_bazy, fixString(rs.getString(21)));
						
						// Each parser returns the map used afterwards, so parseJournalName sees
						// whatever parseNum produced.
						sData = NamesParser.parseNum(sData);
						sData = NamesParser.parseJournalName(sData);
						
						return sData;
					}
				});
		
		
		// A row count other than one is only logged, and the first row (or an empty map if none) is returned.
		if (data.size()!=1) {
			log.warn("Element: " + num + " has no ( or more then one) title");
		}
		return data.isEmpty() ? new HashMap<String, String>() : data.get(0);
	}


}
