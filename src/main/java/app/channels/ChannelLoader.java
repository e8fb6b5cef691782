/*
 * Loads the TV or radio channel catalogue as a country → ambit → channel hierarchy, from one of
 * three sources: the in-memory list, the EpgCache file, or a Volley GET queued on RequestManager.
 * loadChannels picks the source. loadChannelsCached either reads the file directly or first sends
 * a HEAD request and compares ETags. downloadChannels fetches the list, records its ETag and
 * Last-Modified, and writes the cache. parseChannels builds the models and always finishes by
 * calling the callback. The singleton keeps tvChannels and radioChannels between calls, so a
 * non-empty list is answered without touching disk or network.
 */
package app.channels;

import android.content.Context;
import android.util.Log;

import app.helpers.EpgCache;
import app.models.Channel;
import app.models.ChannelCategory;
import app.models.ChannelGroup;
import app.models.StreamOption;
import app.network.ChannelHeadRequest;
import app.util.AppUrls;
import app.util.ToastUtils;

import com.jalnetor.player.R;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelLoader {

    /**
     * refreshEnabled is passed to AppUrls when the list URL is built. When a cache file exists,
     * cacheEnabled chooses between reading it directly (true) and revalidating it with a HEAD
     * request (false).
     */
    public boolean refreshEnabled = false;
    public boolean cacheEnabled = false;
    public enum ChannelType {
        TV,
        RADIO
    }

    public interface ChannelCallback {
        void onChannelsLoaded(ChannelType type, ArrayList<ChannelCategory> channels);
    }

    public static final String LOG_TAG = ChannelLoader.class.getSimpleName();
    /**
     * Created lazily by getInstance and then shared by every caller, together with the two channel
     * lists below.
     */
    private static ChannelLoader instance;

    /**
     * Null until the first load. Each is filled in place by parseChannels, and the same list
     * object is the one later handed to every callback.
     */
    public ArrayList<ChannelCategory> tvChannels;
    public ArrayList<ChannelCategory> radioChannels;

    private ChannelLoader() {}

    /**
     * getInstance checks for null without the lock, so this re-check under the class lock stops
     * two racing threads from each building an instance.
     */
    private synchronized static void createInstance() {
        if (instance == null) instance = new ChannelLoader();
    }

    public static ChannelLoader getInstance() {
        if (instance == null) createInstance();
        return instance;
    }

    /**
     * For both channel types the list URL comes from AppUrls.getRadioListUrl, built with the
     * current refresh flag.
     */
    public void fetchChannels(ChannelType type, Context context, ChannelCallback callback) {
        loadChannels(AppUrls.getRadioListUrl(refreshEnabled), type, context, callback);
    }

    /**
     * A non-empty list in memory is returned at once, on the caller's thread. Otherwise the list
     * is replaced by a new empty one, which is filled either from the server or through the cache
     * path. An empty list left by a failed load therefore triggers a full reload on the next call.
     */
    private void loadChannels(String url, ChannelType type, Context context, ChannelCallback callback) {
        if (type.equals(ChannelType.TV)) {
            if (tvChannels != null && !tvChannels.isEmpty()) {
                Log.i(LOG_TAG, "[TV/RADIO - " + ChannelType.TV + "] Load channels from memory cache");
                callback.onChannelsLoaded(type, tvChannels);
            } else {
                tvChannels = new ArrayList<>();

                // With no cache file there is nothing to validate, so the channels are downloaded
                // straight away.
                if (!EpgCache.fileExists(context, EpgCache.CacheSource.TV)) {
                    Log.i(LOG_TAG, "[TV/RADIO - " + ChannelType.TV + "] Cache not available. Downloading from server");
                    downloadChannels(type, url, context, tvChannels, callback);
                } else {
                    loadChannelsCached(ChannelType.TV, url, context, tvChannels, callback, this.cacheEnabled);
                }
            }
        } else if (type.equals(ChannelType.RADIO)) {
            if (radioChannels != null && !radioChannels.isEmpty()) {
                Log.i(LOG_TAG, "[TV/RADIO - " + ChannelType.RADIO + "] Load channels from memory cache");
                callback.onChannelsLoaded(type, radioChannels);
            } else {
                radioChannels = new ArrayList<>();

                if (!EpgCache.fileExists(context, EpgCache.CacheSource.RADIO)) {
                    Log.i(LOG_TAG, "[TV/RADIO - " + ChannelType.RADIO + "] Cache not available. Downloading from server");
                    downloadChannels(type, url, context, radioChannels, callback);
                } else {
                    loadChannelsCached(ChannelType.RADIO, url, context, radioChannels, callback, this.cacheEnabled);
                }
            }
        }
    }

    /**
     * Either trusts the cached JSON outright or asks the server whether it is still current. Every
     * branch ends in parseChannels or downloadChannels, so the callback is reached in all cases.
     */
    private void loadChannelsCached(ChannelType type, String url, Context context, ArrayList<ChannelCategory> channels, ChannelCallback callback, boolean cacheEnabled) {
        EpgCache.CacheSource source = EpgCache.CacheSource.fromTdtType(type);
        // A cache file that exists but reads back as null is treated as a miss and downloaded
        // again.
        if(cacheEnabled){
            JSONObject cached = EpgCache.readJsonObject(context, source);

            if (cached != null) {
                Log.i(LOG_TAG, "[TV/RADIO - " + type + "] Load channels from cache");
                parseChannels(type, cached, channels, callback);
            } else {
                Log.i(LOG_TAG, "[TV/RADIO - " + type + "] Cache miss, downloading...");
                downloadChannels(type, url, context, channels, callback);
            }
        } else {
            // A HEAD request checks whether the server ETag still matches the cached copy
            ChannelHeadRequest headRequest = new ChannelHeadRequest(
                    url,
                    headers -> {

                        // A null server ETag never matches, so a server that sends no ETag always
                        // causes a full download.
                        String serverETag = headers.get("ETag");
                        String cachedETag = EpgCache.getLastEtag(source);

                        if (serverETag != null && serverETag.equals(cachedETag)) {
                            // Even when the ETags match, an unreadable cache file still falls back
                            // to downloading.
                            JSONObject cached = EpgCache.readJsonObject(context, source);
                            if (cached != null) {
                                Log.i(LOG_TAG, "[TV/RADIO - " + type + "] Load from cache (Matching ETag)");
                                parseChannels(type, cached, channels, callback);
                            } else {
                                Log.i(LOG_TAG, "[TV/RADIO - " + type + "] Downloading from server (ETag mismatch or missing)");
                                downloadChannels(type, url, context, channels, callback);
                            }
                        } else {
                            Log.i(LOG_TAG, "[TV/RADIO - " + type + "] Downloading from server (ETag mismatch or missing)");
                            downloadChannels(type, url, context, channels, callback);
                        }
                    },
                    error -> {
                        // Any HEAD failure, such as a timeout or an error status, falls back to a
                        // full GET instead of using the cache.
                        Log.w(LOG_TAG, "[TV/RADIO - " + type + "] HEAD request failed, fallback to downloading");
                        downloadChannels(type, url, context, channels, callback);
                    });
            RequestManager.getInstance().addRequest(headRequest);
        }
    }

    /**
     * On success the response is parsed, and the callback fires, before the JSON is written to the
     * cache. On a network error the cached copy is parsed and a connection-failure toast is shown.
     * If there is no cached copy, the callback receives the still-empty list.
     */
    private void downloadChannels(ChannelType type, String url, Context context, ArrayList<ChannelCategory> channels, ChannelCallback callback) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    Log.i(LOG_TAG, "[TV/RADIO - " + type + "] Response OK");
                    parseChannels(type, response, channels, callback);
                    // The raw response is cached, not the parsed models, so a later cache read
                    // goes through parseChannels again.
                    EpgCache.writeJsonObject(context, EpgCache.CacheSource.fromTdtType(type), response);
                },
                error -> {
                    Log.e(LOG_TAG, "[TV/RADIO - " + type + "] Error while accessing to: " + url);
                    JSONObject cached = EpgCache.readJsonObject(context, EpgCache.CacheSource.fromTdtType(type));
                    if (cached != null) {
                        ToastUtils.showShortRes(context, R.string.toaster_connection_failure);
                        parseChannels(type, cached, channels, callback);
                    } else {
                        callback.onChannelsLoaded(type, channels);
                    }
                }) {
            // Stores the ETag and Last-Modified headers for later cache validation
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs on a Volley worker thread before the response listener. Last-Modified is
                // saved only when an ETag is also present. The saved ETag is what
                // loadChannelsCached later compares against.
                if (response != null && response.headers != null) {
                    String etag = response.headers.get("ETag");
                    if (etag != null) {
                        Log.d(LOG_TAG, "[TV/RADIO - " + type + "] ETag: " + etag);

                        EpgCache.CacheSource source = EpgCache.CacheSource.fromTdtType(type);
                        EpgCache.saveLastEtag(source, etag);

                        String lastModified = response.headers.get("Last-Modified");
                        if (lastModified != null) {
                            EpgCache.saveLastUpdate(source, lastModified);
                        }
                    }
                }
                // The superclass turns the body into the JSONObject that the success listener
                // receives.
                return super.parseNetworkResponse(response);
            }
        };

        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Any missing required key or wrong type throws JSONException. The catch then delivers
     * whatever was built so far. Countries are appended only once they are complete, so a failure
     * inside the third country returns a list holding just the first two.
     */
    private void parseChannels(ChannelType type, JSONObject response, ArrayList<ChannelCategory> channels, ChannelCallback callback) {
        try {
            JSONArray countries = response.getJSONArray("countries");

            for (int i = 0; i < countries.length(); i++) {
                JSONObject countryObj = countries.getJSONObject(i);
                String countryName = countryObj.getString("name");

                JSONArray ambits = countryObj.getJSONArray("ambits");
                ArrayList<ChannelGroup> groups = new ArrayList<>();

                for (int j = 0; j < ambits.length(); j++) {
                    JSONObject ambitObj = ambits.getJSONObject(j);
                    String ambitName = ambitObj.getString("name");

                    JSONArray channelArray = ambitObj.getJSONArray("channels");
                    ArrayList<Channel> groupChannels = new ArrayList<>();

                    for (int k = 0; k < channelArray.length(); k++) {
                        JSONObject channelObj = channelArray.getJSONObject(k);

                        String channelName = channelObj.getString("name");
                        String channelWeb = channelObj.getString("web");
                        String channelLogo = channelObj.getString("logo");
                        String epgId = channelObj.getString("epg_id");

                        JSONArray options = channelObj.getJSONArray("options");

                        String extraInfo = channelObj.getString("extra_info");

                        // optString does not throw when referer is absent, unlike the getString
                        // calls above.
                        String referer = channelObj.optString("referer");

                        // Flags are substring matches on extra_info, and the channel is available
                        // unless NOEM appears.
                        boolean isAvailable = !extraInfo.contains("NOEM");
                        // The flags are plain substring tests on extra_info, so a value such as
                        // "GEO,REG" sets both isGeoBlocked and isRegionalBlocked.
                        boolean isGeoBlocked = extraInfo.contains("GEO");
                        boolean isRegionalBlocked = extraInfo.contains("REG");

                        // "UAGB" is tested before "UAG" because "UAG" is also a substring of
                        // "UAGB". A null value leaves the default user agent in place.
                        String customUserAgent = null;
                        if (extraInfo.contains("UAGB")) {
                            customUserAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/137.0.0.0 Safari/537.36";
                        } else if (extraInfo.contains("UAG")) {
                            customUserAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/135.0.0.0 Safari/537.36 CrKey/1.44.191160";
                        }

                        ArrayList<StreamOption> streamOptions = new ArrayList<>();

                        for (int l = 0; l < options.length(); l++) {
                            JSONObject opt = options.getJSONObject(l);

                            String format = opt.getString("format");
                            String streamUrl = opt.getString("url");
                            // isNull is true both for a missing key and for an explicit JSON null,
                            // and either case becomes Java null here.
                            String geo = !opt.isNull("geo2") ? opt.getString("geo2") : null;
                            String resolution = !opt.isNull("res") ? opt.getString("res") : null;
                            String language = !opt.isNull("lang") ? opt.getString("lang") : null;

                            // Radio options keep their format exactly as sent.
                            if (type == ChannelType.RADIO) {
                                streamOptions.add(new StreamOption(format, streamUrl, geo, resolution, language));
                            } else {
                                // A TV format containing "stream" is remapped: a player.twitch.tv
                                // URL becomes "twitch", otherwise an EXTB flag gives "EXT",
                                // otherwise "web_embed". For example, format "stream" with a
                                // twitch player URL yields a "twitch" option. Other formats pass
                                // through unchanged.
                                if (format.contains("stream")) {

                                    if (streamUrl.contains("player.twitch.tv")) {
                                        streamOptions.add(new StreamOption("twitch", streamUrl, geo, resolution, language));
                                    }
                                    else if(extraInfo.contains("EXTB")) {
                                        streamOptions.add(new StreamOption("EXT", streamUrl, geo, resolution, language));
                                    }
                                    else {
                                        streamOptions.add(new StreamOption("web_embed", streamUrl, geo, resolution, language));
                                    }
                                } else {
                                    streamOptions.add(new StreamOption(format, streamUrl, geo, resolution, language));
                                }
                            }
                        }

                        // Add alternative external player option
                        if(extraInfo.contains("EXTA")) {
                            streamOptions.add(new StreamOption("EXT", channelWeb, null, null, null));
                        }
                        // Add web option for external browser
                        streamOptions.add(new StreamOption("web", channelWeb, null, null, null));

                        // Because the "web" entry is always appended, every channel has at least
                        // one stream option, even when its options array is empty.
                        groupChannels.add(new Channel(
                                channelName,
                                channelWeb,
                                channelLogo,
                                epgId,
                                streamOptions,
                                isAvailable,
                                isGeoBlocked,
                                isRegionalBlocked,
                                referer,
                                customUserAgent));
                    }

                    // A group is added only after all of its channels have parsed.
                    groups.add(new ChannelGroup(ambitName, groupChannels));
                }

                channels.add(new ChannelCategory(countryName, groups));
            }

            // Reached once per load on success. The catch below covers the failure case, so each
            // parse ends in exactly one callback.
            callback.onChannelsLoaded(type, channels);

        } catch (JSONException e) {
            Log.e(LOG_TAG, "[TV/RADIO - " + type + "] ERROR Parsing JSON");
            callback.onChannelsLoaded(type, channels);
        }
    }

    /**
     * Takes effect on the next fetch that misses the memory lists. Non-empty lists are not cleared
     * here, so they keep being served unchanged.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * Read by loadChannels each time it falls through to a cache file, so the new value applies to
     * the next non-memory load.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
}
