/*
 * Keeps a LayerManager view window centred on a sprite inside a level of fixed pixel size, and
 * offers static helpers that pull text from between <tag> and </tag> markers. setLayer, run by the
 * constructor, and setViewSize must come before follow, since follow reads the level size and the
 * half-view margins. follow sets a clamped target point. Each update then slides the view 5 pixels
 * per scrollable axis towards that point, and once it is within 5 it tracks the sprite centre
 * directly and pushes the window to the layer manager.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class Camera {

  private int followMode;
  public int viewX;
  public int viewY;
  public int viewWidth;
  public int viewHeight;
  private int startX;
  private int startY;
  private boolean scrollX;
  private boolean scrollY;
  private int targetX;
  private int targetY;
  private int marginX;
  private int marginY;
  private Sprite target;
  private int spriteCenterX;
  private int spriteCenterY;
  private LayerManager layerManager;
  private int levelWidth;
  private int levelHeight;

  public Camera(LayerManager layer, int levelWidth, int levelHeight) {
    followMode = 1;
    viewX = 0;
    viewY = 0;
    viewWidth = 0;
    viewHeight = 0;
    startX = 0;
    startY = 0;
    scrollX = false;
    scrollY = false;
    targetX = 0;
    targetY = 0;
    setLayer(layer, levelWidth, levelHeight);
  }

  public final void setLayer(LayerManager layer, int width, int height) {
    layerManager = layer;
    levelWidth = width;
    levelHeight = height;
  }

  public final void setViewSize(int w, int h) {
    viewWidth = w;
    viewHeight = h;
    marginX = w / 2;
    marginY = h / 2;
  }

  /**
   * The target is the sprite centre clamped to the range from margin to level size minus margin,
   * so the view never has to show beyond the level. An axis that fits entirely in the view never
   * scrolls.
   */
  public final void follow(int mode, Sprite spr) {
    followMode = 0;
    target = spr;
    if (spr != null) {
      spriteCenterX = spr.getX() + spr.getWidth() / 2;
      spriteCenterY = spr.getY() + spr.getHeight() / 2;
      if (levelWidth > viewWidth) {
        scrollX = true;
        if (spriteCenterX < marginX) {
          targetX = marginX;
        } else if (spriteCenterX > levelWidth - marginX) {
          targetX = levelWidth - marginX;
        } else {
          targetX = spriteCenterX;
        }
      }
      if (levelHeight > viewHeight) {
        scrollY = true;
        if (spriteCenterY < marginY) {
          targetY = marginY;
        } else if (spriteCenterY > levelHeight - marginY) {
          targetY = levelHeight - marginY;
        } else {
          targetY = spriteCenterY;
        }
      }
    }
  }

  /**
   * Has no effect before follow is called, since followMode starts at 1.
   */
  public final void update() {
    if (followMode == 0) {
      if (target == null) {
        return;
      }
      spriteCenterX = target.getX() + target.getWidth() / 2;
      spriteCenterY = target.getY() + target.getHeight() / 2;
      if (levelWidth > viewWidth) {
        // scroll towards the target in steps of 5 before tracking the sprite
        if (scrollX) {
          // delta compares the view centre with the target. Within 5 pixels the scroll phase ends
          // for this axis, which can leave the view up to 4 pixels off target until tracking takes
          // over.
          int delta = (viewX + viewWidth / 2) - targetX;
          if (delta <= -5) {
            viewX += 5;
          } else if (delta >= 5) {
            viewX -= 5;
          } else {
            scrollX = false;
          }
        } else if (spriteCenterX < marginX) {
          viewX = 0;
        } else if (spriteCenterX > levelWidth - marginX) {
          viewX = levelWidth - viewWidth;
        } else {
          viewX = spriteCenterX - marginX;
        }
      }
      if (levelHeight > viewHeight) {
        if (scrollY) {
          int delta = (viewY + viewHeight / 2) - targetY;
          if (delta <= -5) {
            viewY += 5;
          } else if (delta >= 5) {
            viewY -= 5;
          } else {
            scrollY = false;
          }
        } else if (spriteCenterY < marginY) {
          viewY = 0;
        } else if (spriteCenterY > levelHeight - marginY) {
          viewY = levelHeight - viewHeight;
        } else {
          viewY = spriteCenterY - marginY;
        }
      }
      layerManager.setViewWindow(viewX, viewY, viewWidth, viewHeight);
    }
  }

  public Camera() {
  }

  /**
   * Returns the text between the first opening tag and the first closing tag, or an empty string
   * if either tag is absent.
   */
  public static String getTagText(String text, String tag) {
    String tagText = "";
    if (text.indexOf("<" + tag + ">") != -1
        && text.indexOf("</" + tag + ">") != -1) {
      tagText = text.substring(text.indexOf("<" + tag + ">")
          + ("<" + tag + ">").length(), text.indexOf("</" + tag + ">"));
    }
    return tagText;
  }

  public static String[] getAllTagTexts(String text, String tag) {
    Vector tagTextContainer = new Vector();
    String[] tagTexts = new String[0];
    if (text.indexOf("<" + tag + ">") != -1
        && text.indexOf("</" + tag + ">") != -1) {
      // Each pass takes the text between the first remaining tags, then drops everything up to and
      // including that closing tag.
      while (text.indexOf("</" + tag + ">") != -1) {
        tagTextContainer.addElement(text.substring(text.indexOf("<" + tag
            + ">")
            + ("<" + tag + ">").length(), text.indexOf("</" + tag + ">")));
        text = text.substring(text.indexOf("</" + tag + ">")
            + ("</" + tag + ">").length());
      }
      tagTexts = new String[tagTextContainer.size()];
      for (int i = 0; i < tagTextContainer.size(); i++) {
        tagTexts[i] = "" + tagTextContainer.elementAt(i);
      }
    }
    return tagTexts;
  }

  /**
   * Returns 0 when a tag is missing or its text is not a valid integer.
   */
  public static int getTagInt(String text, String tag) {
    String tagText = "";
    int tagInt = 0;
    if (text.indexOf("<" + tag + ">") != -1
        && text.indexOf("</" + tag + ">") != -1) {
      tagText = text.substring(text.indexOf("<" + tag + ">")
          + ("<" + tag + ">").length(), text.indexOf("</" + tag + ">"));
      try {
        tagInt = Integer.parseInt(tagText);
      } catch (Exception e) {
        return tagInt;
      }
    }
    return tagInt;
  }
}
