package app.core.model;

/**
 * The app settings from the config's beatpop entry: titledrect is the alert title, drect the
 * rate/redirect link, beat the alert message, gdpr the privacy text, termc the terms and priv the
 * policy text.
 */
public class SettingsItem {
    private String alertTitle, rateMessage, alertMessage, drects, terms, policyText, privacyText;

    public void setAlertTitle(String alertTitle) { this.alertTitle = alertTitle; }
    public void setRateMessage(String rateMessage) { this.rateMessage = rateMessage; }
    public void setAlertMessage(String alertMessage) { this.alertMessage = alertMessage; }
    public void setDrects(String drects) { this.drects = drects; }
    public void setTerms(String terms) { this.terms = terms; }
    public void setPolicyText(String policyText) { this.policyText = policyText; }
    public void setPrivacyText(String privacyText) { this.privacyText = privacyText; }

    public String getAlertTitle() { return alertTitle; }
    public String getRateMessage() { return rateMessage; }
    public String getAlertMessage() { return alertMessage; }
    public String getTerms() { return terms; }
    public String getPolicyText() { return policyText; }
    public String getPrivacyText() { return privacyText; }
}
