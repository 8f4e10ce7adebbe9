/*
 * Picks avatar background colours at random from a fixed list; DEFAULT is the only instance the
 * shown code creates, since the constructor is private.
 */
package lib.avatar.drawable.color;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * A set of avatar background colours, each dark enough for white letters.
 */
public class ColorPalette {
    public static final ColorPalette DEFAULT = new ColorPalette(Arrays.asList(
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6, 0xFF4FC3F7,
            0xFF4DB6AC, 0xFF81C784, 0xFFFF8A65, 0xFFA1887F, 0xFF90A4AE));

    private final List<Integer> colors;
    private final Random random = new Random();

    private ColorPalette(List<Integer> colors) {
        this.colors = colors;
    }

    public int pickColor() {
        // nextInt(size) yields 0 to size-1, so with DEFAULT's 12 colours each index from 0 to 11
        // is equally likely.
        return colors.get(random.nextInt(colors.size()));
    }
}
