/*
 * Turns one webcam entry from a JSON payload into a ParsedWebcam with a title, subtitle, thumbnail
 * URL and open URL, trying several key spellings for each field. The open URL goes through
 * YoutubeUrlUtils.normalizeYoutubeUrl, so only YouTube links survive it. parse returns null for a
 * null object or when all four fields end up empty.
 */
package lanrobex.weathersicily.core.util;

import android.text.TextUtils;

import org.json.JSONObject;

public final class WebcamPayloadParser {

    /**
     * Immutable result. When parse builds it no field is null, because missing values become empty
     * strings.
     */
    public static final class ParsedWebcam {
        public final String title;
        public final String subtitle;
        public final String thumbUrl;
        public final String openUrl;

        ParsedWebcam(String title, String subtitle, String thumbUrl, String openUrl) {
            this.title = title;
            this.subtitle = subtitle;
            this.thumbUrl = thumbUrl;
            this.openUrl = openUrl;
        }
    }

    private WebcamPayloadParser() {
    }

    public static ParsedWebcam parse(JSONObject object) {
        if (object == null) {
            return null;
        }

        // The lower-case key wins; the capitalized spelling is read only when the first is missing
        // or blank after trimming.
        String title = object.optString("localita", "").trim();
        if (TextUtils.isEmpty(title)) {
            title = object.optString("Localita", "").trim();
        }

        String subtitle = object.optString("descrizione", "").trim();
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = object.optString("Descrizione", "").trim();
        }

        String thumb = firstNotEmpty(
                object,
                "thumbnail",
                "Thumbnail",
                "thumb",
                "thumbUrl",
                "thumb_url",
                "image",
                "imageUrl",
                "image_url"
        );

        String openUrl = firstNotEmpty(
                object,
                "webcamYoutubeUrl",
                "youtube_embed",
                "youtubeEmbed",
                "youtube",
                "youtubeUrl",
                "url",
                "webcamUrl",
                "webcam_url",
                "liveUrl",
                "live_url",
                "streamUrl",
                "stream_url",
                "href",
                "link"
        );
        // Any link that is not from YouTube is emptied here, so an entry whose only data is such a
        // link is dropped by the check below.
        openUrl = YoutubeUrlUtils.normalizeYoutubeUrl(openUrl);

        if (TextUtils.isEmpty(title)
                && TextUtils.isEmpty(subtitle)
                && TextUtils.isEmpty(thumb)
                && TextUtils.isEmpty(openUrl)) {
            return null;
        }

        return new ParsedWebcam(title, subtitle, thumb, openUrl);
    }

    /**
     * Keys are tried in the given order and the first non-blank trimmed value wins, so "thumbnail"
     * beats "image" when both are present; if all are blank the result is the empty string.
     */
    private static String firstNotEmpty(JSONObject object, String... keys) {
        for (String key : keys) {
            String value = object.optString(key, "").trim();
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }
}
