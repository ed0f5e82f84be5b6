/*
 * Plain holder for the identity every loaded game object shares: an id, a display name and a
 * numeric type, with no checks.
 */
package unnamed;

public class GameObject {

  private String id;
  private String name;
  private int type;

  public final String getId() {
    return id;
  }

  public final void setId(String id) {
    this.id = id;
  }

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final int getType() {
    return type;
  }

  public final void setType(int type) {
    this.type = type;
  }
}
