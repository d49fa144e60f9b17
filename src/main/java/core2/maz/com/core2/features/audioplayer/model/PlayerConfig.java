/*
 * Plain holder of player settings with no logic. PlayerFragment fills one instance and gives the
 * same object to both the small and the large player view, so a later change made through a setter
 * is seen by both views.
 */
package core2.maz.com.core2.features.audioplayer.model;

import core2.maz.com.core2.features.audioplayer.audioutils.DrawableGradient;

/** Look and controls handed to the player views by PlayerFragment. */
public class PlayerConfig {
    /**
     * Receives the views' button actions; PlayerFragment sets itself here.
     */
    private PlayBack playBack;
    private String bgColor;
    private String textColor;
    /**
     * Colour string taken from the feed's secondary colour; null when no app feed is cached.
     */
    private String buttonColor;
    private String borderColor;
    /**
     * Background of the player built from the button colour.
     */
    public DrawableGradient gradient;
    /**
     * Levels of the music stream, read from AudioManager when the fragment creates its view.
     */
    private int maxVolume;
    private int currentVolume;

    public PlayBack getPlayBack() {
        return playBack;
    }

    public void setPlayBack(PlayBack playBack) {
        this.playBack = playBack;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public DrawableGradient getGradient() {
        return gradient;
    }

    public void setGradient(DrawableGradient gradient) {
        this.gradient = gradient;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }
}
