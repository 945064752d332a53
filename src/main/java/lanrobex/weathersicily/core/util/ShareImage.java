/*
 * Shares a remote image from an Activity. shareFromUrl downloads the image through Glide on a
 * background thread and copies it into the app cache under shared_images. It then wraps the copy
 * in a FileProvider content URI and returns to the UI thread to open a share chooser with the
 * image and an attribution text. If the download, copy or URI step fails, the chooser offers only
 * the text. The Activity is checked for finishing or destruction before and after the background
 * work and again before any chooser opens, since it can close while the download runs.
 */
package lanrobex.weathersicily.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import lanrobex.weathersicily.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareImage {

    private static final String TAG = "ShareImage";
    private static final int IO_BUFFER_SIZE = 8 * 1024;
    /**
     * Static and single-threaded, so shares from every instance run one at a time, in submission
     * order.
     */
    private static final ExecutorService SHARE_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String PLAY_STORE_URL =
            "https://play.google.com/store/apps/details?id=com.example.weatherapp&hl=it&pli=1";
    private static final String PLAY_STORE_LABEL = "🤖 Android su Google Play";

    private final Activity activity;

    public ShareImage(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null or empty URL shows a toast at once and starts no work. Otherwise the whole download
     * runs on SHARE_EXECUTOR and this method returns immediately.
     */
    public void shareFromUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            Toast.makeText(activity, R.string.generic_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isActivityValid()) {
            return;
        }

        SHARE_EXECUTOR.execute(() -> {
            try {
                // Blocks the executor thread until Glide provides the image as a local file. The
                // load uses the URL after WeatherSicilyRequestUtils.withTimestamp, while the
                // original imageUrl is kept for choosing the extension.
                File sourceFile = Glide.with(activity.getApplicationContext())
                        .asFile()
                        .load(WeatherSicilyRequestUtils.withTimestamp(imageUrl))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .submit()
                        .get();
                // The copy gets a name with an image extension and sits in the shared_images cache
                // folder, which the FileProvider URI below points into.
                File shareFile = copyIntoShareCache(sourceFile, imageUrl);
                // The authority is the package name plus ".fileprovider" and must match a declared
                // provider. Otherwise getUriForFile throws IllegalArgumentException, which the
                // catch turns into the text fallback.
                Uri uri = FileProvider.getUriForFile(
                        activity,
                        activity.getPackageName() + ".fileprovider",
                        shareFile
                );
                if (isActivityValid()) {
                    activity.runOnUiThread(() -> openImageShareChooser(uri));
                }
            } catch (InterruptedException | ExecutionException | IOException | RuntimeException e) {
                // Restores the interrupt flag, so the executor thread still sees the interruption
                // after the catch.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                // Every failure path ends in the text-only share rather than an error message.
                if (isActivityValid()) {
                    activity.runOnUiThread(this::openTextShareFallback);
                }
            }
        });
    }

    /**
     * Creates the cache folder on first use and streams the source into a new file named from the
     * current time, such as map_<millis>.png. Successive shares get distinct names unless two run
     * in the same millisecond. Earlier copies are not removed here.
     */
    private File copyIntoShareCache(File sourceFile, String imageUrl) throws IOException {
        File cacheDir = new File(activity.getCacheDir(), "shared_images");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IOException("Unable to create shared_images cache dir");
        }

        String extension = resolveExtension(sourceFile, imageUrl);
        File destinationFile = new File(cacheDir, "map_" + System.currentTimeMillis() + extension);

        try (InputStream input = new FileInputStream(sourceFile);
             OutputStream output = new FileOutputStream(destinationFile)) {
            byte[] buffer = new byte[IO_BUFFER_SIZE];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        }

        return destinationFile;
    }

    private String resolveExtension(File sourceFile, String imageUrl) {
        String fromUrl = "";
        if (!TextUtils.isEmpty(imageUrl)) {
            String cleanUrl = imageUrl;
            int queryIndex = cleanUrl.indexOf('?');
            if (queryIndex >= 0) cleanUrl = cleanUrl.substring(0, queryIndex);
            int dotIndex = cleanUrl.lastIndexOf('.');
            // This bound rejects a trailing dot, which would otherwise give a bare ".".
            if (dotIndex >= 0 && dotIndex < cleanUrl.length() - 1) {
                fromUrl = cleanUrl.substring(dotIndex).toLowerCase(Locale.ROOT);
            }
        }

        String fromFile = "";
        if (sourceFile != null) {
            String name = sourceFile.getName();
            int dotIndex = name.lastIndexOf('.');
            if (dotIndex >= 0 && dotIndex < name.length() - 1) {
                fromFile = name.substring(dotIndex).toLowerCase(Locale.ROOT);
            }
        }

        if (isSupportedImageExtension(fromUrl)) return fromUrl;
        if (isSupportedImageExtension(fromFile)) return fromFile;
        return ".png";
    }

    private boolean isSupportedImageExtension(String ext) {
        return ".png".equals(ext) || ".jpg".equals(ext) || ".jpeg".equals(ext) || ".webp".equals(ext) || ".gif".equals(ext);
    }

    /**
     * Builds an ACTION_SEND of the image with the attribution as text. The URI is set as data, as
     * stream and as ClipData, and both the share and chooser Intents carry the read-grant flag, so
     * the app picked in the chooser can open the content URI.
     */
    private void openImageShareChooser(Uri imageUri) {
        if (!isActivityValid()) {
            return;
        }

        String mimeType = resolveMimeType(imageUri);
        ClipData clipData = ClipData.newUri(activity.getContentResolver(), "weather_map", imageUri);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        shareIntent.setDataAndType(imageUri, mimeType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareAttributionText());
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        shareIntent.setClipData(clipData);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Also grants read access directly to every app that resolves the share Intent; these
        // grants are not revoked here.
        grantUriReadPermissionToShareTargets(shareIntent, imageUri);

        Intent chooserIntent = Intent.createChooser(shareIntent, activity.getString(R.string.share_map));
        chooserIntent.setClipData(clipData);
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            activity.startActivity(chooserIntent);
        } catch (ActivityNotFoundException e) {
            // If no app can receive the image, the text-only share is tried instead.
            openTextShareFallback();
        }
    }

    /**
     * Shares only the attribution text. If nothing can receive even that, a toast reports the
     * error.
     */
    private void openTextShareFallback() {
        if (!isActivityValid()) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareAttributionText());

        try {
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share_map)));
        } catch (ActivityNotFoundException ignore) {
            Toast.makeText(activity, R.string.generic_error, Toast.LENGTH_SHORT).show();
        }
    }

    private String buildShareAttributionText() {
        return "Servizio offerto da Weather Sicily.\n\n" + PLAY_STORE_LABEL + ": " + PLAY_STORE_URL;
    }

    private void grantUriReadPermissionToShareTargets(Intent shareIntent, Uri imageUri) {
        try {
            List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(
                    shareIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
            );
            for (ResolveInfo resInfo : resInfos) {
                if (resInfo.activityInfo == null) {
                    continue;
                }
                String packageName = resInfo.activityInfo.packageName;
                if (!TextUtils.isEmpty(packageName)) {
                    activity.grantUriPermission(
                            packageName,
                            imageUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                    );
                }
            }
        } catch (SecurityException ignored) {
            // Best effort: the chooser Intent already carries FLAG_GRANT_READ_URI_PERMISSION.
        }
    }

    private String resolveMimeType(Uri imageUri) {
        String contentMime = activity.getContentResolver().getType(imageUri);
        if (!TextUtils.isEmpty(contentMime)) {
            return contentMime;
        }

        String extension = MimeTypeMap.getFileExtensionFromUrl(imageUri.toString());
        if (!TextUtils.isEmpty(extension)) {
            String lowerCaseExtension = extension.toLowerCase(Locale.ROOT);
            String mimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerCaseExtension);
            if (!TextUtils.isEmpty(mimeType)) {
                return mimeType;
            }
        }
        return "image/*";
    }

    /**
     * Null-safe check run before touching the Activity from the background task or a UI callback.
     */
    private boolean isActivityValid() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
