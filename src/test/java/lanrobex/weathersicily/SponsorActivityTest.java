/*
 * Checks the sponsor screen by the route a user takes. The launcher is built from the package's
 * launch intent, and its drawer menu fires the sponsor item. The intent that click queues then
 * builds the sponsor activity, whose title and first image are compared with resources.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SponsorActivityTest {

    @Test
    public void theDrawerItemShowsTheSponsorImage() {
        Application app = RuntimeEnvironment.getApplication();
        // Notifications already allowed, so the launcher asks for no permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PrevisioniActivity launcher = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ((NavigationView) launcher.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sponsor, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        SponsorActivity sponsor = Robolectric.buildActivity(SponsorActivity.class, started).setup().get();

        assertEquals(app.getString(R.string.sponsor), sponsor.getTitle().toString());
        ImageView image = sponsor.findViewById(R.id.sponsor1);
        // getCreatedFromResId compares the drawable's source resource id, so the check holds
        // whatever the image's pixels are.
        assertEquals(R.drawable.sponsor_sviluppo_app, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
