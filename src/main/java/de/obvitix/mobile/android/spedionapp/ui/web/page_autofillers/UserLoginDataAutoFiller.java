/*
 * Fills a login form shown in a WebView. triggerAutoFill stores the WebView and, when the website
 * definition has login data, downloads the page's HTML again on a new background thread. The text
 * comes back through IStringResultCallback into beginAutoFill on that thread. The username and
 * password input ids are then taken from the configured field ids or found by scanning the page's
 * input tags. The values are written into the live page with JavaScript run on the UI thread of
 * the Activity that owns the WebView.
 */
package de.obvitix.mobile.android.spedionapp.ui.web.page_autofillers;

import android.app.Activity;
import android.webkit.WebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;

import de.obvitix.mobile.android.spedionapp.ui.web.WebsiteDefinition;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.fms.apapter.cangine.utils.StringHelper;

import org.jsoup.select.Elements;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * This Class auto-completes the userform of a website.
 * Start by calling "triggerAutoFill"
 */
public class UserLoginDataAutoFiller implements IAutofillDataListener {

    /**
     * Attribute names checked on each input. The names are compared after lowercasing, so "Name"
     * and "NAME" count.
     */
    private static final List<String> POSSIBLE_ATTRIBUTE_KEYS = Arrays.asList(
            "name",
            "label",
            "placeholder",
            "type");
    /**
     * Values that mark a username field, matched exactly after lowercasing: "User" matches but
     * "username1" does not.
     */
    private static final List<String> POSSIBLE_EMAIL_ATTRIBUTE_VALUES = Arrays.asList(
            "email",
            "e-mail",
            "username",
            "user");
    /**
     * Because "type" is among the keys, a plain input of type password matches here.
     */
    private static final List<String> POSSIBLE_PASSWORD_ATTRIBUTE_VALUES = Arrays.asList(
            "password"
    );
    WebsiteDefinition websiteDefinition;
    /**
     * Set by triggerAutoFill and later read on the download thread, so triggerAutoFill must run
     * before any fill.
     */
    WebView mWebview;
    RunnableWithStringCallback runnableWithStringResult;

    public UserLoginDataAutoFiller(WebsiteDefinition websiteDefinition) {
        this.websiteDefinition = websiteDefinition;
    }

    private void writeInInputField(final String inputFieldId, final String value, Activity context) {
        // WebView methods must be called on the UI thread, while callers here run on the download
        // thread. If no element has the id, the error happens inside the page's JavaScript, not in
        // this catch.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // id and value are quoted as JavaScript string literals
                    mWebview.evaluateJavascript("javascript:document.getElementById(" + JSONObject.quote(inputFieldId) + ").value = " + JSONObject.quote(value) + ";", null);
                } catch (Exception e) {
                    LogEx.e(e);
                }
            }
        });
    }

    /**
     * Reached from the download callback only with non-empty HTML.
     */
    public void beginAutoFill(String htmlPageContent) {
        insertUsernameAndPasswordIfPossible(htmlPageContent);
    }

    /**
     * Returns the id of the first matching input in iteration order. Returns null if nothing matches
     * or the HTML is null or empty.
     */
    public String findAttributeIdGivenPossibleAttributesKeysAndValues(String htmlPageContent, List<String> possibleAttributeKeys, List<String> possibleAttributeValues) {
        // An empty Elements comes back for unusable HTML, so the loops simply do not run.
        Elements allInputFields = getAllInputFieldsFromHtmlPage(htmlPageContent);
        for (Element currentInputField : (Iterable<Element>) allInputFields) {
            Iterable<Attribute> inputFieldAttributes = (Iterable<Attribute>) currentInputField.attributes();
            for (Attribute currentAttribute : inputFieldAttributes) {
                // Example: an input with id="login" and name="Email" has key "name", and "email"
                // is in the username values, so "login" is returned. The same input without an id
                // is skipped, and the search goes on to later inputs.
                if (possibleAttributeKeys.contains(currentAttribute.getKey().toLowerCase())) {
                    if (possibleAttributeValues.contains(currentAttribute.getValue().toLowerCase())
                            && !StringHelper.isNullOrEmpty(currentInputField.id())) {
                        return currentInputField.id();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Null or empty HTML, or a parse exception, yields a fresh empty Elements instead of null.
     * Callers can therefore iterate without a null check.
     */
    public Elements getAllInputFieldsFromHtmlPage(String htmlPageContent) {
        Elements allInputs = new Elements();
        try {
            if (!StringHelper.isNullOrEmpty(htmlPageContent)) {
                allInputs = Jsoup.parse(htmlPageContent).select("input");
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
        return allInputs;
    }

    /**
     * Expects getLogin() to be non-null, which triggerAutoFill checks before loading. A configured
     * field id wins over the HTML search and is used even if the page lacks it. A field is written
     * only when its value is non-empty, so an empty password leaves the page's field untouched.
     */
    public void insertUsernameAndPasswordIfPossible(String htmlPageContent) {
        String attributeIdOfUsernameInputField = null;
        String attributeIdOfPasswordInputField = null;

        if (websiteDefinition.getLogin().getUsernameFieldId() != null) {
            attributeIdOfUsernameInputField = websiteDefinition.getLogin().getUsernameFieldId();
        } else {
            attributeIdOfUsernameInputField = searchForUsernameInputIdInHtml(htmlPageContent);
        }

        if (websiteDefinition.getLogin().getPasswordFieldId() != null) {
            attributeIdOfPasswordInputField = websiteDefinition.getLogin().getPasswordFieldId();
        } else {
            attributeIdOfPasswordInputField = searchForPasswordInputIdInHtml(htmlPageContent);
        }

        // The WebView must have been created with an Activity context; any other context makes
        // this cast throw.
        Activity activity = (Activity) mWebview.getContext();

        if (attributeIdOfUsernameInputField != null &&
                websiteDefinition.getLogin() != null &&
                !StringHelper.isNullOrEmpty(websiteDefinition.getLogin().getUsername())) {

            writeInInputField(attributeIdOfUsernameInputField, websiteDefinition.getLogin().getUsername(), activity);
        }
        if (attributeIdOfPasswordInputField != null &&
                websiteDefinition.getLogin() != null &&
                !StringHelper.isNullOrEmpty(websiteDefinition.getLogin().getPassword())) {
            writeInInputField(attributeIdOfPasswordInputField, websiteDefinition.getLogin().getPassword(), activity);
        }
    }

    /**
     * The callback runs on the download thread. A null or empty result, which is what any download
     * failure produces, is logged and no fill happens.
     */
    public void loadHtmlPageContent(final String url) {
        this.runnableWithStringResult = new RunnableWithStringCallback(url, new IStringResultCallback() {
            @Override
            public void onStringResult(String result) {
                if (!StringHelper.isNullOrEmpty(result)) {
                    beginAutoFill(result);
                } else {
                    LogEx.e("Couldn't load HTML Content from Website : " + url);
                }
            }
        });
        loadUrlHttpContent(this.runnableWithStringResult);
    }

    public void loadUrlHttpContent(RunnableWithStringCallback runnable) {
        // Each call starts a new unpooled thread, and nothing here cancels it.
        new Thread(runnable).start();
    }

    /**
     * Returns the configured password field id when one is set. Otherwise it returns the first
     * input id whose name, label, placeholder or type equals "password".
     */
    public String searchForPasswordInputIdInHtml(String htmlPageContent) {
        if (websiteDefinition.getLogin().getPasswordFieldId() != null) {
            return websiteDefinition.getLogin().getPasswordFieldId();
        } else {
            return findAttributeIdGivenPossibleAttributesKeysAndValues(htmlPageContent, POSSIBLE_ATTRIBUTE_KEYS, POSSIBLE_PASSWORD_ATTRIBUTE_VALUES);
        }
    }

    /**
     * Returns the configured username field id when one is set. Otherwise it returns the first
     * input id matching one of the email or user values.
     */
    public String searchForUsernameInputIdInHtml(String htmlPageContent) {
        if (websiteDefinition.getLogin().getUsernameFieldId() != null) {
            return websiteDefinition.getLogin().getUsernameFieldId();
        } else {
            return findAttributeIdGivenPossibleAttributesKeysAndValues(htmlPageContent, POSSIBLE_ATTRIBUTE_KEYS, POSSIBLE_EMAIL_ATTRIBUTE_VALUES);
        }
    }

    public void triggerAutoFill(String url, WebView webView) {
        // Without login data, nothing is loaded and the stored WebView is not replaced.
        if (websiteDefinition.getLogin() != null) {
            mWebview = webView;
            loadHtmlPageContent(url);
        }
    }
}
