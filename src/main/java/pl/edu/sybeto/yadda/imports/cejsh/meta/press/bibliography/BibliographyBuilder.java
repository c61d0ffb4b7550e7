/*
 * Turns reference strings into "reference-to" YRelations. The text is converted through the
 * YRichTextExtractor, and the sequence number is kept when it is present. getYRelations returns
 * the accumulated list itself.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.bibliography;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.yadda.bwmeta.transformers.utils.yrichtext.YRichTextExtractor;

public class BibliographyBuilder {

	List<YRelation> relations = new ArrayList<YRelation>();
	
	private YRichTextExtractor yRichTextExtractor;
	
	public BibliographyBuilder(YRichTextExtractor yRichTextExtractor) {
		this.yRichTextExtractor = yRichTextExtractor;
	}

	public void addBibtext(String sequenceNumber, String text) {
		// Blank or null text is skipped entirely, so an entry that has only a sequence number
		// produces no relation.
		if (StringUtils.isNotBlank(text)) {
			YRelation relation = new YRelation();
			relation.setType("reference-to");
			YRichText richText = yRichTextExtractor.extractFrom(text);
			relation.addAttribute("reference-text", richText);
			if (StringUtils.isNotBlank(sequenceNumber)) {
				relation.addAttribute("reference-number", sequenceNumber);
			}
			relations.add(relation);
		}
	}

	public List<YRelation> getYRelations() {
		return relations;
	}
	
}
