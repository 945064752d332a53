/*
 * Classifies a failure: IOException and its subclasses become network errors, and anything else,
 * JSONException included, becomes an unknown error.
 */
package lanrobex.weathersicily.network;

import lanrobex.weathersicily.core.result.AppError;

import java.io.IOException;

public final class NetworkResultMapper {
    private NetworkResultMapper() {
        // Utility class
    }

    public static AppError mapException(Throwable throwable) {
        if (throwable instanceof IOException) {
            return AppError.network(throwable);
        }
        return AppError.unknown(throwable);
    }
}
