import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/**
 * MIDlet for the virtual pet. Startup runs on a loader thread in two passes chosen by startMode.
 * State and action animations each get their own Timer.
 */
public class Tamagotchi
        extends MIDlet
        implements CommandListener, Runnable
{

    // Graphics definitions
    public static String happyPath = "/hap/";
    public static int happyFrameCount = 4;
    public static int happyDuration = 3000;
    public static int happyFrameTime = 250;

    /**
     * Frame lists repeat earlier frames so the loop runs forward then back. Each frame count
     * matches its array length.
     */
    public static String[] sadFrames =
            {"/sad/0.png", "/sad/1.png", "/sad/2.png", "/sad/3.png", "/sad/2.png", "/sad/1.png"};
    public static int sadFrameCount = 6;
    public static int sadDuration = 1500;
    public static int sadFrameTime = 250;

    public static String[] hungryFrames =
            {"/hu/0.png", "/hu/1.png", "/hu/2.png", "/hu/3.png", "/hu/2.png", "/hu/1.png"};
    public static int hungryFrameCount = 6;
    public static int hungryDuration = 1500;
    public static int hungryFrameTime = 250;

    public static String[] sleepFrames = {"/si/0.png", "/si/1.png", "/si/2.png", "/si/1.png"};
    public static int sleepFrameCount = 4;
    public static int sleepDuration = 1500;
    public static int sleepFrameTime = 350;

    public static String[] playFrames =
            {"/a/play/0.png", "/a/play/1.png", "/a/play/2.png", "/a/play/2.png", "/a/play/1.png"};
    public static int playFrameCount = 5;
    public static int playFrameTime = 150;
    public static int playStart = 150;

    public static String medicationPath = "/a/med/";
    public static int medicationFrameCount = 4;
    public static int medicationFrameTime = 150;
    public static int medicationStart = 0;

    public static String[] feedFrames =
            {"/a/feed/0.png", "/a/feed/1.png", "/a/feed/2.png", "/a/feed/1.png"};
    public static int feedFrameCount = 4;
    public static int feedFrameTime = 250;
    public static int feedStart = 0;

    public static String[] washFrames =
            {"/a/wash/0.png", "/a/wash/1.png", "/a/wash/2.png", "/a/wash/1.png"};
    public static int washFrameCount = 4;
    public static int washFrameTime = 250;
    public static int washStart = 0;

    public static String leftPath = "/left/";
    public static int leftFrameCount = 1;
    public static int leftDuration = 3000;
    public static int leftFrameTime = 250;

    /**
     * Period of the pet's timer in ms: two minutes.
     */
    public static int petTickPeriod = 120000;
    public static int transitionDuration = 2000;

    public static String playLabel = " Play";
    public static String feedLabel = " Feed";
    public static String medicationLabel = " Medication";
    public static String cleanLabel = " Clean";
    public static String aboutPetText = "Cuddles is your own virtual pet that " +
            "you have to look after. Make sure he has a balanced lifestyle and " +
            "he will live for a long time, you will need to check back on him " +
            "regularly to make sure he is well.\n\nTo view his status select " +
            "the Status option from the Options menu. The status page shows you " +
            "how he is feeling, and you can perform various actions that affect " +
            "his status.";

    public static String careText = "To look after the pet you can use a number " +
            "of actions. You access these through the Options > Actions menu:\n\n" +
            "Feed - Makes your pet less hungry, but also makes it dirty\n\n" +
            "Play - Makes your pet happier and healthier, but also makes it more " +
            "hungry and dirty\n\n" +
            "Medication - Makes your pet healthier\n\n" +
            "Wash - Cleans your pet\n\n" +
            "If you don't look after your pet it will become unhappy and unhealthy, " +
            "you can see the effect you are having on it on the status page.\n\n" +
            "If you neglect your pet for too long he will get weak and die.";

    public static String otherOptionsText = "Other options that are available on " +
            "the options menu are:\n\n" +
            "Sleep & Exit - Puts your pet to sleep, this means that you can suspend " +
            "your pet until you start it up again (for example if you go on holiday)" +
            "\n\n" +
            "Exit - Exits the application, but the pet keeps on living in the " +
            "background, you will need to check back regularly to make sure it is " +
            "happy.";

    public static String aboutText = "Example Studio building the world of wireless pets." +
            "\n\n" +
            "Visit Example Studio on the web at www.studio.example";

    // Debug settings
    public static boolean debugEnabled = true;

    public Display display;

    public Command exitCommand;
    public Command backCommand;
    public Command selectCommand;
    public Command optionsCommand;
    public Command cancelCommand;
    public Command yesCommand;
    public Command noCommand;

    private List actionsList;
    private List optionsList;
    private List helpList;

    public ActionLoader actionLoader;
    public StateLoader stateLoader;
    public AnimCanvas stateAnimCanvas;

    public AnimCanvas statusCanvas;
    public AnimCanvas mainCanvas;
    public SpriteAnimation mainAnim;
    public SpriteAnimation statusAnim;

    public AnimCanvas playCanvas;
    public AnimCanvas feedCanvas;
    public AnimCanvas washCanvas;
    public AnimCanvas medicationCanvas;

    public SpriteAnimation playAnim;
    public SpriteAnimation feedAnim;
    public SpriteAnimation washAnim;
    public SpriteAnimation medicationAnim;

    private TransitionTask transition;

    public String currentState = "";
    public String currentAction = "";

    public Timer tickTimer = new Timer();
    public Timer stateTimer = new Timer();
    public Timer actionTimer = new Timer();

    private PetState pet;
    private Form infoForm;

    private ImageCanvas waitCanvas;

    private Image feedIcon;
    private Image playIcon;
    private Image medicationIcon;
    private Image washIcon;
    private Image statusBackground;

    private boolean cachingActions = false;

    private int startMode = 0;

    private ImageCanvas splashCanvas;
    public Form resetForm;

    public Tamagotchi()
    {
        display = Display.getDisplay(this);
        waitCanvas = new ImageCanvas("/wait.png");
        display.setCurrent(waitCanvas);
        startMode = 0;
        Thread loader = new Thread(this);
        loader.start();
    }

    protected void startApp()
            throws javax.microedition.midlet.MIDletStateChangeException
    {
        // On first start mainCanvas is still null, and the loader thread chooses the screens.
        if (mainCanvas != null)
        {
            display.setCurrent(mainCanvas);
        }
    }

    public void run()
    {
        // setCurrent may take effect later, so the loader waits until the wait screen is really
        // showing before it swaps screens.
        while (display.getCurrent() != waitCanvas)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (Exception e)
            {
            }
        }

        // The first pass only shows the splash and ends. restart() sets startMode to 1 and runs
        // this again to build the menus and load the pet.
        if (startMode == 0)
        {
            // Show the splash screen
            splashCanvas = new ImageCanvas("/splash.png");
            splashCanvas.attach(this);
            display.setCurrent(splashCanvas);
            return;
        }
        else
        {
            if (splashCanvas != null)
                splashCanvas.dispose();

            splashCanvas = null;

            System.gc();
        }

        exitCommand = new Command("Exit", Command.EXIT, 1);
        optionsCommand = new Command("Options", Command.BACK, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        selectCommand = new Command("Select", Command.SCREEN, 2);

        optionsList = new List("Options", List.IMPLICIT);
        optionsList.addCommand(backCommand);
        optionsList.setCommandListener(this);
        optionsList.append("Actions", null);
        optionsList.append("Status", null);
        optionsList.append("Help", null);
        optionsList.append("Sleep & Exit", null);
        optionsList.append("Exit", null);

        helpList = new List("Help Topics", List.IMPLICIT);
        helpList.addCommand(backCommand);
        helpList.setCommandListener(this);
        helpList.append("About Your Pet", null);
        helpList.append("Pet Care", null);
        helpList.append("Other Options", null);
        helpList.append("About", null);
        helpList.append("Reset", null);

        actionsList = new List("Actions", List.IMPLICIT);
        actionsList.addCommand(backCommand);
        actionsList.setCommandListener(this);

        yesCommand = new Command("Yes", Command.SCREEN, 0);
        noCommand = new Command("No", Command.SCREEN, 0);
        new Command("Reset", Command.SCREEN, 0);

        resetForm = new Form("Reset Pet");
        resetForm.addCommand(yesCommand);
        resetForm.addCommand(noCommand);
        resetForm.setCommandListener(this);
        resetForm.append("Are you sure you want to reset your pet?");

        // Icons load before the actions list uses them. If loading fails, the icons not yet loaded
        // stay null.
        loadIcons();

        actionsList.append(feedLabel, feedIcon);
        actionsList.append(playLabel, playIcon);
        actionsList.append(medicationLabel, medicationIcon);
        actionsList.append(cleanLabel, washIcon);

        // The pet is loaded before the timer is scheduled, because the first delay comes from the
        // pet's own timing.
        pet = loadState("tamagotchi");

        // The first tick comes after nextTickTime, then one every petTickPeriod ms.
        tickTimer.schedule(pet, pet.nextTickTime(petTickPeriod), petTickPeriod);
        pet.start();
    }

    protected final void loadIcons()
    {
        try
        {
            feedIcon = Image.createImage("/ico/f.png");
            playIcon = Image.createImage("/ico/p.png");
            washIcon = Image.createImage("/ico/w.png");
            medicationIcon = Image.createImage("/ico/m.png");
            statusBackground = Image.createImage("/stat.png");
        }
        catch (Exception e)
        {
            logError(e.toString());
        }
    }

    public final void setState(String state)
    {
        // This is read before the wait screen replaces it, so the checks below see the screen the
        // user was on.
        Displayable current = display.getCurrent();

        if (debugEnabled)
            System.out.println("Setting state to " + state);

        // For the same state, a main, wait, splash, reset or action screen is just shown again.
        // Over a menu nothing changes, so the menu stays up.
        if (currentState.equals(state))
        {
            if (current == mainCanvas || current == waitCanvas ||
                    current == splashCanvas || current == resetForm ||
                    current == playCanvas || current == feedCanvas ||
                    current == washCanvas || current == medicationCanvas)
            {
                if (debugEnabled)
                    System.out.println("Maintaining current " + currentState + " state");

                refreshDisplay();
                return;
            }
            else
            {
                if (debugEnabled)
                    System.out.println("Not refreshing over menu");

                // State already set but a menu covers the main display; don't
                // reload it
                return;
            }
        }
        else
        {
            if (debugEnabled)
                System.out.println("Recycling current " + currentState + " state to " + state);

            currentState = state;

            display.setCurrent(waitCanvas);

            if (mainAnim != null)
                mainAnim.release();

            // All references to the old state's animation are dropped before gc, so its frames can
            // be freed before the new ones load.
            stateAnimCanvas = null;
            mainAnim = null;
            stateLoader = null;
            stateTimer = null;

            System.gc();

            stateTimer = new Timer();

            // The last argument is false when a main, wait, splash, reset or action screen was
            // showing, and true for any other screen.
            if (current == mainCanvas || current == waitCanvas || current == splashCanvas ||
                    current == resetForm || current == playCanvas || current == feedCanvas ||
                    current == washCanvas || current == medicationCanvas)
                stateLoader = new StateLoader(state, this, current, false);
            else
                stateLoader = new StateLoader(state, this, current, true);

            stateLoader.start();
        }
    }

    public final void resumePet()
    {
        pet.resume();
        pet.start();
    }

    public final void refreshDisplay()
    {
        if (debugEnabled)
            System.out.println("Forcing displayAnim refresh");

        display.setCurrent(mainCanvas);
    }

    public final void showCanvas(AnimCanvas canvas)
    {
        display.setCurrent(canvas);
    }

    public final void startTransition(AnimCanvas nextCanvas)
    {
        transition = new TransitionTask(this, nextCanvas, transitionDuration);
        transition.start();
    }

    protected final void performAction(String actionName)
    {
        if (debugEnabled)
            System.out.println("----------------------------\nPerforming action " + actionName);

        // Repeating the last action replays its cached canvas without reloading it.
        if (currentAction.equals(actionName))
        {
            if (actionName.equals("feed"))
            {
                if (debugEnabled)
                    System.out.println("Maintaining current action feed");

                startTransition(feedCanvas);
                return;
            }
            else if (actionName.equals("play"))
            {
                if (debugEnabled)
                    System.out.println("Maintaining current action play");

                startTransition(playCanvas);
                return;
            }
            else if (actionName.equals("wash"))
            {
                if (debugEnabled)
                    System.out.println("Maintaining current action wash");

                startTransition(washCanvas);
                return;
            }
            else if (actionName.equals("medic"))
            {
                if (debugEnabled)
                    System.out.println("Maintaining current action medic");

                startTransition(medicationCanvas);
                return;
            }
        }
        else
        {
            currentAction = actionName;
        }

        // The other actions' animations are freed first, so at most one action's frames are held
        // at once.
        purgeActions(actionName);

        if (actionName.equals("feed"))
        {
            if (feedCanvas == null)
            {
                if (debugEnabled)
                    System.out.println("Loading feed action animation");

                // The wait screen stays up while the ActionLoader thread does the loading.
                display.setCurrent(waitCanvas);

                actionLoader = new ActionLoader(actionName, this);
                actionLoader.start();
                return;
            }
            else
            {
                if (debugEnabled)
                    System.out.println("Feed action animation already cached, displaying");

                startTransition(feedCanvas);
            }
        }
        else if (actionName.equals("play"))
        {
            if (debugEnabled)
                System.out.println("Loading play action animation");

            if (playCanvas == null)
            {
                display.setCurrent(waitCanvas);

                actionLoader = new ActionLoader(actionName, this);
                actionLoader.start();
                return;
            }
            else
            {
                if (debugEnabled)
                    System.out.println("Play action animation already cached, displaying");

                startTransition(playCanvas);
            }
        }
        else if (actionName.equals("wash"))
        {
            if (washCanvas == null)
            {
                if (debugEnabled)
                    System.out.println("Loading wash action animation");

                display.setCurrent(waitCanvas);

                actionLoader = new ActionLoader(actionName, this);
                actionLoader.start();
                return;
            }
            else
            {
                if (debugEnabled)
                    System.out.println("Wash action animation already cached, displaying");

                startTransition(washCanvas);
            }
        }
        else if (actionName.equals("medic"))
        {
            if (medicationCanvas == null)
            {
                if (debugEnabled)
                    System.out.println("Loading medic action animation");

                display.setCurrent(waitCanvas);

                actionLoader = new ActionLoader(actionName, this);
                actionLoader.start();
                return;
            }
            else
            {
                if (debugEnabled)
                    System.out.println("Medic action animation already cached, displaying");

                startTransition(medicationCanvas);
            }
        }
    }

    public final void purgeActions(String excluding)
    {
        // While cachingActions is set, nothing is freed and actionTimer is kept.
        if (cachingActions)
        {
            if (debugEnabled)
                System.out.println("Caching action animations, so not purging");

            return;
        }

        if (!excluding.equals("feed") && feedCanvas != null)
        {
            if (debugEnabled)
                System.out.println("Purging feed action");

            feedAnim.release();
            feedAnim = null;
            feedCanvas = null;
        }

        if (!excluding.equals("play") && playCanvas != null)
        {
            if (debugEnabled)
                System.out.println("Purging play action");

            playAnim.release();
            playAnim = null;
            playCanvas = null;
        }

        if (!excluding.equals("wash") && washCanvas != null)
        {
            if (debugEnabled)
                System.out.println("Purging wash action");

            washAnim.release();
            washAnim = null;
            washCanvas = null;
        }

        if (!excluding.equals("medic") && medicationCanvas != null)
        {
            if (debugEnabled)
                System.out.println("Purging medic action");

            medicationAnim.release();
            medicationAnim = null;
            medicationCanvas = null;
        }

        // Each purge leaves the actions a fresh actionTimer.
        actionTimer = null;
        actionTimer = new Timer();
        System.gc();
    }

    protected static void logError(String error)
    {
        System.out.println("Error: " + error + "\n");
    }

    /**
     * The pet stays paused while the confirmation is up.
     */
    public final void showReset()
    {
        pet.pause();

        display.setCurrent(resetForm);
    }

    /**
     * Types 1 to 4 each build a new form. Any other value leaves the screen unchanged.
     */
    protected final void showInfo(int type)
    {
        switch (type)
        {
            case 1:
                infoForm = new Form("About Your Pet");
                infoForm.addCommand(backCommand);
                infoForm.setCommandListener(this);
                infoForm.append(aboutPetText);
                break;
            case 2:
                infoForm = new Form("Pet Care");
                infoForm.addCommand(backCommand);
                infoForm.setCommandListener(this);
                infoForm.append(careText);
                break;
            case 3:
                infoForm = new Form("Other Options");
                infoForm.addCommand(backCommand);
                infoForm.setCommandListener(this);
                infoForm.append(otherOptionsText);
                break;
            case 4:
                infoForm = new Form("About");
                infoForm.addCommand(backCommand);
                infoForm.setCommandListener(this);
                infoForm.append(aboutText);
                break;
            default:
                return;
        }

        display.setCurrent(infoForm);
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if (displayable == actionsList && (command == List.SELECT_COMMAND ||
                command == selectCommand))
        {
            // Indices follow the append order above: 0 feed, 1 play, 2 medication, 3 clean (wash).
            // The pet is paused before each change.
            switch (actionsList.getSelectedIndex())
            {
                case 0:
                    pet.pause();
                    pet.feed();
                    performAction("feed");
                    break;
                case 1:
                    pet.pause();
                    pet.play();
                    performAction("play");
                    break;
                case 2:
                    pet.pause();
                    pet.medicate();
                    performAction("medic");
                    break;
                case 3:
                    pet.pause();
                    pet.wash();
                    performAction("wash");
                    break;
                default:
            }
        }

        if (displayable == optionsList && (command == List.SELECT_COMMAND ||
                command == selectCommand))
        {
            // Indices follow the options list: Actions, Status, Help, Sleep & Exit, Exit.
            switch (optionsList.getSelectedIndex())
            {
                case 0:
                    display.setCurrent(actionsList);
                    break;
                case 1:
                    showStatus();
                    break;
                case 2:
                    display.setCurrent(helpList);
                    break;
                case 3:
                    // Sleep is set before exitApp, so the saved state holds it.
                    pet.sleep();
                    exitApp();
                    break;
                case 4:
                    exitApp();
                    break;
                default:
            }
        }

        if (displayable == helpList && (command == List.SELECT_COMMAND ||
                command == selectCommand))
        {
            // Help indices 0 to 3 map to showInfo types 1 to 4. Index 4 opens the reset
            // confirmation.
            switch (helpList.getSelectedIndex())
            {
                case 0:
                    showInfo(1);
                    break;
                case 1:
                    showInfo(2);
                    break;
                case 2:
                    showInfo(3);
                    break;
                case 3:
                    showInfo(4);
                    break;
                case 4:
                    showReset();
                    break;
                default:
            }
        }

        // The pet was paused in showReset. No resumes it and goes back to help. Yes resets it and
        // leaves the screen as it is.
        if (displayable == resetForm)
        {
            if (command == yesCommand)
            {
                pet.reset();
            }
            else
            {
                pet.resume();
                display.setCurrent(helpList);
            }
        }

        // This runs for every command after the list checks. Anything that isn't options, exit,
        // cancel or back ends here.
        if (command == optionsCommand)
        {
            display.setCurrent(optionsList);
        }
        else if (command == exitCommand)
        {
            exitApp();
        }
        else
        {
            // Back command
            if (command == cancelCommand || command == backCommand)
            {
                // Back goes up one level: info to help, actions, status or help to options, and
                // anything else to the main canvas.
                Displayable currentDisplay = display.getCurrent();

                if (currentDisplay == infoForm)
                    display.setCurrent(helpList);
                else if (currentDisplay == actionsList || currentDisplay == statusCanvas || currentDisplay == helpList)
                    display.setCurrent(optionsList);
                else
                    display.setCurrent(mainCanvas);
            }
            else
            {
                return;
            }
        }
    }

    /**
     * This overwrites record 1, which loadState adds to a new store, since RMS record IDs start at
     * 1. Failures are only logged, so the pet may go unsaved.
     */
    protected final void saveState(PetState state, String storeName)
    {
        try
        {
            // Open record store
            RecordStore store = RecordStore.openRecordStore(storeName, true);

            // Serialise state to byte array
            byte[] data = state.toBytes();

            // Write record
            store.setRecord(1, data, 0, data.length);

            // Close record store
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            logError(e.toString());
        }
    }

    protected final PetState loadState(String storeName)
    {
        PetState state = null;

        try
        {
            // Open record store
            RecordStore store = RecordStore.openRecordStore(storeName, true);

            // A non-empty store is taken to hold the pet as record 1.
            if (store.getNumRecords() > 0)
            {
                // Read record
                byte[] data = store.getRecord(1);
                state = new PetState(this, data);
            }
            else
            {
                // Create record
                state = new PetState(this);
                byte[] data = state.toBytes();
                store.addRecord(data, 0, data.length);
            }

            // Close record store
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            logError(e.toString());

            // The saved pet can't be read: a new one is born
            if (state == null)
                state = new PetState(this);
        }

        // Never null here: a failure before or during parsing yields a new pet, and a new pet that
        // couldn't be stored is still returned.
        return state;
    }

    protected final void showStatus()
    {
        Image statusImage = Image.createImage(statusBackground.getWidth(),
                statusBackground.getHeight());
        Graphics g = statusImage.getGraphics();
        g.drawImage(statusBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

        int happiness = pet.happiness;
        // Each bar is value/100 pixels wide, so 10000 fills 100 pixels. Happiness is capped there
        // and health is floored at 0.
        if (happiness > 10000) happiness = 10000;
        int health = pet.health;
        if (health < 0) health = 0;
        // Age in ms is split into days, hours and minutes. 90061000 gives 1d 1h 1m, and the
        // leftover seconds are dropped.
        long timespan = pet.currentTime - pet.birthTime;
        long days = timespan / 86400000;
        timespan -= days * 86400000;
        long hours = timespan / 3600000;
        timespan -= hours * 3600000;
        long minutes = timespan / 60000;

        g.setColor(0x000033);
        g.fillRect(14, 13, happiness / 100, 3);
        g.fillRect(14, 29, health / 100, 3);
        // Hunger and energy are drawn inverted: hunger 2500 gives 100 - 25 = 75 px, and energy
        // 11000 gives 100 - 50 = 50 px.
        g.fillRect(14, 45, 100 - (pet.hunger / 100), 3);
        g.fillRect(14, 61, pet.dirtiness / 100, 3);
        g.fillRect(14, 77, 100 - (pet.energy / 220), 3);

        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(0);
        g.drawString(days + "d " + hours + "h " + minutes + "m", 38, 89,
                Graphics.BASELINE | Graphics.LEFT);

        // The status is one still image shown through a single-frame SpriteAnimation with no hold,
        // and it is rebuilt on every call.
        statusCanvas = new AnimCanvas(display, false);
        statusAnim = new SpriteAnimation(statusCanvas, statusImage, 0);
        statusCanvas.setAnimation(statusAnim);
        statusCanvas.addCommand(backCommand);
        statusCanvas.setCommandListener(this);

        display.setCurrent(statusCanvas);
    }

    protected void destroyApp(boolean unconditional)
            throws MIDletStateChangeException
    {
        exitApp();
    }

    protected final void exitApp()
    {
        // The pet is saved before the timers stop and the MIDlet ends.
        saveState(pet, "tamagotchi");

        tickTimer.cancel();

        // These two timers are replaced at runtime, so each is checked for null before it is
        // cancelled.
        if (actionTimer != null)
            actionTimer.cancel();

        if (stateTimer != null)
            stateTimer.cancel();

        notifyDestroyed();
    }

    protected void pauseApp()
    {
    }

    public final void restart()
    {
        // Mode 1 makes run skip the splash and build the main UI.
        startMode = 1;
        display.setCurrent(waitCanvas);
        Thread loader = new Thread(this);
        loader.start();
    }
}
