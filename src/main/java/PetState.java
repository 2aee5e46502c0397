/*
 * Models the pet as a timer task: each run ages it one tick and, unless paused, sends its mood to
 * the midlet with setState. Ticks and care actions change the needs through change, which ignores
 * a dead pet. The second constructor reads back the bytes from toBytes and either replays the
 * missed ticks or, after sleep, skips the time away.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimerTask;

public final class PetState
        extends TimerTask
{
    // Needs: happiness from 0 up (the status bar stops at 10000), health up to
    // 10000 (at or below 0 the pet has died), hunger 0 (full) to 10000,
    // dirtiness 0 to 10000, energy 0 (rested) to 22000
    public int happiness;
    public int health;
    public int hunger;
    public int dirtiness;
    public int energy;

    public long birthTime;
    // The pet's own clock: the time of its last tick
    public long currentTime;

    private boolean asleep = false;
    private boolean suspended = false;
    private boolean paused = false;

    private Tamagotchi midlet;

    public PetState(Tamagotchi newMidlet)
    {
        midlet = newMidlet;
        born();
    }

    /**
     * Reads the fields in the order toBytes writes them; paused is not stored, so a loaded pet
     * starts unpaused.
     */
    public PetState(Tamagotchi newMidlet, byte[] data)
            throws IOException
    {
        midlet = newMidlet;

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        happiness = in.readInt();
        health = in.readInt();
        hunger = in.readInt();
        dirtiness = in.readInt();
        energy = in.readInt();
        birthTime = in.readLong();
        currentTime = in.readLong();
        asleep = in.readBoolean();
        suspended = in.readBoolean();
        in.close();

        long now = System.currentTimeMillis();

        if (suspended)
        {
            // Sleep & Exit: the time away doesn't count, the pet wakes as it was
            birthTime += now - currentTime;
            currentTime = now;
            suspended = false;
        }
        else
        {
            // Exit: the pet lived on in the background
            while (health > 0 && currentTime + Tamagotchi.petTickPeriod <= now)
                tick();
        }
    }

    private void born()
    {
        happiness = 10000;
        health = 10000;
        hunger = 0;
        dirtiness = 0;
        energy = 0;
        asleep = false;
        suspended = false;
        birthTime = System.currentTimeMillis();
        currentTime = birthTime;
    }

    public final byte[] toBytes()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try
        {
            out.writeInt(happiness);
            out.writeInt(health);
            out.writeInt(hunger);
            out.writeInt(dirtiness);
            out.writeInt(energy);
            out.writeLong(birthTime);
            out.writeLong(currentTime);
            out.writeBoolean(asleep);
            out.writeBoolean(suspended);
            out.close();
        }
        catch (Exception e)
        {
            Tamagotchi.logError(e.toString());
        }

        return bytes.toByteArray();
    }

    /**
     * Happiness has only a floor of 0 and health only a cap of 10000; hunger and dirtiness are
     * clamped to 0 through 10000.
     */
    private void change(int happinessChange, int healthChange, int hungerChange,
                        int dirtinessChange)
    {
        if (health <= 0)
            return;

        happiness = Math.max(happiness + happinessChange, 0);
        health = Math.min(health + healthChange, 10000);
        hunger = Math.min(Math.max(hunger + hungerChange, 0), 10000);
        dirtiness = Math.min(Math.max(dirtiness + dirtinessChange, 0), 10000);
    }

    private void tick()
    {
        if (health <= 0)
            return;

        currentTime += Tamagotchi.petTickPeriod;

        // Awake, the pet gains 100 energy a tick and falls asleep at 22000, 220 ticks after 0;
        // asleep, it loses 400 a tick and wakes at 0, 55 ticks later.
        if (asleep)
        {
            energy = Math.max(energy - 400, 0);
            asleep = energy > 0;
        }
        else
        {
            energy = Math.min(energy + 100, 22000);
            asleep = energy >= 22000;
        }

        // Starving, filthy or miserable: the neglected pet weakens
        boolean neglected = hunger >= 10000 || dirtiness >= 10000 || happiness <= 0;
        // Neglect is judged on the needs before this tick's change; from birth, hunger reaches
        // 10000 after 100 ticks, then the pet loses 50 health a tick and, without care, dies on
        // tick 300.
        change(-50, neglected ? -50 : 0, 100, 50);
    }

    public final void run()
    {
        tick();

        if (!paused)
            start();
    }

    /**
     * Earlier checks win: a pet with hunger 7000 and dirtiness 7000 shows hungry, not sad.
     */
    public final void start()
    {
        if (health <= 0)
            midlet.setState("left");
        else if (asleep)
            midlet.setState("sleep");
        else if (hunger >= 7000)
            midlet.setState("hungry");
        else if (happiness < 3000 || health < 5000 || dirtiness >= 7000)
            midlet.setState("sad");
        else
            midlet.setState("happy");
    }

    public final void pause()
    {
        paused = true;
    }

    public final void resume()
    {
        paused = false;
    }

    public final void feed()
    {
        change(0, 0, -3000, 500);
    }

    public final void play()
    {
        change(2000, 500, 1000, 1000);
    }

    public final void medicate()
    {
        change(0, 2000, 0, 0);
    }

    public final void wash()
    {
        change(0, 0, 0, -10000);
    }

    public final void sleep()
    {
        suspended = true;
    }

    public final void reset()
    {
        born();
        resume();
        start();
    }

    /**
     * Milliseconds until the next tick is due, 0 when it is overdue; for example, period 60000
     * with the last tick 1000 ms ago gives 59000.
     */
    public final long nextTickTime(int period)
    {
        return Math.max(currentTime + period - System.currentTimeMillis(), 0);
    }
}
