/*
 * A plain serializable record of one layer's state: identity and ordering values, position, size,
 * rotation, scale, opacity, and text and shadow styling. Each field is private, with a getter and
 * setter that store and return it unchanged. There is no validation, and defaults are Java's zeros
 * and null. There is no serialVersionUID, so Java derives one from the class shape, and changing
 * the fields can make copies serialized earlier fail to deserialize.
 */
package app.photo.core;

import java.io.Serializable;

public class LayerData implements Serializable {
  /**
   * Null until setLabel is called.
   */
  private String label;
  private int resourceId;
  private int itemId;
  private int layer;
  private int order;
  private int kind;

  private float posX;
  private float posY;
  private float opacity;
  /**
   * width is a float while height is an int. angle is also whole-number, so any fractional value
   * must be rounded before setAngle.
   */
  private float width;
  private int angle;
  private int height;
  private float scale;
  /**
   * zIndex, layer and order are separate stored values; nothing here derives one from another.
   */
  private int zIndex;
  private int textColor;
  private int textSize;
  private int fontIndex;
  private int shadowColor;
  private float shadowRadius;
  private float shadowDx;
  private float shadowDy;
  /**
   * shadowOffset is stored apart from shadowDx and shadowDy; nothing here links them.
   */
  private float shadowOffset;

  public int getItemId() {
    return itemId;
  }

  public String getLabel() {
    return label;
  }

  public int getResourceId() {
    return resourceId;
  }

  public int getLayer() {
    return layer;
  }

  public int getOrder() {
    return order;
  }

  public int getKind() {
    return kind;
  }

  public float getPosX() {
    return posX;
  }

  public float getPosY() {
    return posY;
  }

  public float getOpacity() {
    return opacity;
  }

  public float getWidth() {
    return width;
  }

  public int getAngle() {
    return angle;
  }

  public void setAngle(int angle) {
    this.angle = angle;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public float getScale() {
    return scale;
  }

  public int getZIndex() {
    return zIndex;
  }

  public void setScale(float scale) {
    this.scale = scale;
  }

  public void setZIndex(int zIndex) {
    this.zIndex = zIndex;
  }

  public void setItemId(int id) {
    itemId = id;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setResourceId(int res) {
    resourceId = res;
  }

  public void setLayer(int layer) {
    this.layer = layer;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public void setKind(int kind) {
    this.kind = kind;
  }

  public void setPosX(float posX) {
    this.posX = posX;
  }

  public void setPosY(float posY) {
    this.posY = posY;
  }

  public void setOpacity(float opacity) {
    this.opacity = opacity;
  }

  public void setWidth(float width) {
    this.width = width;
  }

  public int getTextColor() {
    return textColor;
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  public int getTextSize() {
    return textSize;
  }

  public void setTextSize(int textSize) {
    this.textSize = textSize;
  }

  public int getFontIndex() {
    return fontIndex;
  }

  public void setFontIndex(int fontIndex) {
    this.fontIndex = fontIndex;
  }

  public int getShadowColor() {
    return shadowColor;
  }

  public void setShadowColor(int shadowColor) {
    this.shadowColor = shadowColor;
  }

  public float getShadowRadius() {
    return shadowRadius;
  }

  public void setShadowRadius(float shadowRadius) {
    this.shadowRadius = shadowRadius;
  }

  public float getShadowDx() {
    return shadowDx;
  }

  public void setShadowDx(float shadowDx) {
    this.shadowDx = shadowDx;
  }

  public float getShadowDy() {
    return shadowDy;
  }

  public void setShadowDy(float shadowDy) {
    this.shadowDy = shadowDy;
  }

  public float getShadowOffset() {
    return shadowOffset;
  }

  /**
   * Like every setter here, it only overwrites the field and notifies nothing.
   */
  public void setShadowOffset(float shadowOffset) {
    this.shadowOffset = shadowOffset;
  }
}
