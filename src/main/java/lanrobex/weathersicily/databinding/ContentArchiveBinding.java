/*
 * Binds the content_archive layout, a LinearLayout root, to typed public fields: an AdView, three
 * Spinners, two ImageButtons, a PhotoView and three TextViews, plus contentMain for the root
 * itself. inflate creates the tree and passes its root to bind. bind searches for ten child ids in
 * a fixed order, nesting each next lookup inside the previous success, and calls the constructor
 * only when every lookup succeeds. The id variable follows the lookups, so the shared throw at the
 * end names the first view that was not found.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdView;

import lanrobex.weathersicily.R;

public final class ContentArchiveBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AdView adView;

    @NonNull
    public final Spinner anno;

    @NonNull
    public final ImageButton buttonArchiveNextDay;

    @NonNull
    public final ImageButton buttonArchivePrevDay;

    /**
     * Not looked up by id: bind assigns the root view itself, so this field and rootView refer to
     * the same LinearLayout.
     */
    @NonNull
    public final LinearLayout contentMain;

    @NonNull
    public final Spinner giorno;

    @NonNull
    public final Spinner mese;

    /**
     * Looked up under the resource id model_image, whose spelling differs from the field name.
     */
    @NonNull
    public final PhotoView modelImage;

    @NonNull
    public final TextView textArchiveDate;

    @NonNull
    public final TextView textArchiveRun;

    @NonNull
    public final TextView textArchiveSelection;

    /**
     * The argument order must match the call in bind, since several parameters share a type (three
     * Spinners, two ImageButtons, three TextViews) and a swapped pair would still compile.
     */
    private ContentArchiveBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
            @NonNull Spinner anno, @NonNull ImageButton buttonArchiveNextDay,
            @NonNull ImageButton buttonArchivePrevDay, @NonNull LinearLayout contentMain,
            @NonNull Spinner giorno, @NonNull Spinner mese, @NonNull PhotoView modelImage,
            @NonNull TextView textArchiveDate, @NonNull TextView textArchiveRun,
            @NonNull TextView textArchiveSelection) {
        this.rootView = rootView;
        this.adView = adView;
        this.anno = anno;
        this.buttonArchiveNextDay = buttonArchiveNextDay;
        this.buttonArchivePrevDay = buttonArchivePrevDay;
        this.contentMain = contentMain;
        this.giorno = giorno;
        this.mese = mese;
        this.modelImage = modelImage;
        this.textArchiveDate = textArchiveDate;
        this.textArchiveRun = textArchiveRun;
        this.textArchiveSelection = textArchiveSelection;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentArchiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentArchiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false the inflater returns the LinearLayout root instead of parent, so
        // bind can cast it; parent only supplies layout params unless attachToParent adds the
        // view.
        View root = inflater.inflate(R.layout.content_archive, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentArchiveBinding bind(@NonNull View rootView) {
        // Set before every lookup, so when a lookup returns null it already holds the id that
        // failed.
        int id;
        AdView adView;
        Spinner anno;
        ImageButton buttonArchiveNextDay;
        ImageButton buttonArchivePrevDay;
        LinearLayout contentMain;
        Spinner giorno;
        Spinner mese;
        PhotoView modelImage;
        TextView textArchiveDate;
        TextView textArchiveRun;
        TextView textArchiveSelection;
        id = R.id.adView;
        // Each findChildViewById searches the views under rootView and returns null when the id is
        // absent, which skips every later lookup and falls through to the throw.
        adView = ViewBindings.findChildViewById(rootView, id);
        if (adView != null) {
            id = R.id.anno;
            anno = ViewBindings.findChildViewById(rootView, id);
            if (anno != null) {
                id = R.id.buttonArchiveNextDay;
                buttonArchiveNextDay = ViewBindings.findChildViewById(rootView, id);
                if (buttonArchiveNextDay != null) {
                    id = R.id.buttonArchivePrevDay;
                    buttonArchivePrevDay = ViewBindings.findChildViewById(rootView, id);
                    if (buttonArchivePrevDay != null) {
                        // The root is cast here without a check, so a root that is not a
                        // LinearLayout throws a ClassCastException before giorno is looked up.
                        // This step sets no id, so it cannot be the missing view in the message.
                        contentMain = (LinearLayout) rootView;
                        id = R.id.giorno;
                        giorno = ViewBindings.findChildViewById(rootView, id);
                        if (giorno != null) {
                            id = R.id.mese;
                            mese = ViewBindings.findChildViewById(rootView, id);
                            if (mese != null) {
                                // This lookup uses the resource id model_image, so the error would
                                // name model_image rather than modelImage.
                                id = R.id.model_image;
                                modelImage = ViewBindings.findChildViewById(rootView, id);
                                if (modelImage != null) {
                                    id = R.id.textArchiveDate;
                                    textArchiveDate = ViewBindings.findChildViewById(rootView, id);
                                    if (textArchiveDate != null) {
                                        id = R.id.textArchiveRun;
                                        textArchiveRun = ViewBindings.findChildViewById(rootView, id);
                                        if (textArchiveRun != null) {
                                            id = R.id.textArchiveSelection;
                                            textArchiveSelection = ViewBindings.findChildViewById(rootView, id);
                                            if (textArchiveSelection != null) {
                                                // Reached only when all ten lookups succeeded; the
                                                // root cast repeats the one made for contentMain.
                                                return new ContentArchiveBinding((LinearLayout) rootView, adView, anno, buttonArchiveNextDay, buttonArchivePrevDay, contentMain, giorno, mese, modelImage, textArchiveDate, textArchiveRun, textArchiveSelection);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives package:type/entry, for example
        // "lanrobex.weathersicily:id/textArchiveRun" when that text view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        // The NullPointerException carries the id of the first absent view in the order adView,
        // anno, buttonArchiveNextDay, buttonArchivePrevDay, giorno, mese, model_image,
        // textArchiveDate, textArchiveRun, textArchiveSelection. Views later in that order are
        // never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
