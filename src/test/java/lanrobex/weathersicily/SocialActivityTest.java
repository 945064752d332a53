/*
 * Opens the social screen from the launcher's drawer and clicks each link card. Each click must
 * start an ACTION_VIEW intent for that card's address. Robolectric is then told to check that some
 * activity can handle a started intent. Since none is registered for the link, the same click
 * starts nothing and the screen shows a message instead.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialActivityTest {

    @Test
    public void eachCardFromTheDrawerOpensItsLinkOrSaysNoAppHandlesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Notifications already allowed, so the launcher asks for no permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PrevisioniActivity launcher = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        NavigationView nav = launcher.findViewById(R.id.nav_view);
        // Runs the drawer menu's selection handling for the social item, as a tap would.
        nav.getMenu().performIdentifierAction(R.id.nav_social, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        SocialActivity social = Robolectric.buildActivity(SocialActivity.class, started).setup().get();
        // Runs the work the new screen posts before its title and cards are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.social), social.getTitle().toString());

        // Pairs of a card's view id name and the address it must open.
        String[][] links = {
                {"barra_fb", "https://www.facebook.com/groups/examplegroup/"},
                {"barra_ig", "https://www.instagram.com/exampleaccount/"},
                {"barra_telegram", "https://t.me/examplechannel"},
                {"barra_twitter", "https://twitter.com/exampleaccount"},
                {"barra_yt", "https://www.youtube.com/channel/UCexamplechannel00000000"}};
        for (String[] link : links) {
            // The view id is looked up by name at runtime, which lets the table hold plain
            // strings.
            social.findViewById(app.getResources().getIdentifier(link[0], "id", app.getPackageName())).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // The card name is the assertion message, so a failure shows which card opened the
            // wrong address.
            assertEquals(link[0], link[1], opened.getDataString());
        }

        // With no app for the link, a message instead.
        shadowOf(app).checkActivities(true);
        social.findViewById(R.id.barra_yt).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.social_no_app_for_link), ShadowToast.getTextOfLatestToast());
    }
}
