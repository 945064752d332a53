/*
 * Checks YoutubeUrlUtils.normalizeYoutubeUrl on inputs it accepts, which come back as https URLs
 * on a YouTube host, and on inputs it rejects, which give an empty string rather than null.
 */
package lanrobex.weathersicily.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeUrlUtilsTest {

    @Test
    public void acceptedShapesBecomeWatchUrls() {
        assertEquals("https://www.youtube.com/watch?v=abc123",
                YoutubeUrlUtils.normalizeYoutubeUrl("https://youtu.be/abc123"));
        assertEquals("https://www.youtube.com/watch?v=abc123",
                YoutubeUrlUtils.normalizeYoutubeUrl("www.youtube.com/embed/abc123"));
        assertEquals("https://www.youtube.com/watch?v=xyz",
                YoutubeUrlUtils.normalizeYoutubeUrl(
                        "<iframe width=\"560\" src=\"//www.youtube.com/embed/xyz\"></iframe>"));
        // Surrounding spaces are trimmed, and a live path keeps its m.youtube.com host, with https
        // added.
        assertEquals("https://m.youtube.com/live/stream",
                YoutubeUrlUtils.normalizeYoutubeUrl("  m.youtube.com/live/stream "));
    }

    @Test
    public void rejectedShapesGiveEmpty() {
        assertEquals("", YoutubeUrlUtils.normalizeYoutubeUrl(null));
        assertEquals("", YoutubeUrlUtils.normalizeYoutubeUrl(""));
        assertEquals("", YoutubeUrlUtils.normalizeYoutubeUrl("https://vimeo.com/123"));
        // A host that only ends in "youtube.com" is rejected, as is youtu.be with no id after the
        // slash.
        assertEquals("", YoutubeUrlUtils.normalizeYoutubeUrl("https://notyoutube.com/watch?v=1"));
        assertEquals("", YoutubeUrlUtils.normalizeYoutubeUrl("https://youtu.be/"));
        assertEquals("", YoutubeUrlUtils.normalizeYoutubeUrl("not a url at all"));
    }
}
