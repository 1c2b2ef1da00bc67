package app.core.model;

/**
 * An entry of the launch screen's home list.
 */
public class HomeItem {
}
