package radio.com.rotanafm.model;

/**
 * One useful link: the title shown in the list and the URL it opens.
 */
public class Links {

    private String title;
    /**
     * Parsed with Uri.parse only when the row is tapped; nothing checks it here.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
