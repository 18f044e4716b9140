/*
 * Contract for redrawing a back button; the feedback fragment implements it.
 */
package app.feedback;

/**
 * 重绘back button
 *
 *
 */
public interface BackButtonUpdater {
    public void updateBackButton();
}
