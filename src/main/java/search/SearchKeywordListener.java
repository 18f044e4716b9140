package search;

/**
 * Implemented by the search screens: a keyword was picked (from the history, or null to search
 * again with the current input).
 */
public interface SearchKeywordListener {

    void onKeywordSelected(String keyword);
}
