/*
 * Fills the screen white and draws one image, loaded once from a resource path, in the centre;
 * after attach, any key press calls the midlet's restart, and dispose drops both references.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageCanvas
        extends Canvas
{
    private Image image;
    private Tamagotchi midlet;

    public ImageCanvas(String path)
    {
        try
        {
            image = Image.createImage(path);
        }
        catch (Exception e)
        {
            // A failed load is logged and leaves image null, so paint shows only white.
            Tamagotchi.logError(e.toString());
        }
    }

    public final void attach(Tamagotchi newMidlet)
    {
        midlet = newMidlet;
    }

    public final void dispose()
    {
        image = null;
        midlet = null;
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (image != null)
            g.drawImage(image, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }

    protected final void keyPressed(int keyCode)
    {
        if (midlet != null)
            midlet.restart();
    }
}
