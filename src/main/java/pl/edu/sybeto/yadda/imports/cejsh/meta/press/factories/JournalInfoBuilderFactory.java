/*
 * Hands out a new JournalInfoBuilder on each create call; it needs no collaborators.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories;

import pl.edu.sybeto.yadda.imports.cejsh.meta.press.journal.info.JournalInfoBuilder;

public class JournalInfoBuilderFactory implements BuilderFactory<JournalInfoBuilder> {

	public JournalInfoBuilder create() {
		return new JournalInfoBuilder();
	}

}
