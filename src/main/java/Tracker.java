/**
 * Counts the active sprites; Sprite keeps the count as sprites join and leave the active list.
 */
public final class Tracker {
    public static int activeCount;
}
