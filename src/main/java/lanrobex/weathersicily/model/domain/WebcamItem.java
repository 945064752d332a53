/*
 * Immutable description of one webcam: city, description, page address and thumbnail address, with
 * value equality over all four fields.
 */
package lanrobex.weathersicily.model.domain;

public final class WebcamItem {
    private final String city;
    private final String description;
    private final String url;
    private final String thumbnail;

    public WebcamItem(String city, String description, String url, String thumbnail) {
        this.city = city;
        this.description = description;
        this.url = url;
        this.thumbnail = thumbnail;
    }

    public String getCity() { return city; }
    public String getDescription() { return description; }
    public String getUrl() { return url; }
    public String getThumbnail() { return thumbnail; }

    /**
     * Two webcams are equal when all four strings match; null-safe Objects.equals lets two null
     * fields count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WebcamItem that = (WebcamItem) o;
        return java.util.Objects.equals(city, that.city)
                && java.util.Objects.equals(description, that.description)
                && java.util.Objects.equals(url, that.url)
                && java.util.Objects.equals(thumbnail, that.thumbnail);
    }

    /**
     * Hashes the same four fields that equals compares, so equal webcams collapse together in sets
     * and map keys.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(city, description, url, thumbnail);
    }
}
