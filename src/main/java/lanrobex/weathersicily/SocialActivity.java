/*
 * Binds five fixed profile URLs to the cards of the social screen. A tap sends an ACTION_VIEW
 * intent for the URL, and the system chooses the app that opens it. When no app can take the
 * intent, or starting it is refused, a short toast is shown instead of letting the exception
 * escape.
 */
package lanrobex.weathersicily;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import lanrobex.weathersicily.databinding.ActivitySocialBinding;
import lanrobex.weathersicily.databinding.ContentSocialBinding;
import lanrobex.weathersicily.helper.ui.UiHelper;

/**
 * Lists the social channels. Each card opens its link in whatever app handles it.
 */
public class SocialActivity extends BaseDrawerActivity {

    private static final String URL_FACEBOOK = "https://www.facebook.com/groups/examplegroup/";
    private static final String URL_INSTAGRAM = "https://www.instagram.com/exampleaccount/";
    private static final String URL_TELEGRAM = "https://t.me/examplechannel";
    private static final String URL_TWITTER = "https://twitter.com/exampleaccount";
    private static final String URL_YOUTUBE = "https://www.youtube.com/channel/UCexamplechannel00000000";

    private ActivitySocialBinding binding;
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySocialBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Only the toolbar and drawer wait for the resources; the link bindings below run straight
        // away in onCreate.
        UiHelper.setupResources(this, this, resources -> {
            res = resources;
            setupDrawerChrome(
                    binding.appBar.toolbar,
                    binding.drawerLayout,
                    binding.navView,
                    binding.appBar.content.adView,
                    res.getString(R.string.social)
            );
        });

        ContentSocialBinding content = binding.appBar.content;
        bindLink(content.barraFb, URL_FACEBOOK);
        bindLink(content.barraIg, URL_INSTAGRAM);
        bindLink(content.barraTelegram, URL_TELEGRAM);
        bindLink(content.barraTwitter, URL_TWITTER);
        bindLink(content.barraYt, URL_YOUTUBE);
    }

    /**
     * Any View works as the card; the URL is captured per card, so every listener opens only its
     * own link.
     */
    private void bindLink(View card, String url) {
        card.setOnClickListener(v -> {
            // The app of the network opens the link when installed, otherwise the browser does.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException | SecurityException e) {
                // ActivityNotFoundException covers devices with no app for the link, and
                // SecurityException covers a target that refuses to be started.
                Toast.makeText(this, res.getString(R.string.social_no_app_for_link), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
