/*
 * Turns an AppError into the text shown to the user. A null error and any type other than network
 * or HTTP give the generic message, and network errors give the connection message.
 */
package lanrobex.weathersicily.helper.ui;

import android.content.Context;

import lanrobex.weathersicily.R;
import lanrobex.weathersicily.core.result.AppError;

public final class ErrorMessageResolver {
    private ErrorMessageResolver() {
    }

    public static String resolve(Context context, AppError error) {
        if (error == null) {
            return context.getString(R.string.generic_error);
        }

        switch (error.getType()) {
            case NETWORK:
                return context.getString(R.string.internet_connection_error);
            case HTTP: {
                int code = error.getCode();
                // For example, code 404 gives the generic message followed by " (HTTP 404)".
                return context.getString(R.string.generic_error) + " (HTTP " + code + ")";
            }
            default:
                return context.getString(R.string.generic_error);
        }
    }
}
