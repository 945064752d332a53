package lanrobex.weathersicily.model;

/**
 * Località delle previsioni: id usato dalle API e nome mostrato all'utente.
 */
public class LocationModel {
    private final String id;
    private final String title;

    public LocationModel(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
