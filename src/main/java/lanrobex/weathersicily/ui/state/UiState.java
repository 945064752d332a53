package lanrobex.weathersicily.ui.state;

import lanrobex.weathersicily.core.result.AppError;

/**
 * Stato immutabile di una schermata, pubblicato dai ViewModel tramite LiveData.
 *
 * <p>Creare le istanze solo con i factory method: data è valorizzato solo in SUCCESS ed error
 * solo in ERROR.</p>
 */
public final class UiState<T> {

    /**
     * IDLE is the state before the first load. Observers check only LOADING, SUCCESS and ERROR,
     * so an idle state shows nothing.
     */
    public enum Status {
        IDLE,
        LOADING,
        SUCCESS,
        ERROR
    }

    private final Status status;
    private final T data;
    private final AppError error;

    private UiState(Status status, T data, AppError error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T> UiState<T> idle() {
        return new UiState<>(Status.IDLE, null, null);
    }

    public static <T> UiState<T> loading() {
        return new UiState<>(Status.LOADING, null, null);
    }

    public static <T> UiState<T> success(T data) {
        return new UiState<>(Status.SUCCESS, data, null);
    }

    /**
     * The error may be null; ErrorMessageResolver then shows the generic message.
     */
    public static <T> UiState<T> error(AppError error) {
        return new UiState<>(Status.ERROR, null, error);
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public AppError getError() {
        return error;
    }
}
