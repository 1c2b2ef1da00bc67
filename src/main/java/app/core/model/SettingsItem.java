package app.core.model;

/**
 * The app settings from the config's beatpop entry: titledrect is the alert title, drect the
 * rate/redirect link, beat the alert message, gdpr the privacy text, termc the terms and priv the
 * policy text.
 */
public class SettingsItem {
    private String titleDrect, drect, beat, drects, terms, privacy, gdpr;

    public void setTitleDrect(String titleDrect) { this.titleDrect = titleDrect; }
    public void setDrect(String drect) { this.drect = drect; }
    public void setBeat(String beat) { this.beat = beat; }
    public void setDrects(String drects) { this.drects = drects; }
    public void setTerms(String terms) { this.terms = terms; }
    public void setPrivacy(String privacy) { this.privacy = privacy; }
    public void setGdpr(String gdpr) { this.gdpr = gdpr; }

    public String getAlertTitle() { return titleDrect; }
    public String getRateMessage() { return drect; }
    public String getAlertMessage() { return beat; }
    public String getTerms() { return terms; }
    public String getPolicyText() { return privacy; }
    public String getDescription() { return gdpr; }
}
