/*
 * Builds one BaztechLibrary per result-set row for Spring JDBC, copying seven columns straight
 * into its fields with no cleanup.
 */
package pl.edu.sybeto.yadda.imports.baztech.model;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class BaztechLibraryMapper implements RowMapper {

	@Override
	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		BaztechLibrary lib = new BaztechLibrary();
		// getInt gives 0 when BIBL_ID is SQL NULL.
		lib.id =  rs.getInt("BIBL_ID");
		lib.name = rs.getString("BIBL_NAZWA");
		lib.address = rs.getString("BIBL_ADRES");
		lib.www = rs.getString("BIBL_ADRES_WWW");
		lib.email = rs.getString("BIBL_ADRES_EMAIL");
		lib.phone = rs.getString("BIBL_TELEFON");
		lib.dis = rs.getString("DIS");
		
		return lib;
	}

}
