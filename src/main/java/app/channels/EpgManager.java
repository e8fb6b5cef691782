/*
 * Lazily created singleton that loads program-guide data from a JSON feed, caches it on disk
 * through EpgCache and keeps an in-memory map from channel name to AlarmTarget. loadRadioChannels
 * first reuses the memory map while its reference channel still has a future program. Otherwise it
 * downloads directly (no cache files), reads the disk cache (cacheEnabled), or sends a HEAD
 * request and compares ETags to choose between disk and download. Each path ends in parseChannels
 * or a direct callback, so every load reports through EpgCallback once, with whatever channels
 * were parsed.
 */
package app.channels;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import app.helpers.EpgCache;
import app.util.AppUrls;

import app.network.ChannelHeadRequest;

import java.util.ArrayList;
import java.util.HashMap;

import model.AlarmTarget;
import model.ProgramInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpgManager {
    public static final String TAG = "EpgManager";

    private static EpgManager instance;
    /**
     * Raw map of channel name to AlarmTarget. loadRadioChannels replaces it with a fresh map
     * before any disk or network load, and parseChannels fills that same map in place.
     */
    private HashMap channelCache = new HashMap();
    /**
     * Passed to AppUrls.getEpgUrl to choose the feed URL.
     */
    public boolean refreshEnabled = false;
    /**
     * When true, loadChannels uses the disk cache without an ETag check.
     */
    public boolean cacheEnabled = false;

    private EpgManager() {
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new EpgManager();
        }
    }

    public enum EpgChannelType {
        TV, RADIO
    }

    /**
     * GETs the whole feed as a JSON array. On success it parses first and then writes the response
     * to disk. On failure it falls back to the disk copy, or reports the map unchanged when there
     * is none.
     */
    private void downloadChannels(EpgChannelType epgChannelType, String url, Context context, HashMap alarmCache, EpgCallback callback) {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    Log.i(TAG, "[EPG - " + epgChannelType + "] Response OK");
                    parseChannels(epgChannelType, response, alarmCache, callback);
                    EpgCache.writeJsonArray(context, EpgCache.CacheSource.fromEpgType(epgChannelType), response);
                },
                error -> {
                    Log.e(TAG, "[EPG - " + epgChannelType + "] Error while accessing to: " + url);
                    
                    JSONArray cache = EpgCache.readJsonArray(context, EpgCache.CacheSource.fromEpgType(epgChannelType));
                    if (cache != null) {
                        // Fall back to the cached copy on error
                        parseChannels(epgChannelType, cache, alarmCache, callback);
                        return;
                    }

                    // Without a cache the callback still fires, so the caller is not left waiting,
                    // and the map gains no channels.
                    callback.onChannelsLoaded(epgChannelType, alarmCache);
                }
        ) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                // The ETag is saved only for a body that parsed, so a broken one is asked again.
                Response<JSONArray> parsed = super.parseNetworkResponse(response);
                if (parsed.isSuccess() && response != null && response.headers != null) {
                    String epgEtag = response.headers.get("ETag");
                    if (epgEtag != null) {
                        Log.d(TAG, "[EPG - " + epgChannelType + "] ETag: " + epgEtag);
                        // Save new ETag
                        EpgCache.saveLastEtag(EpgCache.CacheSource.fromEpgType(epgChannelType), epgEtag);

                        // Save optional Last-Modified
                        String lastModified = response.headers.get("Last-Modified");
                        // Last-Modified is saved only together with an ETag, so a response without
                        // an ETag stores neither.
                        if (lastModified != null) {
                            EpgCache.saveLastUpdate(EpgCache.CacheSource.fromEpgType(epgChannelType), lastModified);
                        }
                    }
                }
                return parsed;
            }
        };

        RequestManager.getInstance().addRequest(jsonArrayRequest);
    }

    public static EpgManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Chooses between disk and network. With epgLoadFromCache, the file is used if present and
     * downloaded otherwise. Without it, a HEAD request first fetches the server's ETag.
     */
    private void loadChannels(EpgChannelType epgChannelType, String url, Context context, HashMap alarmCache, EpgCallback callback, boolean epgLoadFromCache) {
        EpgCache.CacheSource cacheSource = EpgCache.CacheSource.fromEpgType(epgChannelType);

        if (epgLoadFromCache) {
            JSONArray cache = EpgCache.readJsonArray(context, cacheSource);
            if (cache != null) {
                Log.i(TAG, "[EPG - " + epgChannelType + "] Load channels from cache");
                parseChannels(epgChannelType, cache, alarmCache, callback);
                return;
            } else {
                Log.i(TAG, "[EPG - " + epgChannelType + "] Cache miss, downloading...");
                downloadChannels(epgChannelType, url, context, alarmCache, callback);
            }
            return;
        }

        // HEAD request to check for ETag mismatch
        ChannelHeadRequest headRequest = new ChannelHeadRequest(
                url,
                response -> {
                    String serverEtag = response.get("ETag");
                    String cachedEtag = EpgCache.getLastEtag(cacheSource);

                    // A null server ETag never matches, and a matching ETag with no file on disk
                    // still leads to a download.
                    if (serverEtag != null && serverEtag.equals(cachedEtag)) {
                        // Cache is valid
                        JSONArray cache = EpgCache.readJsonArray(context, cacheSource);
                        if (cache != null) {
                            Log.i(TAG, "[EPG - " + epgChannelType + "] Load from cache (Matching ETag)");
                            parseChannels(epgChannelType, cache, alarmCache, callback);
                            return;
                        }
                    }

                    // Cache invalid or missing -> Download
                    Log.i(TAG, "[EPG - " + epgChannelType + "] Downloading from server (ETag mismatch or missing)");
                    downloadChannels(epgChannelType, url, context, alarmCache, callback);
                },
                error -> {
                    Log.w(TAG, "[EPG - " + epgChannelType + "] HEAD request failed, fallback to downloading");
                    // Any HEAD failure falls back to a full download rather than to the disk copy.
                    downloadChannels(epgChannelType, url, context, alarmCache, callback);
                }
        );

        RequestManager.getInstance().addRequest(headRequest);
    }

    /**
     * Turns the feed into AlarmTargets: each element's name is the channel id and its events
     * become ProgramInfo entries in feed order. A later entry with the same name replaces the
     * earlier one. On a JSONException, channels already parsed stay in the map and the callback
     * still fires once.
     */
    private void parseChannels(EpgChannelType epgChannelType, JSONArray response, HashMap alarmCache, EpgCallback callback) {
        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject currentChannel = response.getJSONObject(i);
                String channelId = currentChannel.getString("name");

                JSONArray events = currentChannel.getJSONArray("events");
                ArrayList<ProgramInfo> programs = new ArrayList<>();
                for (int j = 0; j < events.length(); j++) {
                    JSONObject currentEvent = events.getJSONObject(j);
                    // hi and hf are read as int seconds and multiplied by a long, so the
                    // millisecond value cannot overflow int. For example, 3600 becomes 3600000.
                    long startTime = currentEvent.getInt("hi") * 1000L;
                    long endTime = currentEvent.getInt("hf") * 1000L;
                    String title = currentEvent.getString("t");
                    String desc = currentEvent.optString("d");
                    // org.json's optString returns the text "null" for a JSON null, which is
                    // mapped back to null here. A missing key gives an empty string, which is
                    // kept.
                    if (desc.equals("null")) {
                        desc = null;
                    }
                    String imgB64 = currentEvent.optString("c");
                    if (imgB64.equals("null")) {
                        imgB64 = null;
                    }
                    // The id is built from the channel and its times, for example
                    // A#3600000#7200000, so the same slot on the same channel always gets the same
                    // id.
                    String id = channelId + "#" + startTime + "#" + endTime;

                    ProgramInfo programInfo = new ProgramInfo(id, startTime, endTime, title, desc, imgB64);
                    programs.add(programInfo);
                }
                AlarmTarget alarmTarget = new AlarmTarget(channelId, programs);
                alarmCache.put(channelId, alarmTarget);
            }

            callback.onChannelsLoaded(epgChannelType, alarmCache);
        } catch (JSONException e) {
            Log.e(TAG, "[EPG - " + epgChannelType + "] ERROR Parsing JSON");
            callback.onChannelsLoaded(epgChannelType, alarmCache);
        }
    }

    public interface EpgCallback {
        void onChannelsLoaded(EpgChannelType epgChannelType, HashMap alarmCache);
    }

    /**
     * Returns the first program whose isCurrent is true, or null when the channel is unknown or no
     * program is current.
     */
    public ProgramInfo getCurrentEvent(EpgChannelType epgChannelType, String channelId) {
        ProgramInfo currentEvent = null;
        AlarmTarget alarmTarget = this.getChannel(epgChannelType, channelId);
        if (alarmTarget != null) {
            if (!alarmTarget.getPrograms().isEmpty()) {
                for (int i = 0; i < alarmTarget.getPrograms().size(); i++) {
                    if (alarmTarget.getPrograms().get(i).isCurrent()) {
                        currentEvent = alarmTarget.getPrograms().get(i);
                        break;
                    }
                }

            }
        }

        return currentEvent;
    }

    /**
     * Same search as getCurrentEvent, but returns the position in the program list, or -1.
     */
    public int getCurrentEventIndex(EpgChannelType epgChannelType, String channelId) {
        int currentEventIndex = -1;
        AlarmTarget alarmTarget = this.getChannel(epgChannelType, channelId);
        if (alarmTarget != null) {
            if (!alarmTarget.getPrograms().isEmpty()) {
                for (int i = 0; i < alarmTarget.getPrograms().size(); i++) {
                    if (alarmTarget.getPrograms().get(i).isCurrent()) {
                        currentEventIndex = i;
                        break;
                    }
                }

            }
        }

        return currentEventIndex;
    }

    public AlarmTarget getChannel(EpgChannelType epgChannelType, String channelId) {
        // A TV lookup always yields null. Radio channels come from the memory map, and a channel
        // with no programs is treated as absent.
        AlarmTarget alarmTarget = epgChannelType.equals(EpgChannelType.TV) ? null : (AlarmTarget) channelCache.get(channelId);
        if ((alarmTarget != null) && (!alarmTarget.getPrograms().isEmpty())) {
            return alarmTarget;
        } else {
            return null;
        }
    }

    public void loadRadioChannels(Context context, EpgCallback callback) {
        // The memory map is reused only while the last program of the CadenaS.Radio entry ends
        // after now, so that one entry stands for the whole map's freshness.
        if (channelCache != null && !channelCache.isEmpty()) {
            AlarmTarget alarmTarget = (AlarmTarget) channelCache.get("CadenaS.Radio");
            // Check to get the channels from the memory cache
            if (alarmTarget != null && alarmTarget.getPrograms() != null && !alarmTarget.getPrograms().isEmpty()) {
                ProgramInfo lastProgram = alarmTarget.getPrograms().get(alarmTarget.getPrograms().size() - 1);
                if (lastProgram.getEndTime() > System.currentTimeMillis()) {
                    Log.i(TAG, "[EPG] Load channels from memory cache");
                    callback.onChannelsLoaded(EpgChannelType.RADIO, channelCache);
                    return;
                }
            }
        }

        // Fresh map for this load; callers that kept the previous map keep their own copy.
        channelCache = new HashMap();

        // If either disk cache file is missing, the ETag and cache checks are skipped and the feed
        // is downloaded.
        if (!EpgCache.fileExists(context, EpgCache.CacheSource.EPG_TV) || !EpgCache.fileExists(context, EpgCache.CacheSource.EPG_RADIO)) {
            Log.i(TAG, "[EPG] Cache not available. Downloading from server");
            downloadChannels(EpgChannelType.RADIO, AppUrls.getEpgUrl(refreshEnabled), context, channelCache, callback);
            return;
        }
        loadChannels(EpgChannelType.RADIO, AppUrls.getEpgUrl(refreshEnabled), context, channelCache, callback, cacheEnabled);
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
}
