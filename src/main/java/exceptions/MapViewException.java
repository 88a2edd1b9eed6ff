package exceptions;

/**
 * Thrown by a MapViewFactoryOnCreateEventListener that cannot handle the created map view.
 */
public class MapViewException extends Exception {
}
