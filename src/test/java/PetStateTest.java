/*
 * Checks PetState's rules directly: ticks, moods, care actions and the saved byte form. Most tests
 * use a paused pet with no midlet, so run ticks without calling start.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The pet's rules, through PetState as Tamagotchi uses it.
 */
public class PetStateTest
{
    /**
     * Pausing is needed because an unpaused run calls start, which would call setState on the null
     * midlet and throw.
     */
    private static PetState pausedPet()
    {
        PetState pet = new PetState(null);
        pet.pause();
        return pet;
    }

    @Test
    public void aTickWearsThePetAndNeglectKillsIt()
    {
        PetState pet = pausedPet();
        long born = pet.currentTime;
        // One tick from a new pet gives happiness 9950, hunger 100, dirtiness 50 and energy 100;
        // health holds because nothing is neglected yet.
        pet.run();

        assertEquals(9950, pet.happiness);
        assertEquals(10000, pet.health);
        assertEquals(100, pet.hunger);
        assertEquals(50, pet.dirtiness);
        assertEquals(100, pet.energy);
        assertEquals(born + Tamagotchi.petTickPeriod, pet.currentTime);

        pet.hunger = 10000;
        pet.health = 50;
        pet.run();
        assertEquals(0, pet.health);

        // Dead: ticks change it no more
        pet.dirtiness = 0;
        // A dead pet's tick returns at once, so neither the needs nor the clock move.
        long died = pet.currentTime;
        pet.run();
        assertEquals(0, pet.dirtiness);
        assertEquals(died, pet.currentTime);
    }

    @Test
    public void theMoodFollowsTheNeedsAndSleep() throws Exception
    {
        Tamagotchi midlet = TamagotchiTest.startPet();
        PetState pet = new PetState(midlet);
        pet.pause();

        pet.dirtiness = 7000;
        pet.start();
        TamagotchiTest.waitForMood(midlet, "sad");

        pet.hunger = 7000;
        pet.start();
        TamagotchiTest.waitForMood(midlet, "hungry");

        // Spent, it falls asleep; rested, it wakes
        pet.energy = 21900;
        // 21900 plus 100 reaches 22000 and puts the pet to sleep; later, 400 minus 400 reaches 0
        // and wakes it, still hungry.
        pet.run();
        pet.start();
        TamagotchiTest.waitForMood(midlet, "sleep");
        pet.energy = 400;
        pet.run();
        assertEquals(0, pet.energy);
        pet.start();
        TamagotchiTest.waitForMood(midlet, "hungry");

        pet.health = 0;
        pet.start();
        TamagotchiTest.waitForMood(midlet, "left");

        pet.reset();
        TamagotchiTest.waitForMood(midlet, "happy");
    }

    @Test
    public void careActionsChangeThePetAsTheHelpSays()
    {
        PetState pet = pausedPet();
        // Feed clamps dirtiness 9500 plus 500 at 10000; play lifts happiness to 11000 because it
        // has no cap; wash clamps at 0; medicating a dead pet does nothing.
        pet.happiness = 9000;
        pet.health = 4000;
        pet.hunger = 5000;
        pet.dirtiness = 9500;

        pet.feed();
        assertEquals(2000, pet.hunger);
        assertEquals(10000, pet.dirtiness);

        pet.play();
        assertEquals(11000, pet.happiness);
        assertEquals(4500, pet.health);
        assertEquals(3000, pet.hunger);

        pet.medicate();
        assertEquals(6500, pet.health);

        pet.wash();
        assertEquals(0, pet.dirtiness);

        pet.health = 0;
        pet.medicate();
        assertEquals(0, pet.health);
    }

    @Test
    public void aSaveAndALoadGiveBackTheSamePet() throws Exception
    {
        PetState pet = pausedPet();
        pet.happiness = 1;
        pet.health = 2;
        pet.hunger = 3;
        pet.dirtiness = 4;
        // 21999 plus 100 caps at 22000 and sets asleep, so that flag is saved too; run also puts
        // currentTime a period past now, so the load replays no ticks and the bytes match.
        pet.energy = 21999;
        pet.birthTime -= 5;
        pet.run();

        PetState loaded = new PetState(null, pet.toBytes());
        loaded.pause();
        assertTrue(java.util.Arrays.equals(pet.toBytes(), loaded.toBytes()));
    }

    @Test
    public void timeAwayAfterExitIsLivedButAfterSleepAndExitIsNot() throws Exception
    {
        PetState pet = pausedPet();
        long twoDays = 2 * 86400000L;
        // Two days behind, the load replays ticks until health reaches 0 and stops before it
        // catches up, so the next tick is already overdue.
        pet.birthTime -= twoDays;
        pet.currentTime -= twoDays;
        long born = pet.birthTime;

        PetState lived = new PetState(null, pet.toBytes());
        assertTrue(lived.health <= 0);
        assertEquals(10000, lived.hunger);
        assertTrue(lived.currentTime - born < twoDays);
        assertEquals(0, lived.nextTickTime(Tamagotchi.petTickPeriod));

        // After sleep, the load moves both times to now, so the pet keeps its age of 0 and its
        // fresh needs.
        pet.sleep();
        PetState slept = new PetState(null, pet.toBytes());
        assertEquals(10000, slept.health);
        assertEquals(0, slept.hunger);
        assertEquals(0, slept.currentTime - slept.birthTime);
        assertTrue(slept.nextTickTime(Tamagotchi.petTickPeriod) > 0);

        // Woken, it lives on after a plain Exit
        slept.currentTime -= Tamagotchi.petTickPeriod;
        // The load cleared suspended, so with the clock one period back a plain load replays
        // exactly one tick, giving hunger 100.
        assertEquals(100, new PetState(null, slept.toBytes()).hunger);
    }
}
