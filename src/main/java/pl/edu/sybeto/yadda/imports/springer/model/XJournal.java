/*
 * Holds one journal's identifiers, titles and type attributes, plus three lists that its setters
 * grow by one element per call: subjects, volumes and online-first articles. As in XIssue, each
 * enum attribute can be set directly or from its exact constant name through a *String setter. The
 * volumes list leads on to XVolume and then to XIssue, so the journal is the root of the chain
 * from volume down to issue.
 */
package pl.edu.sybeto.yadda.imports.springer.model;

import java.util.ArrayList;
import java.util.List;

public class XJournal {

	protected XConstants.OutputMedium outputMedium;
	protected XConstants.JournalProductType productType;
	/**
	 * Starts as Unnumbered, unlike outputMedium and productType, which stay null until set.
	 */
	protected XConstants.NumberingStyle numberingStyle = XConstants.NumberingStyle.Unnumbered;
	protected String id;
	protected String printIssn;
	protected String electronicIssn;
	protected String spin;
	protected String title;
	protected String subtitle;
	protected String abbreviatedTitle;
	protected List<XJournalSubject> subjects = new ArrayList<XJournalSubject>();
	protected List<XVolume> volumes = new ArrayList<XVolume>();
	protected List<XArticle> onlineFirst = new ArrayList<XArticle>();
	
	public XConstants.OutputMedium getOutputMedium() {
		return outputMedium;
	}

	public void setOutputMedium(XConstants.OutputMedium outputMedium) {
		this.outputMedium = outputMedium;
	}

	/**
	 * Converts the name with OutputMedium.valueOf, so only "Paper", "Online" or "All" are
	 * accepted. Anything else throws IllegalArgumentException, and null throws
	 * NullPointerException.
	 */
	public void setOutputMediumString(String outputMedium) {
		this.outputMedium = XConstants.OutputMedium.valueOf(outputMedium);
	}
	
	public XConstants.JournalProductType getProductType() {
		return productType;
	}

	public void setProductType(XConstants.JournalProductType productType) {
		this.productType = productType;
	}

	/**
	 * Converts the name with JournalProductType.valueOf under the same exact-name rule. For
	 * example, "Magazine" sets Magazine.
	 */
	public void setProductTypeString(String productType) {
		this.productType = XConstants.JournalProductType.valueOf(productType);
	}
	
	public XConstants.NumberingStyle getNumberingStyle() {
		return numberingStyle;
	}

	public void setNumberingStyle(XConstants.NumberingStyle numberingStyle) {
		this.numberingStyle = numberingStyle;
	}
	
	/**
	 * An invalid name throws and leaves the Unnumbered default or the earlier value in place.
	 */
	public void setNumberingStyleString(String numberingStyle) {
		this.numberingStyle = XConstants.NumberingStyle.valueOf(numberingStyle);
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrintIssn() {
		return printIssn;
	}

	public void setPrintIssn(String printIssn) {
		this.printIssn = printIssn;
	}

	public String getElectronicIssn() {
		return electronicIssn;
	}

	public void setElectronicIssn(String electronicIssn) {
		this.electronicIssn = electronicIssn;
	}

	public String getSpin() {
		return spin;
	}
	
	public void setSpin(String spin) {
		this.spin = spin;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public String getAbbreviatedTitle() {
		return abbreviatedTitle;
	}
	
	public void setAbbreviatedTitle(String abbreviatedTitle) {
		this.abbreviatedTitle = abbreviatedTitle;
	}
	
	/**
	 * Returns the live list rather than a copy.
	 */
	public List<XJournalSubject> getSubjects() {
		return subjects;
	}

	/**
	 * Adds one subject to the end of the list instead of replacing the existing subjects.
	 */
	public void setSubject(XJournalSubject subject) {
		subjects.add(subject);
	}

	public List<XVolume> getVolumes() {
		return volumes;
	}

	/**
	 * Appends the volume, so volumes keep their call order.
	 */
	public void setVolume(XVolume volume) {
		volumes.add(volume);
	}

	public List<XArticle> getOnlineFirst() {
		return onlineFirst;
	}

	/**
	 * Adds one article to the onlineFirst list. The list itself cannot be replaced through this
	 * method.
	 */
	public void setOnlineFirst(XArticle onlineFirst) {
		this.onlineFirst.add(onlineFirst);
	}

}
