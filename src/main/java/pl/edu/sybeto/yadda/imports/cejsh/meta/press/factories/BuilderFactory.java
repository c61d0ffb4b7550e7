/*
 * Supplies objects of type T on demand through create.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.factories;

public interface BuilderFactory<T> {

	public T create();
}
