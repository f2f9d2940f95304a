/*
 * Abstract base for named screen items placed at widgetX and widgetY; subclasses draw themselves
 * and release their own resources.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget
{
  public String name;
  public int widgetX;
  public int widgetY;

  public Widget(int widgetX, int widgetY)
  {
    this.widgetX = widgetX;
    this.widgetY = widgetY;
  }

  public abstract void unloadResources();

  public abstract void draw(Graphics graphics, int x, int y);
}
