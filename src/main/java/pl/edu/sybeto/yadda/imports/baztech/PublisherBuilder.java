/*
 * Builds a publisher Element. Both constructors add the publisher level right away, so every
 * element made here carries it. addInstitution attaches the publishing institution as a
 * contributor with the publisher role and its external id.
 */
package pl.edu.sybeto.yadda.imports.baztech;

import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.repo.model.Contributor;
import pl.edu.sybeto.yadda.repo.model.Element;
import pl.edu.sybeto.yadda.repo.model.builder.ContributorBuilder;
import pl.edu.sybeto.yadda.repo.model.builder.ElementBuilder;

public class PublisherBuilder extends ElementBuilder {

	public PublisherBuilder() {
		super(new Element());
		addLevel(YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER, null);
	}

	public PublisherBuilder(Element e) {
		super(e);
		addLevel(YaddaIdConstants.ID_LEVEL_JOURNAL_PUBLISHER, null);
	}

	public PublisherBuilder addInstitution(String title, String instExtId) {
		ContributorBuilder cb = new ContributorBuilder();
		// The index is fixed at "0" on every call.
		cb.setRole("publisher").setTitle(title).setIndex("0");
		Contributor cont = cb.build();
		cont.setPersonalityExtId(instExtId);
		this.addContributor(cont);
		return this;
	}
}
