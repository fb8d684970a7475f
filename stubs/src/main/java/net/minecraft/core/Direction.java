// Stand-in for the game's block face direction (net.minecraft.core.Direction): only what the mod calls.
package net.minecraft.core;

/** The six axis directions with their unit steps. */
public enum Direction {
    DOWN("down", 0, -1, 0),
    UP("up", 0, 1, 0),
    NORTH("north", 0, 0, -1),
    SOUTH("south", 0, 0, 1),
    WEST("west", -1, 0, 0),
    EAST("east", 1, 0, 0);

    private final String name;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(String name, int stepX, int stepY, int stepZ) {
        this.name = name;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return this.stepX;
    }

    public int getStepY() {
        return this.stepY;
    }

    public int getStepZ() {
        return this.stepZ;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
