package unnamed;

public class NamedValue {

  private String key;
  private String value;
  private int count;

  public final String getKey() {
    return key;
  }

  public final void setKey(String key) {
    this.key = key;
  }

  public final String getValue() {
    return value;
  }

  public final void setValue(String value) {
    this.value = value;
  }

  public final int getCount() {
    return count;
  }

  public final void setCount(int count) {
    this.count = count;
  }
}
