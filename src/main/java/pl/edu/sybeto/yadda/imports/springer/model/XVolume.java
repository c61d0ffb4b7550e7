/*
 * Holds one volume's attributes, its toc and the issues it contains. Enum and integer attributes
 * can be set directly or through *String setters that convert exact text. setIssue appends to a
 * list that starts empty, so it sits between XJournal.volumes and the XIssue objects.
 */
package pl.edu.sybeto.yadda.imports.springer.model;

import java.util.ArrayList;
import java.util.List;

public class XVolume {

	protected XConstants.OutputMedium outputMedium;
	protected XConstants.VolumeType type;
	/**
	 * Stays 0 unless one of the tocLevels setters is called.
	 */
	protected int tocLevels = 0;
	protected String idStart;
	protected String idEnd;
	/**
	 * Kept as text, so it is not compared with the size of issues.
	 */
	protected String issueCount;
	protected XToc toc;
	protected List<XIssue> issues = new ArrayList<XIssue>();
	
	public XConstants.OutputMedium getOutputMedium() {
		return outputMedium;
	}

	public void setOutputMedium(XConstants.OutputMedium outputMedium) {
		this.outputMedium = outputMedium;
	}

	public void setOutputMediumString(String outputMedium) {
		this.outputMedium = XConstants.OutputMedium.valueOf(outputMedium);
	}
	
	public XConstants.VolumeType getType() {
		return type;
	}

	public void setType(XConstants.VolumeType type) {
		this.type = type;
	}

	/**
	 * Converts with VolumeType.valueOf, so only "Regular" or "Combined" are accepted. "Supplement"
	 * is valid for IssueType only and throws IllegalArgumentException here.
	 */
	public void setTypeString(String type) {
		this.type = XConstants.VolumeType.valueOf(type);
	}

	public int getTocLevels() {
		return tocLevels;
	}

	public void setTocLevels(int tocLevels) {
		this.tocLevels = tocLevels;
	}

	/**
	 * Parses with Integer.valueOf. "2" gives 2, and non-numeric or null text throws
	 * NumberFormatException.
	 */
	public void setTocLevelsString(String tocLevels) {
		this.tocLevels = Integer.valueOf(tocLevels);
	}

	public String getIdStart() {
		return idStart;
	}

	public void setIdStart(String idStart) {
		this.idStart = idStart;
	}

	public String getIdEnd() {
		return idEnd;
	}

	public void setIdEnd(String idEnd) {
		this.idEnd = idEnd;
	}

	public String getIssueCount() {
		return issueCount;
	}

	public void setIssueCount(String issueCount) {
		this.issueCount = issueCount;
	}

	public XToc getToc() {
		return toc;
	}

	public void setToc(XToc toc) {
		this.toc = toc;
	}

	public List<XIssue> getIssues() {
		return issues;
	}

	/**
	 * Adds to the end of the list, keeping earlier issues and any duplicates.
	 */
	public void setIssue(XIssue issue) {
		this.issues.add(issue);
	}
	
}
