/*
 * Draws a horizontal AWT bar filled in proportion to a value held between a bottom and a top
 * bound, with a percentage label centred underneath. The setters keep bottom below top and pull
 * the current value back into range whenever a bound moves.
 */
package Util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class ProgressBar
{ private float bottomset, topset;
  private float currentval;
  private Color color = Color.black;
  private int posX=0, posY=0;
  private int sizeX=300, sizeY=25;

  /**
   * Requires b to be below the current top; raising the bottom lifts currentval to it.
   */
  public void setBottom(float b)throws Exception
  { if(topset > b) 
    { bottomset = b;
      if(currentval < bottomset)
        currentval = bottomset;
    }
    else
      throw new Exception("Range top value must be greater than bottom value");
  }
      
  public int getYSize()
  {
    return sizeY;
  }

	public void draw(Graphics g)
	{
		Color tempColor = g.getColor();
		g.setColor(color);

		// Draw border
		g.draw3DRect(posX, posY, sizeX, sizeY, true);

		// Example: bottom 0, top 1000, value 999 and width 300 give percent 0.999 and fillX 300;
		// because the value is below the top, fillX drops to 299 and the label, rounded to 100,
		// drops to 99%.
		float percent = (currentval - bottomset ) / (topset - bottomset);
		int fillX = Math.round(sizeX * percent );

		// make sure we draw at least one pixel
		if (fillX < 1)
			fillX = 1;

		// make sure we don't draw too many pixels
		if (fillX > sizeX)
			fillX = sizeX;

		// if we are not at 100%, don't fill in more than 
		// one less than the interior region
		if (fillX == sizeX && currentval < topset)
			fillX--;

		g.fill3DRect(posX, posY, fillX, sizeY, true);

		//Draw label
		int round = Math.round(percent*100);

		//if we are not at 100%, don't display 100%
		if(round == 100 && currentval < topset)
			round = 99;

		String percentString = round+"%";
		FontMetrics fm = g.getFontMetrics();
		int heightOffset = 2;
		int charWidthOffset = fm.charWidth('0');
		// Approximates the label width as the digit width times the string length, then halves it
		// to centre the label under the bar.
		int widthOffset = (charWidthOffset*percentString.length()) / 2 + 1;

		// Erases the previous label in a strip just below the bar before drawing the new one.
		g.clearRect(posX,
						posY+sizeY+1,
						sizeX,
						heightOffset + fm.getHeight());

		g.drawString(percentString, 
						posX + sizeX/2 - widthOffset, 
						posY + sizeY + heightOffset +
						fm.getHeight());

		g.setColor(tempColor);
	}

	/**
	 * Requires t to be greater than b; the bar starts empty, at the bottom value.
	 */
	public ProgressBar(float b, float t) throws Exception
	{
		if(t > b) 
		{
			topset = t;
			bottomset = b;
			currentval = bottomset;
		}

    	else
			throw new Exception("Range top value must be greater than bottom value");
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
      
	/**
	 * Lowering the top pulls currentval down to it.
	 */
	public void setTop(float t) throws Exception 
	{
		if( t > bottomset ) 
		{
			topset = t;
			if (currentval > topset)
				currentval = topset;
		}
    
		else
		  	throw new Exception("Range top value must be greater than bottom value");
	}

	/**
	 * Out-of-range values are clamped rather than rejected.
	 */
	public void setProgress(float p) 
	{
		if (p < bottomset)
			currentval = bottomset;

		else if (p > topset)
			currentval = topset;

		else
			currentval = p;

		return;
	}

	public float getProgress() 
	{
		return currentval;
	}

	public void setSize(int x, int y) 
	{
		sizeX = x;
		sizeY = y;
	}

	public int getXSize() 
	{
		return sizeX;
	}
      
	public void setPos(int x, int y) 
	{
		posX = x;
		posY = y;
	}
      
	public int getXPos() 
	{
		return posX;
	}
}
