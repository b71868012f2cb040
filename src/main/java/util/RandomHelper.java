package util;

import com.solmevel.crossword_bg_krustoslovici.GlobalApp;

/** Random numbers from the app's shared generator. */
public final class RandomHelper {
    /**
     * Every caller draws from the one generator in GlobalApp, so their draws interleave.
     */
    public static int nextInt(int bound) {
        return GlobalApp.random.nextInt(bound);
    }
}
