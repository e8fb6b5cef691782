package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jalnetor.player.R;
import com.jalnetor.player.models.management.UserSettingsContainer;

import app.channels.SettingsStore;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utilidades para importar y exportar ficheros de configuración.
 */
public abstract class ConfigFiles {

    /**
     * Callback de salida para el export de configuración.
     */
    public interface ConfigExportCallback {

        /**
         * Función que se llama al exportar la configuración.
         *
         * @param success true si se escribió el fichero, false si no se pudo escribir
         */
        void onExported(boolean success);
    }

    /**
     * Callback de llegada al importar un fichero de configuración.
     */
    public interface ConfigImportCallback {

        /**
         * Función que se lanza cuando se importa la configuración.
         *
         * @param fileName ruta del fichero importado
         * @param userSettingsContainer configuración importada
         */
        void onImported(String fileName, UserSettingsContainer userSettingsContainer);
    }

    /**
     * Importa un fichero de configuración.
     *
     * @param context contexto de la app
     * @param jsonFile fichero con datos de configuración
     * @param callbackImport propietario al que avisar con los datos
     */
    public static void importConfig(
            Context context,
            File jsonFile,
            ConfigImportCallback callbackImport
    ) {
        // The callback always gets (null, null) when nothing is imported, whether the file is
        // missing, empty, parses to null or fails to read.
        if (!jsonFile.exists() || jsonFile.length() == 0) {
            callbackImport.onImported(null, null);

            // Fichero inexistente o vacío
            return;
        }

        try (FileInputStream fis = new FileInputStream(jsonFile);
             InputStreamReader reader = new InputStreamReader(fis, StandardCharsets.UTF_8)) {

            // The reader uses UTF-8 explicitly, matching the encoding shareConfig writes.
            final UserSettingsContainer configContainer = new Gson()
                    .fromJson(reader, UserSettingsContainer.class);

            if (configContainer == null) {
                // Config vacía
                callbackImport.onImported(null, null);
                return;
            }

            // Settings are applied and saved before the callback runs, so the callback sees the
            // imported state already saved.
            SettingsStore.applySettings(configContainer);
            SettingsStore.saveSettings(context);

            callbackImport.onImported(
                    jsonFile.getAbsolutePath(),
                    configContainer
            );

        } catch (Exception _ignore) {
            // Error al leer el fichero de configuración (IO o JSON)
            callbackImport.onImported(null, null);
        }
    }

    /**
     * Exporta la configuración actual a un fichero compartible.
     *
     * @param context contexto de la app
     * @param callbackExport propietario al que avisar al finalizar
     */
    public static void exportConfig(
            Context context,
            ConfigExportCallback callbackExport
    ) {
        // Obtener los ajustes guardados en la aplicación
        UserSettingsContainer config = SettingsStore.getSettings();
        // Exports whatever SettingsStore currently holds.
        shareConfig(context, config, callbackExport);
    }

    /**
     * Exporta y comparte la configuración de usuario.
     *
     * @param context contexto de la app
     * @param settings configuración a exportar
     * @param callbackExport propietario al que avisar al finalizar
     */
    private static void shareConfig(
            Context context,
            UserSettingsContainer settings,
            ConfigExportCallback callbackExport
    ) {
        final String jsonToExport = new Gson().toJson(settings);

        // Preparar nombre con fecha
        final String timestamp = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault()).format(new Date());
        // The yyyyMMddHHmm stamp has minute resolution, so two exports within the same minute
        // write to the same file.
        final String fileName = "config_" + timestamp + ".jalnetor";
        // The cache directory must be exposed through the FileProvider that uses the authority
        // below.
        final File file = new File(context.getCacheDir(), fileName);

        // The callback reports only the write result. The share sheet is opened afterwards either
        // way.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(jsonToExport.getBytes(StandardCharsets.UTF_8));
            fos.flush();
            // Exito al escribir el fichero de configuración
            callbackExport.onExported(true);

        } catch (IOException _ex) {
            // Error al escribir el fichero de configuración
            callbackExport.onExported(false);
        }

        // Obtener URI de compartición segura a través del FileProvider
        final Uri contentUri = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".fileprovider",
                file
        );

        // Preparar la intención de compartir
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/json");
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.intent_config_share_subject));
        // Lets the app chosen from the share sheet read the content URI without storage
        // permissions.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Lanzar el selector de compartir del sistema
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.user_settings_share_text_config)));
    }
}
