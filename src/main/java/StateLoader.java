/*
 * Loads, on its own thread, the frames of one mood and builds an animated canvas that carries the
 * options and exit commands, with the midlet as listener. It makes that canvas the midlet's main
 * canvas, schedules its animation on the state timer, and then shows either the canvas or the
 * screen that was current. Its static loadFrames helpers also serve ActionLoader.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class StateLoader
        extends Thread
{
    private String state;
    private Tamagotchi midlet;
    private Displayable current;
    private boolean restoreCurrent;

    public StateLoader(String newState, Tamagotchi newMidlet, Displayable newCurrent,
                       boolean newRestoreCurrent)
    {
        state = newState;
        midlet = newMidlet;
        current = newCurrent;
        restoreCurrent = newRestoreCurrent;
    }

    /**
     * Frame paths are the prefix, the index and .png, so a prefix of pet/a with count 2 gives
     * pet/a0.png and pet/a1.png.
     */
    public static Image[] loadFrames(String path, int frameCount)
    {
        String[] paths = new String[frameCount];

        for (int i = 0; i < frameCount; i++)
            paths[i] = path + i + ".png";

        return loadFrames(paths);
    }

    public static Image[] loadFrames(String[] paths)
    {
        Image[] frames = new Image[paths.length];

        // One try covers the whole loop, so the first failed image is logged and its slot and
        // every later one stay null.
        try
        {
            for (int i = 0; i < paths.length; i++)
                frames[i] = Image.createImage(paths[i]);
        }
        catch (Exception e)
        {
            Tamagotchi.logError(e.toString());
        }

        return frames;
    }

    public void run()
    {
        if (Tamagotchi.debugEnabled)
            System.out.println("Loading " + state + " state animation");

        Image[] frames;
        int duration;
        int frameTime;

        // Any state other than the four named here, left included, gets the left animation.
        if (state.equals("happy"))
        {
            frames = loadFrames(Tamagotchi.happyPath, Tamagotchi.happyFrameCount);
            duration = Tamagotchi.happyDuration;
            frameTime = Tamagotchi.happyFrameTime;
        }
        else if (state.equals("sad"))
        {
            frames = loadFrames(Tamagotchi.sadFrames);
            duration = Tamagotchi.sadDuration;
            frameTime = Tamagotchi.sadFrameTime;
        }
        else if (state.equals("hungry"))
        {
            frames = loadFrames(Tamagotchi.hungryFrames);
            duration = Tamagotchi.hungryDuration;
            frameTime = Tamagotchi.hungryFrameTime;
        }
        else if (state.equals("sleep"))
        {
            frames = loadFrames(Tamagotchi.sleepFrames);
            duration = Tamagotchi.sleepDuration;
            frameTime = Tamagotchi.sleepFrameTime;
        }
        else
        {
            frames = loadFrames(Tamagotchi.leftPath, Tamagotchi.leftFrameCount);
            duration = Tamagotchi.leftDuration;
            frameTime = Tamagotchi.leftFrameTime;
        }

        AnimCanvas canvas = new AnimCanvas(midlet.display, true);
        // Integer division: a 2000 ms duration at 300 ms frames gives 6.
        SpriteAnimation anim = new SpriteAnimation(canvas, frames, duration / frameTime);
        canvas.setAnimation(anim);
        canvas.addCommand(midlet.optionsCommand);
        canvas.addCommand(midlet.exitCommand);
        canvas.setCommandListener(midlet);

        // Both fields point at this one canvas and replace whatever main canvas was there before.
        midlet.stateAnimCanvas = canvas;
        midlet.mainCanvas = canvas;
        midlet.mainAnim = anim;
        midlet.stateTimer.schedule(anim, frameTime, frameTime);

        // A menu was covering the pet: put it back, the new mood shows behind it
        if (restoreCurrent)
            midlet.display.setCurrent(current);
        else
            midlet.display.setCurrent(midlet.mainCanvas);
    }
}
