/*
 * Draws one line of text at a set position, first clearing a fixed 640-pixel-wide strip so the
 * previous text disappears, and restores the caller's drawing color afterwards.
 */
package Util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class StatusLine
{
  private static final int VSPACE = 2; 
  private static final int HLENGTH = 640;
 
  private Color color = Color.black;
  private int posX=0, posY=0;
  private String line;
  
  public int getXPos()
  {
    return posX;
  }
  
  public void draw(java.awt.Graphics g, String s)
  {
	line = s;
	draw(g);
  }
  
  public StatusLine()
  {
    line = "";
  }

  public StatusLine(String l)
  {
    line = l;
  }
  
  public void setColor(Color c)
  {
    color = c;
  }

  public Color getColor()
  {
    return color;
  }

  public int getYPos()
  {
    return posY;
  }
  
  public void draw(java.awt.Graphics g)
  {
    Color tempColor = g.getColor();
	
    g.setColor(color);
    
	FontMetrics fm = g.getFontMetrics();

	int xBefore = posX;
	// Example: a font height of 14 gives a yOffset of 16, a cleared height of 24 and a baseline at
	// posY + 16.
	int yOffset = VSPACE + fm.getHeight();
	
	g.clearRect(xBefore, posY, HLENGTH, yOffset*3/2);
	g.drawString(line, xBefore, posY + yOffset);
	
	g.setColor(tempColor);
  }

  /**
   * Clears the line by redrawing it with empty text.
   */
  public void clearStatus(java.awt.Graphics g)
  {
    line = "";
    draw(g);
  }
  
  public void setPos(int x, int y)
  {
    posX = x;
    posY = y;
  }
  
  public void setText(String l)
  { line = l;
  }
  
  public String getText()
  { return line;
  }
}
