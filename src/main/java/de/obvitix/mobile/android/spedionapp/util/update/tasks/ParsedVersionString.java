package de.obvitix.mobile.android.spedionapp.util.update.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A version name split into its numbers, e.g. "5.12.3" gives 5, 12, 3. Other characters only
 * separate numbers ("5.12.3-beta2" gives 5, 12, 3, 2); null or text without numbers gives no
 * numbers, the lowest version.
 */
public class ParsedVersionString {

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private final List<Long> numbers;

    private ParsedVersionString(List<Long> numbers) {
        this.numbers = numbers;
    }

    public static ParsedVersionString parse(String versionName) {
        List<Long> numbers = new ArrayList<>();
        if (versionName != null) {
            Matcher matcher = NUMBER.matcher(versionName);
            while (matcher.find()) {
                numbers.add(Long.parseLong(matcher.group()));
            }
        }
        return new ParsedVersionString(numbers);
    }

    /**
     * Compares number by number from the left; a missing number counts as 0, so "5.1" equals
     * "5.1.0" and "5.10" is larger than "5.9".
     *
     * @return true only when other is strictly larger than this version
     */
    public boolean isOtherVersionLargerThanThis(ParsedVersionString other) {
        int length = Math.max(numbers.size(), other.numbers.size());
        for (int i = 0; i < length; i++) {
            long mine = i < numbers.size() ? numbers.get(i) : 0;
            long theirs = i < other.numbers.size() ? other.numbers.get(i) : 0;
            if (mine != theirs) {
                return theirs > mine;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return numbers.toString();
    }
}
