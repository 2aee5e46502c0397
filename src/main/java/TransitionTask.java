/**
 * Shows the next canvas through the midlet, blocks this thread for duration milliseconds and then
 * calls resumePet; if the sleep is interrupted, the error is logged and the pet resumes early.
 */
public final class TransitionTask
        extends Thread
{
    private Tamagotchi midlet;
    private AnimCanvas nextCanvas;
    private int duration;

    public TransitionTask(Tamagotchi newMidlet, AnimCanvas newNextCanvas, int newDuration)
    {
        midlet = newMidlet;
        nextCanvas = newNextCanvas;
        duration = newDuration;
    }

    public void run()
    {
        midlet.showCanvas(nextCanvas);

        try
        {
            Thread.sleep(duration);
        }
        catch (Exception e)
        {
            Tamagotchi.logError(e.toString());
        }

        // The action is over: the pet shows its mood again
        midlet.resumePet();
    }
}
