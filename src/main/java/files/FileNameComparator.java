/*
 * A natural-order comparator over file names, used through one shared instance.
 */
package files;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name, numbers by their value, so that frame_9 comes before frame_10.
 */
public final class FileNameComparator implements Comparator<File> {
    public static final FileNameComparator INSTANCE = new FileNameComparator();

    private FileNameComparator() {
    }

    @Override
    public int compare(File a, File b) {
        // Splits at each switch between a digit and a non-digit, so "frame_10.png" gives "frame_",
        // "10" and ".png".
        String[] x = a.getName().split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
        String[] y = b.getName().split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            boolean numbers = Character.isDigit(x[i].charAt(0)) && Character.isDigit(y[i].charAt(0));
            // Two digit runs compare by value as longs; any other pair of runs compares as
            // strings.
            int order = numbers ? Long.compare(Long.parseLong(x[i]), Long.parseLong(y[i])) : x[i].compareTo(y[i]);
            if (order != 0) {
                return order;
            }
        }
        // When all shared runs are equal, the name with fewer runs comes first.
        return Integer.compare(x.length, y.length);
    }
}
