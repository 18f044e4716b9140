/*
 * Builds Typefaces with the platform font API by gathering fonts into one FontFamily and wrapping
 * it in a custom fallback typeface with the requested style. Fonts come from the resource entries
 * of a font family, from content URIs opened through a ContentResolver, or from a single resource
 * id. A font that fails with IOException is skipped, and a family with no loaded font yields null.
 * Any other exception also yields null.
 */
package font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.provider.FontsContractCompat;

import support.FontProviderResult;

import java.io.IOException;

public class FallbackFontProvider extends FontProviderBase {
    public FallbackFontProvider() {

    }

    @Override
    public Typeface createFromFontFamily(Context context, FontProviderResult.FontFamilyEntry font, Resources resources, int style) {
        try {
            FontProviderResult.FontFileEntry[] entries = font.getEntries();
            FontFamily.Builder familyBuilder = null;
            // Each entry is read from resources with its own weight, slant, collection index and
            // variation settings. The first font that loads seeds the family builder, because that
            // builder takes a font at construction.
            for (FontProviderResult.FontFileEntry entry : entries) {
                try {
                    Font f =
                            new Font.Builder(resources, entry.getResourceId())
                                    .setWeight(entry.getWeight())
                                    .setSlant(
                                            entry.isItalic()
                                                    ? FontStyle.FONT_SLANT_ITALIC
                                                    : FontStyle.FONT_SLANT_UPRIGHT)
                                    .setTtcIndex(entry.getTtcIndex())
                                    .setFontVariationSettings(entry.getVariationSettings())
                                    .build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(f);
                    } else {
                        // A second font with the same weight and slant makes addFont throw
                        // IllegalArgumentException, which the outer catch turns into null for the
                        // whole family.
                        familyBuilder.addFont(f);
                    }
                } catch (IOException e) {
                    // A font that cannot be loaded is skipped; null is returned if none is loaded.
                }
            }
            if (familyBuilder == null) {
                return null;
            }
            // The bold bit maps to weight 700 and otherwise 400, and the italic bit to italic
            // slant, so Typeface.BOLD_ITALIC becomes 700 italic.
            FontStyle fontStyle =
                    new FontStyle(
                            (style & Typeface.BOLD) != 0 ? 700 : 400,
                            (style & Typeface.ITALIC) != 0
                                    ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT);

            return new Typeface.CustomFallbackBuilder(familyBuilder.build())
                    .setStyle(fontStyle)
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromFontInfos(
            Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style) {
        ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder familyBuilder = null;
            for (FontsContractCompat.FontInfo font : fonts) {

                // Each URI is opened read-only with the cancellation signal and closed when the
                // iteration ends. FileNotFoundException is an IOException and skips only that
                // font. A cancellation raises OperationCanceledException, a RuntimeException, so
                // the whole call returns null.
                try (ParcelFileDescriptor fd =
                             resolver.openFileDescriptor(font.getUri(), "r", cancellationSignal)) {
                    // A null descriptor skips the font, just like a load failure.
                    if (fd == null) {
                        continue;
                    }
                    // Unlike the resource path, no variation settings are applied to these fonts.
                    Font f =
                            new Font.Builder(fd)
                                    .setWeight(font.getWeight())
                                    .setSlant(
                                            font.isItalic()
                                                    ? FontStyle.FONT_SLANT_ITALIC
                                                    : FontStyle.FONT_SLANT_UPRIGHT)
                                    .setTtcIndex(font.getTtcIndex())
                                    .build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(f);
                    } else {
                        familyBuilder.addFont(f);
                    }
                } catch (IOException e) {
                    // A font that cannot be loaded is skipped; null is returned if none is loaded.
                }
            }
            if (familyBuilder == null) {
                // No fonts are added.
                return null;
            }
            FontStyle fontStyle =
                    new FontStyle(
                            (style & Typeface.BOLD) != 0 ? 700 : 400,
                            (style & Typeface.ITALIC) != 0
                                    ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT);

            return new Typeface.CustomFallbackBuilder(familyBuilder.build())
                    .setStyle(fontStyle)
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromResourceFile(Context context, Resources resources, int idx, String in_args, int cookie) {
        try {
            // Builds one font from the resource id and styles the typeface with that font's own
            // style.
            Font f =
                    new Font.Builder(resources, idx)
                            .build();
            FontFamily ff = new FontFamily.Builder(f).build();

            return new Typeface.CustomFallbackBuilder(ff)
                    .setStyle(f.getStyle())
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected FontsContractCompat.FontInfo findBestFont(FontsContractCompat.FontInfo[] fonts, int style) {
        // Always throws, so the inherited weight-and-italic scoring cannot be used on this class.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
