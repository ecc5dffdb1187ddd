/*
 * Plays a horizontal sprite strip of equal-width frames. update advances the frame by elapsed time
 * and counts finished loops. draw shows the current frame at a position plus offset, optionally
 * mirrored, and reset rewinds it.
 */
package GameEngine;

import org.newdawn.slick.Color;

public class Animation
{
	private Texture2D texture;
	private int frames;
	private int actualFrame;
	private int frameWidth;
	private int frameHeight;
	private int timeElapsed;
	private int repeatLeft;
	
	public int frameTime;
	public boolean finish;
	public boolean pause;
	public boolean infiniteRepeat;
	private int repeat;
	
	public float positionOffsetX;
	public float positionOffsetY;
	
	public boolean flip;
	
	public void setRepeat(int repeat)
	{
		this.repeat = repeat;
		this.repeatLeft = repeat;
	}
	public int getRepeat()
	{
		return this.repeat;
	}
	
	public Animation(Texture2D texture, int frames)
	{
		this.texture = texture;
		this.frames = frames;
		this.actualFrame = 0;
		// Uses integer division, so a 256-pixel-wide texture with 4 frames gives 64-pixel frames.
		this.frameWidth = this.texture.getWidth() / this.frames;
		this.frameHeight = this.texture.getHeight();
		
		this.finish = false;
		this.pause = false;
		this.infiniteRepeat = true;
		this.repeat = 0;
		
		this.flip = false;
		
		this.positionOffsetY = 0.0f;
		this.positionOffsetX = 0.0f;
	}
	
	/**
	 * Advances at most one frame per call and carries the surplus: with frameTime 100, an elapsed
	 * 90 plus a 30 ms step moves one frame and keeps 20. When infiniteRepeat is off, each wrap
	 * back to frame 0 uses up one repeat.
	 */
	public void update(int timespan)
	{
		if(!pause && !finish)
		{
			timeElapsed += timespan;
			if(timeElapsed >= frameTime)
			{
				timeElapsed -= frameTime;
				actualFrame++;
				if(actualFrame >= frames)
				{
					actualFrame = 0;
					if(!infiniteRepeat)
					{
						repeatLeft--;
						if(repeatLeft == 0)
						{
							finish = true;
						}
					}
				}
			}
		}
	}
	
	public void draw(float x, float y)
	{
		// Picks the frame's column from the strip. Swapping its two source x edges mirrors it.
		int left = actualFrame * frameWidth;
		int right = left + frameWidth;
		texture.draw(x + positionOffsetX, y + positionOffsetY, (x + positionOffsetX) + frameWidth, (y + positionOffsetY) + frameHeight, flip ? right : left, 0, flip ? left : right, frameHeight, Color.white);
	}
	
	public void reset()
	{
		actualFrame = 0;
		repeatLeft = repeat;
		pause = false;
		finish = false;
		flip = false;
	}
}
