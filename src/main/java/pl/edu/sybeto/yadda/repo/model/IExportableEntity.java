package pl.edu.sybeto.yadda.repo.model;

/**
 * Marks the entities a bwmeta writer can write as a whole fragment (elements, institutions).
 */
public interface IExportableEntity {
}
