package app.helpers;

import android.content.Context;

import app.channels.AppPreferences;
import app.channels.ChannelLoader;
import app.channels.EpgManager;

import app.util.DateUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caché local para canales y guías EPG descargadas.
 */
public abstract class EpgCache {

    /**
     * Orígenes de caché disponibles.
     */
    public enum CacheSource {
        /**
         * Each source has a file in app-private storage and a preference key for its last update
         * time.
         */
        TV(
                "TV.json",
                "last_update_tv"
        ),

        RADIO(
                "RADIO.json",
                "last_update_radio"
        ),

        EPG_TV(
                "EPG_TV.json",
                "last_update_epg_tv"
        ),

        EPG_RADIO(
                "EPG_RADIO.json",
                "last_update_epg_radio"
        );

        private final String fileName;
        private final String lastUpdateKey;

        CacheSource(String fileName, String lastUpdateKey) {
            this.fileName = fileName;
            this.lastUpdateKey = lastUpdateKey;
        }

        /**
         * Convierte sin fallback desde un tipo de canal TDT.
         *
         * @param tdtType tipo de canal TDT
         * @return origen de caché correspondiente a TV o radio
         */
        public static CacheSource fromTdtType(
                ChannelLoader.ChannelType tdtType
        ) {
            // Only TV and RADIO are mapped. Any other value throws, and a null value fails in the
            // switch itself.
            switch (tdtType) {
                case TV:
                    return TV;

                case RADIO:
                    return RADIO;

                default:
                    throw new IllegalArgumentException(
                            "Unknown TDTChannelsType: " + tdtType
                    );
            }
        }

        /**
         * Convierte sin fallback desde un tipo de EPG descargada.
         *
         * @param epgType tipo de datos EPG descargados
         * @return origen de caché correspondiente a la guía
         */
        public static CacheSource fromEpgType(
                EpgManager.EpgChannelType epgType
        ) {
            // Guide data goes to the EPG_ files so it never overwrites the channel list files.
            switch (epgType) {
                case TV:
                    return EPG_TV;

                case RADIO:
                    return EPG_RADIO;

                default:
                    throw new IllegalArgumentException(
                            "Unknown EPGType: " + epgType
                    );
            }
        }

        public String getFileName() {
            return fileName;
        }

        public String getLastUpdateKey() {
            return lastUpdateKey;
        }
    }

    /**
     * Obtiene el último ETag conocido de un origen remoto.
     *
     * @param source origen de caché
     * @return valor ETag almacenado
     */
    public static String getLastEtag(CacheSource source) {
        final String key;

        // ETag keys are separate from the last-update keys kept in the enum. saveLastEtag uses the
        // same mapping, so the two switches must stay in step.
        switch (source) {
            case TV:
                key = "KEY_TV_LAST_ETAG";
                break;

            case RADIO:
                key = "KEY_RADIO_LAST_ETAG";
                break;

            case EPG_TV:
                key = "KEY_EPG_TV_LAST_ETAG";
                break;

            case EPG_RADIO:
                key = "KEY_EPG_RADIO_LAST_ETAG";
                break;

            default:
                key = null;
        }

        // Returns null when no ETag has been saved for the source.
        return AppPreferences.getInstance().get(
                key,
                String.class,
                null
        );
    }

    /**
     * Obtiene la fecha formateada de la última actualización.
     *
     * @param source origen de caché
     * @return fecha legible
     */
    public static String getLastUpdateText(CacheSource source) {
        // A source that was never updated gives a timestamp of 0.
        return DateUtils.formatTimestamp(
                getLastUpdate(source)
        );
    }

    /**
     * Comprueba si existe el fichero asociado al origen.
     *
     * @param context contexto de la app
     * @param source origen de caché
     * @return true si el fichero existe y contiene datos
     */
    public static boolean fileExists(
            Context context,
            CacheSource source
    ) {
        try {
            // A missing file throws an IOException and counts as not existing.
            final FileInputStream fis = context.openFileInput(source.getFileName());

            final int available = fis.available();

            fis.close();

            // A file that exists but is empty also returns false.
            return available > 0;

        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Lee un fichero cacheado como array JSON.
     *
     * @param context contexto de la app
     * @param source origen de caché
     * @return array o nulo si no se pudo leer
     */
    public static JSONArray readJsonArray(
            Context context,
            CacheSource source
    ) {
        final String content = readFileContent(context, source);

        // A missing or unreadable file and malformed JSON both end in null, so callers cannot tell
        // the two apart.
        if (content == null) {
            return null;
        }

        try {
            return new JSONArray(content);

        } catch (JSONException ignored) {
            return null;
        }
    }

    /**
     * Lee un fichero cacheado como objeto JSON.
     *
     * @param context contexto de la app
     * @param source origen de caché
     * @return objeto o nulo si no se pudo leer
     */
    public static JSONObject readJsonObject(
            Context context,
            CacheSource source
    ) {
        final String content = readFileContent(context, source);

        if (content == null) {
            return null;
        }

        try {
            return new JSONObject(content);

        } catch (JSONException ignored) {
            return null;
        }
    }

    /**
     * Lee el contenido de una caché.
     *
     * @param context contexto de la app
     * @param source origen del fichero
     * @return contenido del fichero o nulo si no se pudo leer
     */
    private static String readFileContent(
            Context context,
            CacheSource source
    ) {
        try (final FileInputStream fis = context.openFileInput(source.getFileName());
             final BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
            final StringBuilder sb = new StringBuilder();

            String line;
            // Lines are joined with no separator. JSON is unaffected, since a line break is only
            // whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            fis.close();

            return sb.toString();

        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * Guarda un array JSON en caché.
     *
     * @param context contexto de la app
     * @param source origen de caché
     * @param array contenido a guardar
     */
    public static void writeJsonArray(
            Context context,
            CacheSource source,
            JSONArray array
    ) {
        writeFileContent(
                context,
                source,
                array.toString()
        );
    }

    /**
     * Guarda un objeto JSON en caché.
     *
     * @param context contexto de la app
     * @param source origen de caché
     * @param object contenido a guardar
     */
    public static void writeJsonObject(
            Context context,
            CacheSource source,
            JSONObject object
    ) {
        writeFileContent(
                context,
                source,
                object.toString()
        );
    }

    /**
     * Persiste un contenido de texto en caché.
     *
     * @param context contexto de la app
     * @param source destino de caché
     * @param content texto a guardar
     */
    private static void writeFileContent(
            Context context,
            CacheSource source,
            String content
    ) {
        // MODE_PRIVATE replaces any earlier content of the file.
        try (final FileOutputStream fos =
                     context.openFileOutput(
                             source.getFileName(),
                             Context.MODE_PRIVATE
                     )) {

            // Write errors are swallowed, so callers get no signal that the cache was not updated.
            fos.write(
                    content.getBytes(StandardCharsets.UTF_8)
            );

            fos.close();

        } catch (IOException ignored) {
            // intencionado
        }
    }

    /**
     * Guarda el ETag de una descarga remota.
     *
     * @param source origen asociado
     * @param etag valor del encabezado ETag
     */
    public static void saveLastEtag(CacheSource source, String etag) {
        final String key;

        switch (source) {
            case TV:
                key = "KEY_TV_LAST_ETAG";
                break;
            case RADIO:
                key = "KEY_RADIO_LAST_ETAG";
                break;
            case EPG_TV:
                key = "KEY_EPG_TV_LAST_ETAG";
                break;
            case EPG_RADIO:
                key = "KEY_EPG_RADIO_LAST_ETAG";
                break;
            default:
                key = null;
        }

        // Uses the same key mapping as getLastEtag.
        AppPreferences.getInstance().put(key, etag);
    }

    /**
     * Guarda la última actualización remota.
     *
     * @param source origen asociado
     * @param lastUpdateText fecha textual de actualización
     */
    public static void saveLastUpdate(
            CacheSource source,
            String lastUpdateText
    ) {
        // Generar un formato
        DateFormat formatter = new SimpleDateFormat(
                "EEE, dd MMM yyyy HH:mm:ss z",
                Locale.US
        );
        // The text is expected in HTTP date format. Locale.US makes English day and month names
        // parse on any device locale.
        formatter.setTimeZone(
                TimeZone.getTimeZone("GMT")
        );

        try {
            Date parsedDate = formatter.parse(lastUpdateText);
            if (parsedDate != null) {
                // Stored as epoch milliseconds. Text that cannot be parsed leaves the previous
                // value in place.
                AppPreferences.getInstance().put(
                        source.getLastUpdateKey(),
                        parsedDate.getTime()
                );
            }

        } catch (ParseException ignored) {
            // intencionado
        }
    }

    /**
     * Obtiene la fecha de última actualización en milisegundos Unix.
     *
     * @param source origen de caché
     * @return fecha en milisegundos Unix
     */
    private static long getLastUpdate(CacheSource source) {
        // Returns 0 when no update has been recorded.
        return (long) AppPreferences.getInstance().get(
                source.getLastUpdateKey(),
                Long.class,
                0L
        );
    }
}
