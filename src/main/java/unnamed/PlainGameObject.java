package unnamed;

public class PlainGameObject extends NamedValue {

    public PlainGameObject() {
    }
}
