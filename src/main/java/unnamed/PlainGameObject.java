/*
 * Concrete GameObject subclass that has no members of its own.
 */
package unnamed;

public class PlainGameObject extends GameObject {

    public PlainGameObject() {
    }
}
