/*
 * One pinned favorite for a fixed dashboard button, mapped from XML by Simple XML. It holds a
 * ButtonId attribute plus one module reference, given either as an attribute or as a nested Action
 * element. getModule turns the reference into the matching IFavoriteModule, checking Module,
 * ExternalAppModule, WebsiteDefinition, KnoxCommand and Action in that order.
 */
package de.obvitix.mobile.android.spedionapp.model.ui;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "FixModuleEntry", strict = false)
public class FixModuleEntry implements Serializable {

    @Element(name = "Action", required = false)
    private FavoriteAction action;
    @Attribute(name = "Module", required = false)
    private String obvitixModule;
    @Attribute(name = "ExternalAppModule", required = false)
    private String externalAppModule;
    @Attribute(name = "WebsiteDefinition", required = false)
    private String websiteDefinition;
    @Attribute(name = "KnoxCommand", required = false)
    private String knoxCommand;
    @Attribute(name = "ButtonId", required = false)
    private int buttonId = 0;


    public int getButtonId() {
        return buttonId;
    }

    public String getObvitixModule() {
        return obvitixModule;
    }

    public String getExternalAppModule() {
        return externalAppModule;
    }

    public String getWebsiteDefinition() {
        return websiteDefinition;
    }

    public String getKnoxCommand() {
        return knoxCommand;
    }

    public IFavoriteModule getModule() {

        IFavoriteModule favoriteModule = null;

        // If several references are set, the first in this order wins and the others are ignored;
        // with none set, the result is null.
        if (getObvitixModule() != null) {
            favoriteModule = new FavoriteObvitixModule(ExtendedDashboardModules.valueOf(getObvitixModule()));
        } else if (getExternalAppModule() != null) {
            favoriteModule = new FavoriteExAppModule(getExternalAppModule());
        } else if (getWebsiteDefinition() != null) {
            favoriteModule = new FavoriteWebsiteModule(getWebsiteDefinition());
        } else if (getKnoxCommand() != null) {
            favoriteModule = new FavoriteKnoxModule(getKnoxCommand());
        } else if (action != null) {
            // Action entries request label validation in addButton, like action favorites loaded
            // from the XML list.
            favoriteModule = new FavoriteActionModule(action, true);
        }

        return favoriteModule;
    }
}
