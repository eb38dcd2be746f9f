/*
 * Smooths a client-side fake position, yaw and player count toward targets supplied by set. set
 * records the targets and, on a change from inactive to active, snaps the fake values to them.
 * Each clientTick call eases position and yaw toward the targets and steps the count by one every
 * sixth call. While inactive, a tick only counts fakePlayers down by one. All fields are volatile
 * and no method locks, so each field is read and written on its own.
 */
package com.altalor.client.tracker;

public final class ECFSpoofClientTracker {
    private static volatile boolean active = false;

    private static volatile double fakeX = 0.0D;
    private static volatile double fakeY = 0.0D;
    private static volatile double fakeZ = 0.0D;
    private static volatile float fakeYaw = 0.0F;
    private static volatile int fakePlayers = 0;

    private static volatile double targetX = 0.0D;
    private static volatile double targetY = 0.0D;
    private static volatile double targetZ = 0.0D;
    private static volatile float targetYaw = 0.0F;
    private static volatile int targetPlayers = 0;

    private static volatile int tickCounter = 0;

    private ECFSpoofClientTracker() {
    }

    public static void set(boolean isActive, double x, double y, double z, float yaw, int players) {
        boolean wasActive = active;
        active = isActive;

        targetX = x;
        targetY = y;
        targetZ = z;
        targetYaw = yaw;
        targetPlayers = Math.max(0, players);

        // On activation the fake values jump straight to the targets instead of easing from stale
        // ones.
        if (!wasActive && isActive) {
            fakeX = x;
            fakeY = y;
            fakeZ = z;
            fakeYaw = yaw;
            fakePlayers = targetPlayers;
        }

        if (!isActive) {
            // On deactivation the count target is zeroed and the counter reset; clientTick then
            // drains fakePlayers one per call.
            targetPlayers = 0;
            tickCounter = 0;
        }
    }

    public static void clientTick() {
        tickCounter++;

        if (!active) {
            if (fakePlayers > 0) {
                fakePlayers = Math.max(0, fakePlayers - 1);
            }
            return;
        }

        // Moves 18% of the remaining gap per call: from 0 toward 100 gives 18, then 32.76.
        fakeX = lerp(fakeX, targetX, 0.18D);
        fakeY = lerp(fakeY, targetY, 0.18D);
        fakeZ = lerp(fakeZ, targetZ, 0.18D);
        fakeYaw = lerpAngle(fakeYaw, targetYaw, 0.22F);

        if (tickCounter % 6 == 0) {
            if (fakePlayers < targetPlayers) {
                fakePlayers++;
            } else if (fakePlayers > targetPlayers) {
                fakePlayers--;
            }
        }
    }

    private static double lerp(double from, double to, double t) {
        return from + (to - from) * t;
    }

    private static float lerpAngle(float from, float to, float t) {
        // Takes the short way round: from 350 to 10 the raw gap is -340, which wraps to 20.
        float delta = wrapDegrees(to - from);
        return from + delta * t;
    }

    private static float wrapDegrees(float value) {
        float wrapped = value % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    public static boolean isActive() {
        return active;
    }

    public static double getFakeX() {
        return fakeX;
    }

    public static double getFakeY() {
        return fakeY;
    }

    public static double getFakeZ() {
        return fakeZ;
    }

    public static float getFakeYaw() {
        return fakeYaw;
    }

    public static int getFakePlayers() {
        return fakePlayers;
    }
}
