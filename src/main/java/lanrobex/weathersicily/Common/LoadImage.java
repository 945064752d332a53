/*
 * Downloads one image off the UI thread and shows it in a zoomable PhotoView without losing the
 * user's current zoom and pan. The URL is the first execute argument; the decoded Bitmap passes to
 * onPostExecute, which updates the view and, if given, a "+Nh" label.
 */
package lanrobex.weathersicily.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class LoadImage extends AsyncTask<String, String, Bitmap> {

    /**
     * Held weakly so the task does not keep a destroyed view alive; onPostExecute skips the update
     * once it is gone.
     */
    private final WeakReference<PhotoView> img;
    private Bitmap bitmap;
    private TextView tv;
    private int current_value;

    public LoadImage(PhotoView img, TextView tv, int current_value) {
        this.img = new WeakReference<>(img);
        this.tv = tv;
        this.current_value = current_value;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        // A bad URL, network error or failed cast ends in the catch, leaving bitmap null.
        try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        PhotoView view = this.img.get();
        // A failed download leaves both the previous image and the label untouched.
        if (bitmap != null && view != null) {
            Matrix supportMatrix = new Matrix();
            view.getAttacher().getSuppMatrix(supportMatrix); // save state
            view.setImageBitmap(bitmap);
            view.getAttacher().setDisplayMatrix(supportMatrix); // restore state
            if (this.tv != null) {
                // For example, current_value 6 shows "+6h".
                this.tv.setText("+" + current_value + "h");
            }
        }
    }
}
