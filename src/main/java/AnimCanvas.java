import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class AnimCanvas
        extends Canvas
{
    private Display display;
    private SpriteAnimation animation;
    private boolean animated;

    // animated: a timer runs the animation, which starts again from its first
    // frame each time the canvas is shown (the status screen is a still image)
    public AnimCanvas(Display newDisplay, boolean newAnimated)
    {
        display = newDisplay;
        animated = newAnimated;
    }

    public final void setAnimation(SpriteAnimation newAnimation)
    {
        animation = newAnimation;
    }

    /**
     * The platform calls this each time the canvas becomes current. A still canvas, or one with no
     * animation yet, keeps its frame.
     */
    protected final void showNotify()
    {
        if (animated && animation != null)
            animation.reset();
    }

    protected final void paint(Graphics g)
    {
        // The whole screen is cleared first, so no part of the last frame or screen shows around a
        // smaller sprite.
        g.setColor(display.getColor(Display.COLOR_BACKGROUND));
        g.fillRect(0, 0, getWidth(), getHeight());

        if (animation != null)
            animation.paint(g);
    }
}
