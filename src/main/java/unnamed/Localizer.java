/* Picks the text for a language code, and turns a failure into a short text. */
package unnamed;

public final class Localizer {
    private Localizer() {}

    /** The text for the language; English for any language without its own text. */
    public static String localize(String language, String en, String ar, String es, String fr, String de, String tr) {
        switch (language) {
            case "ar": return ar;
            case "es": return es;
            case "fr": return fr;
            case "de": return de;
            case "tr": return tr;
            default: return en;
        }
    }

    /** The failure's message, or its class name when it has none. */
    public static String describe(Exception e) {
        String message = e.getMessage();
        return StringOps.isEmpty(message) ? e.getClass().getSimpleName() : message;
    }
}
