/*
 * Background thread that loads one ad list, either from the SharedPreferences cache or from the
 * network depending on mode, and then posts the list to a FetchHandler. On both paths
 * parseResponse copies server settings into the owning AdDataService and XpConfig before it
 * returns the ads. Those settings are the close flag, version, cache expiry, session, timeout,
 * cycle and config host. Network results are written to the cache only when no callback was given.
 * A cached entry is deleted as it is read, so each stored response is used once.
 */
package com.umeng.xp.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.common.Logger;
import com.umeng.common.util.StringUtil;
import com.umeng.xp.config.XpConfig;
import com.umeng.xp.net.AdClient;
import com.umeng.xp.net.AdRequest;
import com.umeng.xp.net.AdResponse;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

class FetchThread extends Thread {
    /**
     * Explicit request parameters; when null, fetchFromNetwork asks the owner for them.
     */
    private Map params;//in - request params
    DataCallback callback;//in - callback
    /**
     * FROM_CACHE selects loadFromCache, and any other value takes the network path.
     */
    private int mode;//in - request mode
    private Handler handler;//inner
    final AdDataService owner;

    public FetchThread(AdDataService service, DataCallback callback, int mode, Map params) {
        super();
        owner = service;
        handler = new FetchHandler(this);
        this.callback = callback;
        this.mode = mode;
        this.params = params;
    }

    /**
     * 从缓存中获取广告数据,缓存分为两部分:
     * 1.没有SID的时候的缓存,读取前先检查是否失效<br>
     * 2.有SID的时候的缓存<br>
     */
    private List loadFromCache() {
        List adList = null;
        try {
            SharedPreferences prefs = owner.context.getSharedPreferences(owner.prefsName,
                    Context.MODE_PRIVATE);
            String key;

            boolean hasSes = true;
            // With no session, the no-sid slot is read only after an age check. With a session,
            // the sid slot is read with no age check.
            if (TextUtils.isEmpty(owner.session)) {
                hasSes = false;
            }

            if (!hasSes) {
                // 从没获取过SID
                Logger.info(owner.tag, "Request data from first-cache..");

                //先判断缓存数据是否失效
                long timestamp = prefs.getLong(owner.cacheTimeKey, 0);
                long now = System.currentTimeMillis();
                // 169200 seconds is 47 hours. A stored timestamp of 0 (nothing cached yet) counts
                // as expired, which clears both slots and the time key.
                if ((now - timestamp) / 1000 > (long) 169200) {// 超过四十七个小时缓存数据就无效
                    synchronized (prefs) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove(owner.noSidCacheKey);
                        editor.remove(owner.sidCacheKey);
                        editor.remove(owner.cacheTimeKey);
                        editor.commit();
                    }
                    Logger.warn(owner.tag, "Cache data is inactivation...");
                    return adList;// 缓存数据失效
                }
                key = owner.noSidCacheKey;
            } else {
                // 曾经获取过SID
                Logger.info(owner.tag, "Request data from second-cache..");
                key = owner.sidCacheKey;
            }

            String source = prefs.getString(key, null);

            if (source != null) {
                // The entry is removed before parsing, so it is consumed even if parsing then
                // throws.
                synchronized (prefs) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove(key);
                    editor.commit();
                }
                List resList = parseResponse(new AdResponse(new JSONObject(source)));

                // An empty or missing ad list leaves adList null, which is what gets posted for no
                // ads.
                if (resList != null && resList.size() > 0) {
                    adList = resList;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return adList;
    }


    private List fetchFromNetwork() {
        List adList = null;
        int requestId = (new Random()).nextInt(1000);

        Map params = this.params != null ? this.params : owner.getRequestParams();

        if (params == null) {
            return adList;
        }

        // Picks the cache slot that syncCache writes; a missing or empty sid counts as no session.
        boolean hasSes = params.containsKey("sid") ? !TextUtils.isEmpty((String) params.get("sid")) : false;

        AdClient client = new AdClient();

        AdResponse res = client.request(new AdRequest(params));

        if (res == null) {
            return adList;
        }

        if (res != null && res.json != null) {
            Logger.info(XpConfig.TAG, "\trequestLive get resStr:\t"
                    + res.json.toString());

            try {
                List resList = parseResponse(res);

                if (resList != null && resList.size() > 0) {
                    adList = resList;
                    // Only fetches made without a callback store the response for a later cache
                    // load.
                    if (callback == null) {
                        syncCache(hasSes,res);
                    }
                }
            } catch (Exception e) {
                Logger.error(owner.tag, requestId + "  request from network error:", e);
                adList = null;
            }
        }

        return adList;
    }

    private void syncCache(boolean hasSid, AdResponse res) {
        SharedPreferences prefs = owner.context.getSharedPreferences(owner.prefsName,
                Context.MODE_PRIVATE);

        synchronized (prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            // The timestamp is refreshed for both slots, but only the no-session read path checks
            // it.
            editor.putLong(owner.cacheTimeKey, System.currentTimeMillis());
            if (hasSid) {
                editor.putString(owner.sidCacheKey, res.json.toString());
                editor.commit();
            } else {
                editor.putString(owner.noSidCacheKey, res.json.toString());
                editor.commit();
            }
        }
    }

    private List parseResponse(AdResponse res) {

        // While closeLocked or fullConfigLocked is set, the owner keeps its current value and the
        // server's value is ignored.
        if (!owner.closeLocked) {
            owner.closed = res.close == 1 ? true : false;
        }

        XpConfig.closeLinkJs = res.closeLinkJs == 1 ? true : false;
        owner.version = TextUtils.isEmpty(res.version) ? "" : res.version;

        if (!owner.fullConfigLocked) {
            owner.fullConfig = res.fullConfig;
        }

        // In debug mode a debugCacheExpires of 0 or more overrides the server value; -1 or below
        // defers to it.
        if (XpConfig.debug && AdDataService.debugCacheExpires > -1) {
            owner.cacheExpires = AdDataService.debugCacheExpires;
        } else {
            owner.cacheExpires = res.cacheExpires;
        }

        // An empty sid keeps the existing session, so a response without a sid does not clear it.
        if (!StringUtil.isEmpty(res.sid)) {
            owner.session = res.sid;
        }

        // The server timeout is in seconds and applies only above 3; for example, 5 becomes 5000
        // ms, while 3 or less keeps the current timeout.
        if (res.timeout > 3 && !XpConfig.requestTimeoutLocked) {
            XpConfig.requestTimeoutMs = res.timeout * 1000;
        }

        SharedPreferences prefs = owner.context.getSharedPreferences(owner.prefsName,
                Context.MODE_PRIVATE);

        int oldCycle = prefs.getInt(owner.cycleKey, 0);

        // The cycle is written only when it differs from the stored value (default 0), which
        // avoids a needless commit.
        if(oldCycle != res.cycle ){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(owner.cycleKey, res.cycle);
            editor.commit();
            Logger.info(owner.tag,"Change the "+owner.cycleKey +"   "+ res.cycle);
        }

        if (!StringUtil.isEmpty(res.configHost)) {
            owner.configHost = res.configHost;
        }

        return res.ads;
    }

    @Override
    public void run() {

        List adList = null;
        // Checked before fetching because parseResponse may set the session. Only a request made
        // with no session records start and end times in requestTimes.
        boolean isFirstReq = TextUtils.isEmpty(owner.session);

        if (isFirstReq) {
            owner.requestTimes[0] = System.currentTimeMillis();
        }

        if(mode == DataCallback.FROM_CACHE){
            adList = loadFromCache();
        }else{
            adList = fetchFromNetwork();
        }

        if (isFirstReq) {
            owner.requestTimes[1] = System.currentTimeMillis();
        }

        // The list, possibly null, travels as the message object.
        Message m = new Message();
        m.obj = adList;
        handler.sendMessage(m);

    }
}
