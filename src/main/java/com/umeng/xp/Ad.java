package com.umeng.xp;

import org.json.JSONObject;

/**
 * One ad of the list the ad server sends (an entry of the response's "ads" array), as AdIterator
 * hands it out.
 */
public class Ad {
    public String imageUrl;

    public Ad(JSONObject json) {
        // Null when the entry has no image_url.
        imageUrl = json.optString("image_url", null);
    }
}
