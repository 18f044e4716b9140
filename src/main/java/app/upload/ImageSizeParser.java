/*
 * Pulls a width and height out of an image link whose name carries a segment like _640X480.jpg,
 * returning a two-element array that stays {0, 0} when no such segment is found.
 */
package app.upload;

import cn.albevex.cityquan.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageSizeParser {
    public static int[] parseSize(String link) {
        int[] size = new int[2];
        Pattern pattern = Pattern.compile("_[0-9]+X[0-9]+.jpg");
        Matcher matcher = pattern.matcher(link);
        String cs = null;
        // Only the last match is kept, so for a_10X20.jpg_300X400.jpg the size comes from
        // _300X400.jpg.
        while (matcher.find()) {
            cs = matcher.group();
        }
        if (StringUtils.isBlankOrNull(cs)) {
            return size;
        }
        int i = 0;
        // The first two digit runs of that segment fill the array in order: _640X480.jpg gives
        // {640, 480}. A run too large for int makes Integer.valueOf throw.
        pattern = Pattern.compile("[0-9]+");
        matcher = pattern.matcher(cs);
        if (matcher.find()) {
            String s = matcher.group(0);
            size[i++] = Integer.valueOf(s);
            if (matcher.find()) {
                s = matcher.group(0);
                size[i++] = Integer.valueOf(s);
            }
        }

        return size;
    }

}
