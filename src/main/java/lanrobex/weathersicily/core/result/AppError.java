package lanrobex.weathersicily.core.result;

/**
 * Rappresenta un errore applicativo normalizzato.
 * Usato per propagare errori in modo esplicito e tipizzato.
 */
public final class AppError {

    /**
     * Tipologia principale di errore.
     */
    public enum Type {
        NETWORK,
        HTTP,
        PARSING,
        UNKNOWN
    }

    private final Type type;
    private final String message;
    private final int code; // -1 se non applicabile
    private final Throwable cause;

    /**
     * Values are stored as given, with no checks. Only http() puts a real status in code; every
     * other factory stores -1.
     */
    public AppError(Type type, String message, int code, Throwable cause) {
        this.type = type;
        this.message = message;
        this.code = code;
        this.cause = cause;
    }

    /**
     * Errore di rete (es. timeout, mancanza connessione, DNS).
     */
    public static AppError network(Throwable t) {
        return new AppError(Type.NETWORK, "Network error", -1, t);
    }

    /**
     * Errore durante il parsing dei dati ricevuti.
     */
    public static AppError parsing(Throwable t) {
        return new AppError(Type.PARSING, "Parsing error", -1, t);
    }

    /**
     * Errore HTTP con codice risposta associato.
     */
    public static AppError http(int code, Throwable t) {
        // The code is kept exactly as passed. Nothing here limits it to the HTTP status range.
        return new AppError(Type.HTTP, "HTTP error", code, t);
    }

    /**
     * Errore generico o non classificabile.
     */
    public static AppError unknown(Throwable t) {
        return new AppError(Type.UNKNOWN, "Unknown error", -1, t);
    }

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public Throwable getCause() {
        return cause;
    }
}
