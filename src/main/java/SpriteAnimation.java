/*
 * Animates a sprite centred on a canvas as a timer task. Each run moves to the next frame and
 * makes the canvas repaint, and paint draws the current frame, optionally shifted by a repeating
 * bob offset. Frame 0 is held for extra ticks before the animation moves on. The timer thread
 * writes frameIndex while paint reads it on the UI thread. After release, frameWidth is zero, so
 * run and paint return early.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation
        extends TimerTask
{
    private Canvas canvas;
    private Image[] frames;
    private int frameIndex;
    private int spriteX;
    private int spriteY;
    private int frameWidth;
    private int frameHeight;
    /**
     * Extra ticks that frame 0 stays on screen, where 0 means no hold.
     */
    private int holdFrames = 0;
    private int holdCounter = 0;

    /**
     * Read once per paint call, not once per tick, so the bob speed follows how often the canvas
     * repaints. The 16 values swing between -4 and 4.
     */
    private int[] bobOffsets =
            {
                    0, 2, 3, 4, 4, 4, 3, 2, 0, -2, -3, -4, -4, -4, -3, -2
            };
    private int bobIndex = 0;
    private boolean bobVertical = false;
    private boolean bobHorizontal = false;

    /**
     * Frame size comes from the first frame. With a null or empty array the size stays 0, so run
     * and paint do nothing.
     */
    public SpriteAnimation(Canvas newCanvas, Image[] newFrames, int newHoldFrames)
    {
        canvas = newCanvas;
        frames = newFrames;
        holdFrames = newHoldFrames;

        if (frames != null && frames.length > 0)
        {
            frameWidth = frames[0].getWidth();
            frameHeight = frames[0].getHeight();
            // Centres the sprite: a 176-wide canvas and a 32-wide frame give 88 - 16 = 72.
            spriteX = (canvas.getWidth() >> 1) - (frameWidth >> 1);
            spriteY = (canvas.getHeight() >> 1) - (frameHeight >> 1);
        }
    }

    public SpriteAnimation(Canvas newCanvas, Image newFrame, int newHoldFrames)
    {
        canvas = newCanvas;
        frames = new Image[1];
        frames[0] = newFrame;
        holdFrames = newHoldFrames;

        if (frames != null && frames.length > 0)
        {
            frameWidth = frames[0].getWidth();
            frameHeight = frames[0].getHeight();
            spriteX = (canvas.getWidth() >> 1) - (frameWidth >> 1);
            spriteY = (canvas.getHeight() >> 1) - (frameHeight >> 1);
        }
    }

    private void advanceFrame(boolean repaint)
    {
        // With holdFrames 2, frame 0 lasts three ticks: the counter goes 0→1, then 1→2, then the
        // frame advances.
        if (frameIndex == 0 && holdFrames > 0 && holdCounter < holdFrames)
        {
            holdCounter++;
        }
        else
        {
            // Only a valid index is ever stored: paint reads it from another thread
            int nextIndex = frameIndex + 1;

            if (nextIndex >= frames.length)
            {
                nextIndex = 0;
                // Clearing the counter on wrap makes frame 0 hold again on every cycle.
                holdCounter = 0;
                System.gc();
            }

            frameIndex = nextIndex;
        }

        if (repaint && canvas != null && canvas.isShown())
        {
            canvas.repaint();
            // Blocks the timer thread until the pending paint has finished.
            canvas.serviceRepaints();
        }
    }

    public final void paint(Graphics g)
    {
        if (frameWidth == 0 || frameHeight == 0)
            return;

        int requiredIndex = frameIndex;
        int xpos = spriteX;
        int ypos = spriteY;

        if (bobVertical) ypos += bobOffsets[bobIndex];
        if (bobHorizontal) xpos += bobOffsets[bobIndex];

        bobIndex++;

        if (bobIndex >= bobOffsets.length)
            bobIndex = 0;

        // Null entries in the frame array are skipped and nothing is drawn.
        if (frames[requiredIndex] != null)
            g.drawImage(frames[requiredIndex], xpos, ypos, Graphics.TOP | Graphics.LEFT);
    }

    public final void run()
    {
        if (frameWidth == 0 || frameHeight == 0)
            return;

        advanceFrame(true);
    }

    /**
     * Restarts at frame 0 with the full hold and leaves the bob phase unchanged.
     */
    public final void reset()
    {
        frameIndex = 0;
        holdCounter = 0;
    }

    public final void release()
    {
        frameWidth = 0;
        frames = null;
        System.gc();
    }
}
