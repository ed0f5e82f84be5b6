/*
 * Mutable holder for one race definition: its id, display name, the text values for its tileset,
 * towerset, infobar and image, and the image's x and y position. The fields stay null or zero
 * until they are set.
 */
package unnamed;

public final class RaceInfo {

    private String id;
    private String name;
    private String tileset;
    private String towerset;
    private String infobar;
    private String image;
    private int imageX;
    private int imageY;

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

    public final String getTileset() {
        return tileset;
    }

    public final void setTileset(String tileset) {
        this.tileset = tileset;
    }

    public final String getTowerset() {
        return towerset;
    }

    public final void setTowerset(String towerset) {
        this.towerset = towerset;
    }

    public final String getInfobar() {
        return infobar;
    }

    public final void setInfobar(String infobar) {
        this.infobar = infobar;
    }

    public final String getImage() {
        return image;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final int getImageX() {
        return imageX;
    }

    public final int getImageY() {
        return imageY;
    }

    /**
     * Both coordinates are set together, because there are no separate setters for x and y.
     */
    public final void setImagePosition(int x, int y) {
        imageX = x;
        imageY = y;
    }
}
