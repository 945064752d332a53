package lanrobex.weathersicily.model.domain;

/**
 * Voce di un feed (news o terremoti): titolo, link all'articolo e immagine di anteprima.
 * Equality covers all three strings, like WebcamItem; the adapters identify an item by its link.
 */
public final class FeedItem {
    private final String title;
    private final String link;
    private final String thumbnail;

    public FeedItem(String title, String link, String thumbnail) {
        this.title = title;
        this.link = link;
        this.thumbnail = thumbnail;
    }

    public String getTitle() { return title; }
    public String getLink() { return link; }
    public String getThumbnail() { return thumbnail; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FeedItem that = (FeedItem) o;
        return java.util.Objects.equals(title, that.title)
                && java.util.Objects.equals(link, that.link)
                && java.util.Objects.equals(thumbnail, that.thumbnail);
    }

    /**
     * Hashes the same fields that equals compares.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(title, link, thumbnail);
    }
}
