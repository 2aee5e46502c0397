/**
 * Builds, on its own thread, the animation for one care action: it loads that action's frames,
 * puts them on a new animated canvas, records both in the midlet's fields for that action,
 * schedules the animation on the midlet's action timer and passes the canvas to startTransition.
 */
public final class ActionLoader
        extends Thread
{
    private String action;
    private Tamagotchi midlet;

    public ActionLoader(String newAction, Tamagotchi newMidlet)
    {
        action = newAction;
        midlet = newMidlet;
    }

    public void run()
    {
        AnimCanvas canvas = new AnimCanvas(midlet.display, true);
        SpriteAnimation anim;

        // Names must match exactly: any other non-null string, not only medication, takes the last
        // branch, and a null action throws here.
        if (action.equals("feed"))
        {
            anim = new SpriteAnimation(canvas, StateLoader.loadFrames(Tamagotchi.feedFrames), 0);
            midlet.feedAnim = anim;
            midlet.feedCanvas = canvas;
            midlet.actionTimer.schedule(anim, Tamagotchi.feedStart, Tamagotchi.feedFrameTime);
        }
        else if (action.equals("play"))
        {
            anim = new SpriteAnimation(canvas, StateLoader.loadFrames(Tamagotchi.playFrames), 0);
            midlet.playAnim = anim;
            midlet.playCanvas = canvas;
            midlet.actionTimer.schedule(anim, Tamagotchi.playStart, Tamagotchi.playFrameTime);
        }
        else if (action.equals("wash"))
        {
            anim = new SpriteAnimation(canvas, StateLoader.loadFrames(Tamagotchi.washFrames), 0);
            midlet.washAnim = anim;
            midlet.washCanvas = canvas;
            midlet.actionTimer.schedule(anim, Tamagotchi.washStart, Tamagotchi.washFrameTime);
        }
        else
        {
            anim = new SpriteAnimation(canvas, StateLoader.loadFrames(Tamagotchi.medicationPath,
                    Tamagotchi.medicationFrameCount), 0);
            midlet.medicationAnim = anim;
            midlet.medicationCanvas = canvas;
            midlet.actionTimer.schedule(anim, Tamagotchi.medicationStart,
                    Tamagotchi.medicationFrameTime);
        }

        // Until this line the canvas paints only its background colour, because AnimCanvas draws
        // an animation only once one is set.
        canvas.setAnimation(anim);
        midlet.startTransition(canvas);
    }
}
