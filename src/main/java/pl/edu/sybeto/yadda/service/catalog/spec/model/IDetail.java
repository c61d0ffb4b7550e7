package pl.edu.sybeto.yadda.service.catalog.spec.model;

/**
 * Interfejs reprezentuje sk³adow±, która wystêpuje w atrybucie detail elementu
 * spec opisuj±cym wykonanie specyfikacji/
 */
public interface IDetail {
}
