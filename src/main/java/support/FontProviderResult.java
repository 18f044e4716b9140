package support;

/**
 * A font family read from a font resource: its font files, each a resource with its weight,
 * italic flag, index in a collection file and variation settings.
 */
public class FontProviderResult {

    /** The family's font files, in the order the resource lists them. */
    public static final class FontFamilyEntry {
        private final FontFileEntry[] entries;

        public FontFamilyEntry(FontFileEntry[] entries) {
            this.entries = entries;
        }

        public FontFileEntry[] getEntries() {
            return entries;
        }
    }

    /** One font file of a family. */
    public static final class FontFileEntry {
        private final int resourceId;
        private final int weight;
        private final boolean italic;
        private final int ttcIndex;
        private final String variationSettings;

        public FontFileEntry(int resourceId, int weight, boolean italic, int ttcIndex, String variationSettings) {
            this.resourceId = resourceId;
            this.weight = weight;
            this.italic = italic;
            this.ttcIndex = ttcIndex;
            this.variationSettings = variationSettings;
        }

        public int getResourceId() {
            return resourceId;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        public String getVariationSettings() {
            return variationSettings;
        }
    }
}
