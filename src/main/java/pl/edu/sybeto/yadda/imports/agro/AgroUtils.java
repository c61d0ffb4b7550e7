/*
 * Turns free-form year text into a four-digit year string, and that year into a Date.
 */
package pl.edu.sybeto.yadda.imports.agro;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.common.utils.Utils;

public class AgroUtils {
	
	private static final Logger log = LoggerFactory.getLogger(AgroUtils.class);
	
	private final static Pattern YEAR = Pattern.compile("\\d{4}");

	private final static Pattern YEAR_YEAR = Pattern.compile("\\d{4}-(\\d{4})");
	
	/**
	 * Matches a four-digit year followed by a two-digit ending year, e.g. "1998-02" gives groups
	 * "19", "98" and "02".
	 */
	private final static Pattern YEAR_SHORT_YEAR = Pattern.compile("(\\d{2})(\\d{2})-(\\d{2})");
				
	protected static String parseYear(String year) {
		if (year == null)
			return null;
		
		Matcher matcher = YEAR.matcher(year);
		if (matcher.matches())
			return year;
		
		matcher = YEAR_YEAR.matcher(year);
		if (matcher.matches())
			return matcher.group(1);
		
		matcher = YEAR_SHORT_YEAR.matcher(year);
		if (matcher.matches()) {
			String century = matcher.group(1);
			String firstYear = matcher.group(2);
			String shortYear = matcher.group(3);
			// A string comparison works for two digits: "98" > "02" means the range crosses a
			// century, so 19+1 gives "2002", while "1998-99" gives "1999".
			if (firstYear.compareTo(shortYear)>0) {
				int cent = Utils.atoi(century);
				return String.valueOf(cent+1)+shortYear;	
			} else
				return century+shortYear;
		}
		
		log.warn("Publication date could not be determined (year="+year+")");
		return null;
	}
	
	public static Date yearToDate(String year) {
		if (year == null)
			return null;
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes all fields, so the Date is midnight of January 1 in the default time
		// zone; parseInt throws on non-numeric text.
		calendar.clear();
		calendar.set(Calendar.YEAR, Integer.parseInt(year));
		return calendar.getTime();
	}
	
}
