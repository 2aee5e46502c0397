import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The pet's jobs, each through a Tamagotchi that MicroEmulator runs headless,
 * driven as its screens drive it: restart() from the splash, then commandAction.
 */
public class TamagotchiTest
{
    @BeforeClass
    public static void shortTransitions()
    {
        // Short transitions let each action finish well within a wait of 100 × 50 ms.
        Tamagotchi.transitionDuration = 300;
    }

    static Tamagotchi startPet() throws Exception
    {
        // Runs the midlet without a screen and keeps record stores in memory.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "Tamagotchi"});
        Tamagotchi midlet = (Tamagotchi) org.microemu.MIDletBridge.getCurrentMIDlet();
        waitFor(midlet, "splashCanvas");
        // This is what a key press on the splash calls.
        midlet.restart();
        waitForMood(midlet, "happy");
        return midlet;
    }

    static Object field(Tamagotchi midlet, String name) throws Exception
    {
        // Reads a private screen field of Tamagotchi by name.
        Field field = Tamagotchi.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(midlet);
    }

    /** Waits until the screen that Tamagotchi keeps in the field named is shown. */
    static Displayable waitFor(Tamagotchi midlet, String screen) throws Exception
    {
        // Polls for up to 100 × 50 ms. The field is read again on each pass because the loader
        // threads replace the screens.
        for (int i = 0; i < 100 && (field(midlet, screen) == null ||
                midlet.display.getCurrent() != field(midlet, screen)); i++)
            Thread.sleep(50);

        // The message names the screen that never appeared.
        assertSame(screen, field(midlet, screen), midlet.display.getCurrent());
        return midlet.display.getCurrent();
    }

    static void waitForMood(Tamagotchi midlet, String state) throws Exception
    {
        // The mood name changes before its canvas is shown, so this waits for both.
        for (int i = 0; i < 100 && !midlet.currentState.equals(state); i++)
            Thread.sleep(50);

        assertEquals(state, midlet.currentState);
        waitFor(midlet, "mainCanvas");
    }

    static void choose(Tamagotchi midlet, String list, int index) throws Exception
    {
        List shown = (List) waitFor(midlet, list);
        // Selects the entry, then sends SELECT_COMMAND as the list itself would.
        shown.setSelectedIndex(index, true);
        midlet.commandAction(List.SELECT_COMMAND, shown);
    }

    static PetState pet(Tamagotchi midlet) throws Exception
    {
        return (PetState) field(midlet, "pet");
    }

    @Test
    public void startShowsTheSplashThenTheNewPetsMood() throws Exception
    {
        Tamagotchi midlet = startPet();

        // With no menu open, the mood canvas is the main canvas.
        assertSame(midlet.mainCanvas, midlet.stateAnimCanvas);
        assertEquals(pet(midlet).birthTime, pet(midlet).currentTime);

        // An unreadable saved pet gives way to a new one
        RecordStore store = RecordStore.openRecordStore("tamagotchi", true);
        // One byte cannot be read as five ints, so loadState gives a new pet with hunger 0.
        store.setRecord(1, new byte[1], 0, 1);
        store.closeRecordStore();
        assertEquals(0, midlet.loadState("tamagotchi").hunger);
    }

    @Test
    public void optionsOpensItsMenuAndBackReturnsFromEachLevel() throws Exception
    {
        Tamagotchi midlet = startPet();

        // Options, the first entry (the actions list), then Back twice.
        midlet.commandAction(midlet.optionsCommand, midlet.mainCanvas);
        choose(midlet, "optionsList", 0);
        midlet.commandAction(midlet.backCommand, waitFor(midlet, "actionsList"));
        midlet.commandAction(midlet.backCommand, waitFor(midlet, "optionsList"));
        waitFor(midlet, "mainCanvas");
    }

    @Test
    public void eachCareActionShowsItsAnimationThenTheMood() throws Exception
    {
        Tamagotchi midlet = startPet();
        PetState pet = pet(midlet);
        pet.hunger = 5000;
        pet.dirtiness = 5000;
        // The actions list holds feed, play, medication and wash at 0 to 3. The last pass repeats
        // wash.
        String[] canvases = {"feedCanvas", "playCanvas", "medicationCanvas", "washCanvas", "washCanvas"};

        for (int i = 0; i < canvases.length; i++)
        {
            // Read before the action, so the last pass compares against the wash canvas from the
            // pass before.
            Object cached = midlet.washCanvas;
            midlet.commandAction(midlet.optionsCommand, midlet.mainCanvas);
            choose(midlet, "optionsList", 0);
            choose(midlet, "actionsList", Math.min(i, 3));
            waitFor(midlet, canvases[i]);
            // Dirtiness reaches 5000 + 500 + 1000 = 6500, below 7000, before wash clears it, so
            // the mood stays happy throughout.
            waitForMood(midlet, "happy");

            // The same action again shows the cached animation
            if (i == 4)
                assertSame(cached, midlet.washCanvas);
        }

        // Feed takes 3000 off hunger, then play adds 1000.
        assertEquals(5000 - 3000 + 1000, pet.hunger);
        assertEquals(0, pet.dirtiness);
    }

    @Test
    public void statusDrawsABarForEachNeed() throws Exception
    {
        Tamagotchi midlet = startPet();
        PetState pet = pet(midlet);
        // Twice the 10000 at which the happiness bar stops.
        pet.happiness = 20000;
        pet.dirtiness = 5000;

        midlet.commandAction(midlet.optionsCommand, midlet.mainCanvas);
        choose(midlet, "optionsList", 1);
        AnimCanvas status = (AnimCanvas) waitFor(midlet, "statusCanvas");

        Image screen = Image.createImage(status.getWidth(), status.getHeight());
        status.paint(screen.getGraphics());
        // Offsets are from a point 60 left of and 48 above the screen centre.
        int left = status.getWidth() / 2 - 60;
        int top = status.getHeight() / 2 - 48;
        int[] pixel = new int[1];
        // x, y, bar drawn: happiness clamped at 100, dirtiness at 50
        int[][] expected = {{14 + 99, 14, 1}, {14 + 100, 14, 0}, {14 + 49, 62, 1}, {14 + 50, 62, 0}};

        for (int i = 0; i < expected.length; i++)
        {
            screen.getRGB(pixel, 0, 1, left + expected[i][0], top + expected[i][1], 1, 1);
            // Only the colour bits are compared, not alpha.
            assertEquals("pixel " + i, expected[i][2] == 1, (pixel[0] & 0xFFFFFF) == 0x000033);
        }

        midlet.commandAction(midlet.backCommand, status);
        waitFor(midlet, "optionsList");
    }

    @Test
    public void eachHelpTopicOpensItsPageAndBackReturnsToTheList() throws Exception
    {
        Tamagotchi midlet = startPet();
        // The help list has these four pages at 0 to 3. Entry 4 is reset.
        String[] titles = {"About Your Pet", "Pet Care", "Other Options", "About"};

        midlet.commandAction(midlet.optionsCommand, midlet.mainCanvas);
        choose(midlet, "optionsList", 2);

        for (int i = 0; i < titles.length; i++)
        {
            choose(midlet, "helpList", i);
            Displayable page = waitFor(midlet, "infoForm");
            assertEquals(titles[i], page.getTitle());
            midlet.commandAction(midlet.backCommand, page);
        }

        waitFor(midlet, "helpList");
    }

    @Test
    public void resetAsksFirstThenYesGivesANewPetAndNoKeepsIt() throws Exception
    {
        Tamagotchi midlet = startPet();
        PetState pet = pet(midlet);
        pet.hunger = 8000;

        midlet.commandAction(midlet.optionsCommand, midlet.mainCanvas);
        choose(midlet, "optionsList", 2);
        choose(midlet, "helpList", 4);
        Displayable question = waitFor(midlet, "resetForm");

        // The question pauses the pet: a tick leaves the screen alone
        pet.run();
        // Gives any mood loader time to replace the screen.
        Thread.sleep(300);
        waitFor(midlet, "resetForm");
        assertEquals("happy", midlet.currentState);

        midlet.commandAction(midlet.noCommand, question);
        waitFor(midlet, "helpList");

        // No resumed the pet: a tick shows its mood again
        pet.run();
        waitFor(midlet, "helpList");
        // Hunger 8000 gives hungry.
        assertEquals("hungry", midlet.currentState);

        choose(midlet, "helpList", 4);
        midlet.commandAction(midlet.yesCommand, waitFor(midlet, "resetForm"));
        waitForMood(midlet, "happy");
        assertEquals(0, pet.hunger);
        assertEquals(pet.birthTime, pet.currentTime);
    }

    @Test
    public void aMoodChangeUnderAMenuLeavesTheMenuUp() throws Exception
    {
        Tamagotchi midlet = startPet();
        Object happy = midlet.mainCanvas;
        // 9000 is above the hungry threshold of 7000, so the next start changes the mood.
        pet(midlet).hunger = 9000;

        midlet.commandAction(midlet.optionsCommand, midlet.mainCanvas);
        Displayable options = waitFor(midlet, "optionsList");
        pet(midlet).start();

        // Waits until the loader has swapped the main canvas while the options list stays up.
        for (int i = 0; i < 100 && midlet.mainCanvas == happy; i++)
            Thread.sleep(50);

        waitFor(midlet, "optionsList");
        midlet.commandAction(midlet.backCommand, options);
        waitForMood(midlet, "hungry");
    }

    @Test
    public void exitSavesThePetAndSleepAndExitSavesItAsleep() throws Exception
    {
        // Options entry 4 is Exit and entry 3 is Sleep & Exit.
        for (int exit = 4; exit >= 3; exit--)
        {
            Tamagotchi midlet = startPet();
            PetState pet = pet(midlet);
            pet.hunger = 4000;
            // One period behind, a plain Exit has exactly one tick due on loading: 4000 + 100 =
            // 4100.
            pet.currentTime -= Tamagotchi.petTickPeriod;
            long age = pet.currentTime - pet.birthTime;

            midlet.commandAction(midlet.optionsCommand, midlet.mainCanvas);
            choose(midlet, "optionsList", exit);
            PetState saved = midlet.loadState("tamagotchi");

            if (exit == 4)
            {
                // It lived on: the tick that fell due while it was closed is applied
                assertEquals(pet.birthTime, saved.birthTime);
                assertEquals(4100, saved.hunger);
            }
            else
            {
                // Sleep & Exit keeps the age and the needs unchanged.
                assertEquals(age, saved.currentTime - saved.birthTime);
                assertEquals(4000, saved.hunger);
            }
        }
    }
}
