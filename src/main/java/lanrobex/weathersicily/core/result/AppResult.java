package lanrobex.weathersicily.core.result;

/**
 * Wrapper immutabile per l'esito di un'operazione.
 *
 * <p>Supporta:</p>
 * <ul>
 *     <li>Successo con dato tipizzato</li>
 *     <li>Errore con {@link AppError}</li>
 * </ul>
 *
 * <p>Usare i factory method {@link #success(Object)} e {@link #failure(AppError)}
 * per creare istanze coerenti.</p>
 */
public final class AppResult<T> {

    /**
     * Dato in caso di esito positivo.
     * Può essere {@code null} anche in successo (es. operazioni senza payload).
     */
    private final T data;

    /**
     * Dettaglio errore in caso di fallimento.
     * {@code null} quando l'operazione finisce in successo.
     */
    private final AppError error;

    /**
     * Private, so instances come only from the factories: error is null on success and data is
     * null on failure.
     */
    private AppResult(T data, AppError error) {
        this.data = data;
        this.error = error;
    }

    public static <T> AppResult<T> success(T data) {
        return new AppResult<>(data, null);
    }

    public static <T> AppResult<T> failure(AppError error) {
        return new AppResult<>(null, error);
    }

    /**
     * Success depends only on a null error, never on data, so success(null) counts as success.
     * failure() therefore needs a non-null error.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public T getData() {
        return data;
    }

    public AppError getError() {
        return error;
    }
}
