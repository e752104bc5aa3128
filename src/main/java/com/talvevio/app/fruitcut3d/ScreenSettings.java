package com.talvevio.app.fruitcut3d;

public class ScreenSettings {
    public static int viewHeight = 0;
    public static int viewWidth = 0;
    public static int maxAlpha = 255;
    public static float scale = 1;
    public static int designHeight = 0;
    public static float aspectRatio = 1;
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static int designWidth = 0;
    
    private static boolean viewChanged = false;
    
    /**
     * Set the view size.
     * 
     * @param w	The view width.
     * @param h The view height.
     */
    public static void setViewSize(int w, int h) {
    	viewWidth = w;
    	viewHeight = h;
    	
    	// The flag is cleared only when both sides equal the screen size exactly.
    	if ((viewHeight - screenHeight == 0) && (viewWidth - screenWidth == 0)) {
    		viewChanged = false;
    	} else {
    		viewChanged = true;
    	}
    }
    
    /**
     * @return	True if the views width or height has been changed from the displays
     * 			height (i.e. the current view does not fill the display).
     */
    public static boolean isViewChanged() {
    	return viewChanged;
    }
}
