package cn.albevex.hookapi.base;

/**
 * Marker for the providers: their calls into the privacy-sensitive platform APIs are the real
 * ones, so the build step that reroutes such calls through PrivacyApiHook leaves classes carrying
 * this marker as they are.
 */
public interface ExcludeWeave {
}
