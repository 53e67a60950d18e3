/*
 * A java.util.Random subclass with only a no-argument constructor.
 */
import java.util.Random;

class GameRandom extends Random {
    public GameRandom() {
    }
}
