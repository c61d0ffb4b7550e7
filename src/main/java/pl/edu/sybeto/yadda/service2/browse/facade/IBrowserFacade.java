package pl.edu.sybeto.yadda.service2.browse.facade;

/**
 * The browse service (relations between catalog objects).
 */
public interface IBrowserFacade {
}
