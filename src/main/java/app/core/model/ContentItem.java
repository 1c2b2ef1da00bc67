package app.core.model;

/**
 * One movie (from the server's lists or the watched and rankings tables) or one tab entry.
 */
public class ContentItem implements java.io.Serializable {
    private String id, title, rating, content, year, thumbnail, detail, description, resumeWindow, resumePosition;
    private Integer tabId;
    private String tabName;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getRating() { return rating; }
    public void setRating(String rating) { this.rating = rating; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getResumeWindow() { return resumeWindow; }
    public void setResumeWindow(String resumeWindow) { this.resumeWindow = resumeWindow; }
    public String getResumePosition() { return resumePosition; }
    public void setResumePosition(String resumePosition) { this.resumePosition = resumePosition; }
    public Integer getTabId() { return tabId; }
    public void setTabId(Integer tabId) { this.tabId = tabId; }
    public String getTabName() { return tabName; }
    public void setTabName(String tabName) { this.tabName = tabName; }
}
