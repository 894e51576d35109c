package models;

/**
 * The type of every model that a message carries in its {@code <datastructure>} element.
 */
public interface Datastructure {
}
