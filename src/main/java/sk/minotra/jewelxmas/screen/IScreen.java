/*
 * Contract every screen implements: hooks around being shown, hidden or interrupted, a per-tick
 * update, painting, and handlers for key and pointer events.
 */
package sk.minotra.jewelxmas.screen;

import javax.microedition.lcdui.Graphics;

public interface IScreen {
  public void beforeShow();
  
  public void afterHide();
  
  public void beforeInteruption();
  
  public void afterInteruption();
  
  public void update(long lastRunLength);
  
  public void paint(Graphics g);
  
  public void keyPressed(int keyCode);
  
  public void keyReleased(int keyCode);
  
  public void pointerPressed(int x, int y);
  
  public void pointerDragged(int x, int y);
  
  public void pointerReleased(int x, int y);
}
