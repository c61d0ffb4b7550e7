package pl.edu.sybeto.yadda.imports.baztech.model;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

import pl.edu.sybeto.yadda.common.utils.StringUtils;

/**
 * metoda mapRow jest dla chcącego
 * okreslenia co odczytac dalej dla poszsczegolnego wiersza.
 */
public class BaztechPaperMapper implements RowMapper {

    private static final Logger log = LoggerFactory.getLogger(BaztechPaperMapper.class);
    
    
    /**
     * Turns decimal character references into the characters they name, for example "x&#65;y"
     * becomes "xAy". The closing ';' is optional. Every other '&' is copied through, so "&amp;"
     * and the hex form "&#x41;" stay unchanged. Null input returns null. id is used only in the
     * error log.
     */
    protected String fixXmlCharsWithNoComma(String orig, String id) {  
        if (orig == null) {
            return orig;
        }
        StringBuilder sb = new StringBuilder();
        
        int latPos = 0;
        int newPos = orig.indexOf('&');
        // Once no '&' is left, indexOf returns -1, which is below latPos and ends the loop. A lone
        // '&' at the very end is copied as is.
        while (newPos >= latPos) {
            // w sb mam już sb + kawałek od latPos do newPos
            sb.append(orig.substring(latPos, newPos));
            // zatrzymuję pos na poczatku &
            latPos = newPos;
            // w tej zmiennej będę budował to co trzeba za &
            StringBuilder tm = new StringBuilder();
            tm.append(orig.charAt(newPos));

            ++newPos;
            if (newPos < orig.length() && orig.charAt(newPos) == '#') {
                tm.append(orig.charAt(newPos));
                ++newPos;
                StringBuilder db = new StringBuilder();
                // zbieramy kolejne cyfry kodu znaku
                while (newPos < orig.length() && Character.isDigit(orig.charAt(newPos))) {
                    db.append(orig.charAt(newPos));
                    ++newPos;
                }
                // pomijamy średnik
                if (newPos < orig.length() && orig.charAt(newPos) == ';') {
                    ++newPos;
                }
                
                if (db.length() > 0) {
                    // jeśli wcześniejszy element to był &, & # to
                    // przekształcam na unicodeal. tm - w którym mamy pozostałą część
                    // przekształconą w unikod
                    tm = new StringBuilder();
                    try {
                        // Code points above 0x10FFFF, and digit runs too long for an int, throw
                        // here. The reference is then rebuilt as it was read.
                        tm.append(new String(Character.toChars(Integer.parseInt(db.toString()))));
                    } catch (Exception e) {
                        // niepoprawny kod znaku - zostawiamy encję bez zmian
                        log.error("Problem with recognition of unicode chcaracter "+db.toString()+" article id: "+id, e);
                        tm.append("&#");
                        tm.append(db.toString());
                        if (orig.charAt(newPos-1) == ';') {
                            tm.append(";");
                        }
                    }
                } else {
                    // występują postacie &# bez cyfr - zostawiamy je bez zmian
                    tm.append(db.toString());
                    // newPos-1 points at a ';' only when one was skipped above. So "&#;" is kept
                    // whole, and a bare "&#" followed by anything else gets no ';' added.
                    if (orig.charAt(newPos-1) == ';') {
                        tm.append(";");
                    }

                }
            }
            // składam pozostałe z &
            sb.append(tm.toString());
            latPos = newPos;
            // newPos to pozycja kolejnego &
            newPos = orig.indexOf('&', latPos);
        }
        // jezeli nie ma juz & to dołączam pozostałą czę. 
        sb.append(orig.substring(latPos));

        return sb.toString();
    }

    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
        // Spring numbers rows from 0, so this logs at rowNum 1, 1002, 2003 and so on.
        if (log.isDebugEnabled() && (rowNum % 1001) == 1) {
            log.debug("Read " + rowNum + " papers");
        }
        BaztechPaper ret = new BaztechPaper();
        
        // The id is read first because every decode call below passes it for its error messages.
        ret.id = rs.getString("ID");
        ret.journalTitle = rs.getString("F01");
        if (ret.journalTitle != null) {
            // Collapses runs of spaces only and skips decoding, the same as BaztechJournalMapper
            // does for the journal title.
            ret.journalTitle = ret.journalTitle.replaceAll("[ ][ ]+", " ");
        }
        ret.journalShortTitle = fixXmlCharsWithNoComma(rs.getString("F02"), ret.id);
        ret.publisherName = fixXmlCharsWithNoComma(rs.getString("F05"), ret.id);
        ret.publisherAddr = fixXmlCharsWithNoComma(rs.getString("F06"), ret.id);
        ret.publisherWWW =  fixXmlCharsWithNoComma(rs.getString("F07"), ret.id);
        ret.issn =  fixXmlCharsWithNoComma(rs.getString("F08"), ret.id);
        ret.frequency =  fixXmlCharsWithNoComma(rs.getString("F09"), ret.id);
        // f10 - rodzaj artykułu
        ret.type =  fixXmlCharsWithNoComma(rs.getString("F10"), ret.id);
        // f11 - tytul artykułu alternatywny jezyk 
        ret.titleAlternative =  fixXmlCharsWithNoComma(rs.getString("F11"), ret.id);
        // f12 - okres
        ret.year =  fixXmlCharsWithNoComma(rs.getString("F12"), ret.id);
        ret.volume =  fixXmlCharsWithNoComma(rs.getString("F14"), ret.id);
        ret.conferenceTitle =  fixXmlCharsWithNoComma(rs.getString("F15"), ret.id);

        ret.authorsEmail =  fixXmlCharsWithNoComma(rs.getString("F16"), ret.id);
        ret.keywordsEN =  fixXmlCharsWithNoComma(rs.getString("F18"), ret.id);
        ret.titleMain =  fixXmlCharsWithNoComma(rs.getString("F21"), ret.id);
        ret.affiliation = fixXmlCharsWithNoComma(rs.getString("F22"), ret.id);
        // affi position
        ret.position =  fixXmlCharsWithNoComma(rs.getString("F23"), ret.id);
        //  jezyk oryginalu
        ret.lang = rs.getString("F24");
        // f26 - abstract PL
        ret.abstractPL = fixXmlCharsWithNoComma(StringUtils.joinLines(rs.getString("F26")), ret.id);
        // f29 - abstract EN
        ret.abstractEN = fixXmlCharsWithNoComma(StringUtils.joinLines(rs.getString("F29")), ret.id);
        ret.redactionEmail1 = fixXmlCharsWithNoComma(rs.getString("F60"), ret.id);
        ret.redactionEmail2 = fixXmlCharsWithNoComma(rs.getString("F70"), ret.id);
        
        
        ret.previousTitle = fixXmlCharsWithNoComma(rs.getString("F71"), ret.id);
        ret.nextTitle = fixXmlCharsWithNoComma(rs.getString("F72"), ret.id);
        
        ret.keywordsPL = fixXmlCharsWithNoComma(rs.getString("F27"), ret.id);
        ret.authors = fixXmlCharsWithNoComma(rs.getString("F31"), ret.id);
        return ret;
    }

}
