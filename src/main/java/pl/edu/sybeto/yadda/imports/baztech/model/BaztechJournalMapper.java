/*
 * Turns one journal row into a BaztechJournal for Spring JDBC, reading each value by column name;
 * only the title is cleaned, and the rest are copied as returned.
 */
package pl.edu.sybeto.yadda.imports.baztech.model;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class BaztechJournalMapper implements RowMapper {
	
	
	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		BaztechJournal ret = new BaztechJournal();
		// getInt gives 0 when CZAS_ID is SQL NULL.
		ret.id = rs.getInt("CZAS_ID");
		
		ret.title = rs.getString("F01");
		if (ret.title != null) {
			// Only the space character is matched, so "A  B   C" becomes "A B C" while tabs stay.
			ret.title = ret.title.replaceAll("[ ][ ]+", " ");
		}
		ret.shortTitle = rs.getString("F02");
		ret.publisher = rs.getString("F05");
		ret.publisherAddr = rs.getString("F06");
		ret.issn = rs.getString("F08");
		ret.frequency = rs.getString("F09");
		ret.www = rs.getString("F07");
		
		ret.email = rs.getString("F70");
		ret.previousTitle = rs.getString("F71");
		ret.nextTitle = rs.getString("F72");
		ret.dis = rs.getString("DIS");
		ret.changed = rs.getTimestamp("ZMIANA");
		
		ret.redaction = rs.getString("REDAKCJA");
		ret.redactionAddr = rs.getString("REDAKCJA_ADDRES");
		ret.redactionWWW = rs.getString("REDAKCJA_WWW");
		ret.redactionEmail = rs.getString("REDAKCJA_EMAIL");
		
		ret.notes = rs.getString("CZAS_UWAGI");
		ret.img = rs.getString("GRAFIKA");
		ret.fulltexts = rs.getString("FULLTEXTS");
			
		return ret;
	}

}
