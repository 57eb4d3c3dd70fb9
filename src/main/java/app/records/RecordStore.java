package app.records;

import sudoku.StringPair;

/**
 * Reads the records of a level, stored in fileRecords9 as "best-average-" with both times as
 * H:MM:SS.
 */
public final class RecordStore {

    private RecordStore() {
    }

    /** The best time (first) and the average (second), or null when the text is not a record. */
    public static StringPair parseRecord(String stored) {
        // "1:02:03-0:59:10-" splits into two parts, as split drops trailing empty strings.
        String[] parts = stored.split("-");
        if (parts.length < 2 || toSeconds(parts[0]) < 0 || toSeconds(parts[1]) < 0) {
            return null;
        }
        return new StringPair(parts[0], parts[1]);
    }

    /** Seconds of an H:MM:SS time; -1 when it is not one. */
    public static long toSeconds(String time) {
        String[] parts = time.split(":");
        if (parts.length != 3) {
            return -1L;
        }
        try {
            // "1:02:03" gives 3600 + 120 + 3 = 3723.
            return Long.parseLong(parts[0]) * 3600L + Long.parseLong(parts[1]) * 60L + Long.parseLong(parts[2]);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}
