/*
 * Wires the whole extraction pipeline by hand. It constructs each section extractor, gives the
 * extractors that build through factories their BuilderFactory, and passes all eleven extractors
 * to a YExportableExtractorManager. One YRichTextExtractor instance is shared by the abstracts,
 * bibliography and article-info factories. One RemoteFileVerifier, holding a single connection
 * builder, is shared by every article-info builder. Each call builds a fresh, independent set of
 * objects.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories;

import pl.edu.sybeto.yadda.bwmeta.transformers.utils.yrichtext.YRichTextExtractor;
import pl.edu.sybeto.yadda.bwmeta.transformers.utils.yrichtext.YRichTextExtractorFactory;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.YExportableExtractorManager;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.abstracts.AbstractsBuilder;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.abstracts.AbstractsExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.affiliation.YAffiliationExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.article.info.ArticleInfoBuilder;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.article.info.ArticleInfoExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.authors.AuthorsExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.bibliography.BibliographyBuilder;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.bibliography.BibliographyExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper.RemoteFileVerifier;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.issue.IssueInfoExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.journal.info.JournalInfoBuilder;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.journal.info.JournalInfoExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.keywords.KeywordsExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.publisher.PublisherInfoExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.volume.VolumeInfoExtractor;
import pl.edu.sybeto.yadda.imports.cejsh.meta.press.year.YearExtractor;

public class YExportableExtractorBuilder {

	public YExportableExtractorManager buildYExportableExtractor() {
		BuilderFactory<JournalInfoBuilder> journalInfoBuilderFactory = new JournalInfoBuilderFactory();
		JournalInfoExtractor journalInfoExtractor = new JournalInfoExtractor(journalInfoBuilderFactory);
		// Obtained through the overridable method below and created before the three factories
		// that need it, so they all share one instance.
		YRichTextExtractor yRichTextExtractor = buildYRichTextExtractor();
		BuilderFactory<AbstractsBuilder> abstractsBuilderFactory = new AbstractsBuilderFactory(yRichTextExtractor);
		AbstractsExtractor abstractsExtractor = new AbstractsExtractor(abstractsBuilderFactory);
		
		BuilderFactory<BibliographyBuilder> bibliographyBuilderFactory = new BibliographyBuilderFactory(yRichTextExtractor);
		BibliographyExtractor bibliographyExtractor = new BibliographyExtractor(bibliographyBuilderFactory);
		
		// create is called once, so the verifier receives a single connection builder whose
		// request method, User-Agent and timeouts are set by that factory.
		BuilderFactory<HttpURLRemoteFileConnectionBuilder> httpURLRemoteFileConnectionBuilderFactory = new HttpURLRemoteFileConnectionBuilderFactory();
		RemoteFileVerifier remoteFileVerifier = new RemoteFileVerifier(httpURLRemoteFileConnectionBuilderFactory.create());
		BuilderFactory<ArticleInfoBuilder> articleInfoBuilderFactory = new ArticleInfoBuilderFactory(yRichTextExtractor, remoteFileVerifier);
		ArticleInfoExtractor articleInfoExtractor = new ArticleInfoExtractor(articleInfoBuilderFactory);
		// These extractors take no constructor arguments and are built directly rather than
		// through factories.
		PublisherInfoExtractor publisherInfoExtractor = new PublisherInfoExtractor();
		YearExtractor yearExtractor = new YearExtractor();
		VolumeInfoExtractor volumeInfoExtractor = new VolumeInfoExtractor();
		IssueInfoExtractor issueInfoExtractor = new IssueInfoExtractor();
		YAffiliationExtractor affiliationExtractor = new YAffiliationExtractor();
		AuthorsExtractor authorsExtractor = new AuthorsExtractor();
		KeywordsExtractor keywordsExtractor = new KeywordsExtractor();
		
		// The arguments are positional and must follow the manager constructor's parameter order.
		return new YExportableExtractorManager(publisherInfoExtractor, journalInfoExtractor, yearExtractor, volumeInfoExtractor,
				issueInfoExtractor, articleInfoExtractor, affiliationExtractor, authorsExtractor, keywordsExtractor,
				abstractsExtractor, bibliographyExtractor);
	}

	/**
	 * Public and non-final, so a subclass or test can override it to supply a rich-text extractor
	 * other than the one from YRichTextExtractorFactory.
	 */
	public YRichTextExtractor buildYRichTextExtractor() {
		return YRichTextExtractorFactory.getYRichTextExtractor();
	}

}
