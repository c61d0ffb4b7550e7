/*
 * Gathers the repeated segments of one record (authors, persons and two kinds of keywords) into
 * sets keyed by ColumnsNames constants. process runs a single query that left-joins t001 to t100,
 * t801 and t980, and maps each result row to a flat map of cleaned strings. It then turns each row
 * into an author, a person and keywords, and the sets drop repeats. createAuthor and createPerson
 * return null for rows lacking any name part, so such rows add nothing.
 */
package pl.edu.sybeto.yadda.imports.ekon.processors;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

import pl.edu.sybeto.yadda.imports.ekon.creators.CommonElements;
import pl.edu.sybeto.yadda.imports.ekon.mappings.AuthorT100;
import pl.edu.sybeto.yadda.imports.ekon.mappings.PersonT801;

/**
 * Extracts information from various SQL tables for repeated metadata segments.
 * <p>
 * For examples: <t100>, <t801>...
 */
public class MultipleDataProcessor implements TablesProcessor {

	private final static Logger log = 
		LoggerFactory.getLogger(MultipleDataProcessor.class);	
    
	@Override
	public HashMap process(final String num, JdbcTemplate template) {

		// Joining three child tables at once yields every combination of their rows: 2 authors, 3
		// persons and 1 keyword give 6 rows, with each author appearing three times, and the sets
		// below collapse these repeats. With no child rows at all, the left joins still return one
		// row of nulls. new Integer(num) throws NumberFormatException when num is not a decimal
		// integer.
		List<HashMap<String, String>> data = template.query("SELECT t001.numer ,"
				+
				// t100
				" t100.nazwisko, t100.imie, t100.nazwa2, t100.afil, "
				+
				// t801
				" t801.nazwisko, t801.imie, t801.nazwisko2, t801.imie2,"
				+
				// t980
				" t980.sl_kl, t980.keyword"
				+ " FROM t001"
				+
				// t100
				" LEFT JOIN t100 ON t001.numer=t100.numer"
				+
				// t801
				" LEFT JOIN t801 ON t001.numer=t801.numer"
				+
				// t980
				" LEFT JOIN t980 ON t001.numer=t980.numer"
				+ " WHERE t001.numer = ?", new Object[] { new Integer(num) }, new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

						// The column indexes follow the SELECT order, so editing the column list
						// means renumbering these calls; column 1, the record number, is not
						// stored.
						HashMap<String, String> row = new HashMap<String, String>();
						row.put(ColumnsNames.t100_nazwisko, SingleDataProcessor.fixString(rs.getString(2)));
						row.put(ColumnsNames.t100_imie, SingleDataProcessor.fixString(rs.getString(3)));
						row.put(ColumnsNames.t100_nazwa2, SingleDataProcessor.fixString(rs.getString(4)));
						row.put(ColumnsNames.t100_afil, SingleDataProcessor.fixString(rs.getString(5)));
						row.put(ColumnsNames.t801_nazwisko, SingleDataProcessor.fixString(rs.getString(6)));
						row.put(ColumnsNames.t801_imie, SingleDataProcessor.fixString(rs.getString(7)));
						row.put(ColumnsNames.t801_nazwisko2, SingleDataProcessor.fixString(rs.getString(8)));
						row.put(ColumnsNames.t801_imie2, SingleDataProcessor.fixString(rs.getString(9)));
						row.put(ColumnsNames.t980_sl_kl, SingleDataProcessor.fixString(rs.getString(10)));
						row.put(ColumnsNames.t980_keyword, SingleDataProcessor.fixString(rs.getString(11)));
						return row;
					}
				});

		HashMap<String,String> singleData = new HashMap<String, String>();
		
		HashSet<String> keywords = new HashSet<String>();
		HashSet<String> sl_kl = new HashSet<String>();
		HashSet<AuthorT100> authors = new HashSet<AuthorT100>();
		HashSet<PersonT801> persons = new HashSet<PersonT801>();

		// Each row may contribute one author, one person and up to two keywords, and the rows are
		// handled independently.
		for (HashMap<String,String> row : data) {
			// authors
			AuthorT100 author = createAuthor(row);
			// AuthorT100 equality ignores affiliation, so when the same name appears with
			// different affiliations, only the first is kept.
			if (author!=null) {
				authors.add(author);
			}
			
			// persons
			PersonT801 person = createPerson(row);
			if (person!=null) {
				persons.add(person);
			}

			// keywords
			String keypl = row.get(ColumnsNames.t980_sl_kl);
			// Empty values, including the nulls from unmatched left joins, are skipped.
			if (CommonElements.notNullEmpty(keypl)) {
				sl_kl.add(keypl);
			}
			String key = row.get(ColumnsNames.t980_keyword);
			if (CommonElements.notNullEmpty(key)) {
				keywords.add(key);
			}
		}

		// All four keys are always present, with empty sets when the record has no such segments.
		HashMap<String, HashSet> multipleData = new HashMap<String, HashSet>();
		multipleData.put(ColumnsNames.t100, authors);
		multipleData.put(ColumnsNames.t801, persons);
		multipleData.put(ColumnsNames.t980_sl_kl, sl_kl);
		multipleData.put(ColumnsNames.t980_keyword, keywords);
		

		return multipleData;
	}

	private AuthorT100 createAuthor(HashMap<String, String> row) {
		AuthorT100 author = null;
		
		String nazwisko = row.get(ColumnsNames.t100_nazwisko);
		String imie = row.get(ColumnsNames.t100_imie);
		String nazwa2 = row.get(ColumnsNames.t100_nazwa2);
		String afil = row.get(ColumnsNames.t100_afil);
		
		// An affiliation alone does not make an author; at least one name part must pass
		// notNullEmpty.
		if (CommonElements.notNullEmpty(nazwisko) ||
				CommonElements.notNullEmpty(nazwa2) ||
						CommonElements.notNullEmpty(imie)) {
			author = new AuthorT100(nazwisko, imie, nazwa2, afil);
		}
		return author;
	}

	private PersonT801 createPerson(HashMap<String, String> row) {
		PersonT801 person = null;
		
		String nazwisko = row.get(ColumnsNames.t801_nazwisko);
		String imie = row.get(ColumnsNames.t801_imie);
		String nazwisko2 = row.get(ColumnsNames.t801_nazwisko2);
		String imie2 = row.get(ColumnsNames.t801_imie2);
		
		// Any one of the four name fields is enough to create a person.
		if (CommonElements.notNullEmpty(nazwisko) ||
				CommonElements.notNullEmpty(imie) ||
						CommonElements.notNullEmpty(nazwisko2) ||
								CommonElements.notNullEmpty(imie2)) {
			person = new PersonT801(nazwisko, imie, nazwisko2, imie2);
		}
		return person;
	}


}
