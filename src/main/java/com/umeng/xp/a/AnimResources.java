/*
 * Returns int resource ids for the animations and other resources used by the ad views. Each
 * getter passes a fixed name with the umeng_xp_ prefix to the ResourceUtil instance for the given
 * context. Nothing is cached here, so every call repeats both the getInstance and getResourceId
 * calls.
 */
package com.umeng.xp.a;

import android.content.Context;

import com.umeng.common.ResourceUtil;

/**
 * Has only static getters, so callers need a Context but never an instance of this class.
 */
public class AnimResources {
	
    /**
     * The name must match a resource packaged with the app. The int that getResourceId returns is
     * passed back unchanged.
     */
    public static int getPushUpIn(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_push_up_in");
    }
    
    public static int getPushUpOut(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_push_up_out");
    }
    
    public static int getPushDownOut(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_push_down_out");
    }

    /**
     * Goes through the same call as the animation getters, although its name refers to a progress
     * bar.
     */
    public static int getProgressBar(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_progressbar");
    }
    
    public static int getSlideInFromBottom(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_slide_in_from_bottom");
    }
    
    public static int getSlideInFromTop(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_slide_in_from_top");
    }
       
    public static int getSlideInFromLeft(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_slide_in_from_left");
    }

    public static int getSlideInFromRight(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_slide_in_from_right");
    }

    /**
     * The slide-out names mirror the four slide-in names above, and each getter follows the same
     * pattern.
     */
    public static int getSlideOutFromBottom(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_slide_out_from_bottom");
    }
    
    public static int getSlideOutFromTop(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_slide_out_from_top");
    }    
        
    public static int getSlideOutFromLeft(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_slide_out_from_left");
    }
    
    public static int getSlideOutFromRight(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_slide_out_from_right");
    }   
    
    /**
     * getZoomIn and getZoomOut form a pair, like getPushUpIn and getPushUpOut.
     */
    public static int getZoomIn(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_zoom_in");
    }  
    
    public static int getZoomOut(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_zoom_out");
    }   

    public static int getFadeIn(Context context) {
        return ResourceUtil.getInstance(context).getResourceId("umeng_xp_fade_in");
    }
    
    /**
     * This is the only getter not named for a direction or a pair.
     */
    public static int getLargeGalleryIn(Context context) {
    	return ResourceUtil.getInstance(context).getResourceId("umeng_xp_large_gallery_in");
    }

}
