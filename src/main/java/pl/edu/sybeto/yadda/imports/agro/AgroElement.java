/*
 * Import element that adds the agro record's mfn and its journal data to the base element: journal
 * name, year, volume and number. All are raw strings set and read through plain accessors, with no
 * parsing or checks, so any text, including null, is accepted.
 */
package pl.edu.sybeto.yadda.imports.agro;

import pl.edu.sybeto.yadda.imports.export.BasicImportElement;

class AgroElement extends BasicImportElement {
	
	private static final long serialVersionUID = -5552009320498747933L;
	private String mfn;
	private String journalJournal;
	private String journalYear;
	private String journalVolume;
	private String journalNumber;
	
	public void setJournalJournal(String j) {
		this.journalJournal = j;
	}
	
	public String getJournalJournal() {
		return journalJournal;
	}
	
	public void setJournalVolume(String vol) {
		this.journalVolume = vol;
	}
	
	public String getJournalVolume() {
		return this.journalVolume;
	}
	
	public void setJournalYear(String y) {
		this.journalYear = y;
	}
	
	public String getJournalYear() {
		return this.journalYear;
	}
	
	public String getJournalNumber() {
		return journalNumber;
	}
	public void setJournalNumber(String journalNumber) {
		this.journalNumber = journalNumber;
	}
	
	public String getMfn() {
		return mfn;
	}
	public void setMfn(String mfn) {
		this.mfn = mfn;
	}
	
}
