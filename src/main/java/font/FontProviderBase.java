package font;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;

import androidx.core.provider.FontsContractCompat;

import support.FontProviderResult;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared font-loading helpers. The family and font-info variants must be overridden by a subclass.
 */
class FontProviderBase {
    @SuppressLint("BanConcurrentHashMap")
    private ConcurrentHashMap<Long, FontProviderResult.FontFamilyEntry> fontCache = new ConcurrentHashMap<>();

    /**
     * Pick up the most suitable font from the fonts for the given style.
     *
     * @param fonts     An array of font.
     * @param style     A font style.
     * @param scorer    An function object to extract weight and italic information from font.
     * @param <T>       The actual font type.
     *
     * @return the font that matches the style. null if no font is given.
     */
    private static <T> T findBestMatch(T[] fonts, int style, Scorer<T> scorer) {
        final int targetWeight = (style & Typeface.BOLD) == 0
                ? FontStyle.FONT_WEIGHT_NORMAL : FontStyle.FONT_WEIGHT_BOLD;
        final boolean targetItalic = (style & Typeface.ITALIC) != 0;

        T best = null;
        int bestScore = Integer.MAX_VALUE;
        for (T font : fonts) {
            int score = FontProviderBase
                    .computeMatch(font, targetWeight, targetItalic, scorer);
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }


    /**
     * The temporary copy is deleted in every case, including after a successful load. A missing
     * temp file or a failed copy returns null.
     */
    protected Typeface createFromStream(Context context, InputStream is) {
        File file = FontFileWriter.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (FontFileWriter.copyStreamToFile(file, is)) {
                return Typeface.createFromFile(file.getPath());
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs after createFromFile has returned or thrown.
            file.delete();
        }
    }
    /**
     * Same copy-load-delete sequence as createFromStream, with a resource as the source.
     */
    public Typeface createFromResourceFile(Context context, Resources resources, int id, String in_args, int cookie) {
        File file = FontFileWriter.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (FontFileWriter.copyResourceToFile(file, resources, id)) {
                return Typeface.createFromFile(file.getPath());
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }
    /**
     * Find best font object from the array of fonts.
     *
     * @param fonts         An array of the fonts.
     * @param style         A font style.
     *
     * @return the font that matches the style. null if no font is given.
     */
    protected FontsContractCompat.FontInfo findBestFont(
            FontsContractCompat.FontInfo[] fonts, int style) {
        // Weight comes from getWeight() and italic from isItalic() of each font info.
        return findBestMatch(fonts, style, new Scorer<FontsContractCompat.FontInfo>() {

            @Override
            public int getWeight(FontsContractCompat.FontInfo t) {
                return t.getWeight();
            }

            @Override
            public boolean isItalic(FontsContractCompat.FontInfo t) {
                return t.isItalic();
            }
        });
    }
    /**
     * Compute matching score. the lower value, the better match.
     *
     * @param font         A font
     * @param targetWeight A font weight of the target.
     * @param targetItalic A font italic information for target. true if italic.
     * @param scorer       A function object to extract weight and italic information from font.
     *
     * @return score: abs(weight - targetWeight) * 2 + (italicMismatch ? 1 : 0)
     */
    private static <T> int computeMatch(T font, int targetWeight, boolean targetItalic,
                                        Scorer<T> scorer) {
        // Weight distance is doubled, so it always outweighs the italic mismatch of 1. Italic only
        // decides between fonts at equal weight distance. Example: target 700 upright gives 601
        // for a 400 italic font and 1 for a 700 italic font.
        int weightDist = Math.abs(scorer.getWeight(font) - targetWeight);
        return weightDist * 2 + (scorer.isItalic(font) == targetItalic ? 0 : 1);
    }
    /**
     * Base version always throws; callers rely on a subclass override.
     */
    public Typeface createFromFontFamily(Context context, FontProviderResult.FontFamilyEntry font, Resources resources, int style) {
        throw null;
    }
    public Typeface createFromFontInfos(
            Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style) {
        throw null;
    }
    /**
     * An internal interface that handles Font to italic/weight mapping.
     */
    private interface Scorer<T> {
        int getWeight(T t);
        boolean isItalic(T t);
    }

}
