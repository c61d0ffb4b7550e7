package pl.edu.sybeto.yadda.imports.medline.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A MEDLINE citation set (root MedlineCitationSet), filled by the Digester rules of MedlineParser.
 */
public class XMedlineCitationSet {

	/**
	 * Starts empty and is never replaced. Citations keep the order in which they are added.
	 */
	protected List<XMedlineCitation> medlineCitations = new ArrayList<XMedlineCitation>();

	public List<XMedlineCitation> getMedlineCitations() {
		return medlineCitations;
	}

	public void addMedlineCitation(XMedlineCitation medlineCitation) {
		this.medlineCitations.add(medlineCitation);
	}
}
