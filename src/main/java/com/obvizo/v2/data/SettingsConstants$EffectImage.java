package com.obvizo.v2.data;

/**
 * Type used to define the various image effects they can have and define the value that will be used in the blurring plugin
 */
public enum SettingsConstants$EffectImage{
	
	NONE,
	BLUR,
	GRADIENT,
	OPACITY;
    /**
     * OPACITY and BLUR both map to 2, so the plugin value alone cannot tell them apart; NONE gives
     * 0.
     */
    public int getIntImageEffect() {
        switch (this) {
            case OPACITY:
                return(2);
            case GRADIENT:
                return(1);
            case BLUR:
                return(2);
            default:
                return(0);
        }
    }

}
