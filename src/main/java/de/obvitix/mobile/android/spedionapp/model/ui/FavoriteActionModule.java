/*
 * Dashboard favorite for an action function, or for one action inside it, identified by two
 * labels. addButton optionally checks both labels against ActionDefinitionBuilder, then adds a
 * button with translated text through ExtendedDashboardModulsManager. A null action label yields a
 * category button for the whole function. In this code, instances built from XML FavoriteAction
 * entries request the check, and those built from the builder's own lists skip it.
 */
package de.obvitix.mobile.android.spedionapp.model.ui;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.ActionFunction;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardModulsManager;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;

import java.util.Objects;

public class FavoriteActionModule implements IFavoriteModule {

	private final String actionFunctionLabel;
	private final String actionLabel;
	/**
	 * When true, addButton leaves the button out, with a log entry, if the labels do not match a
	 * defined function or action.
	 */
	private final boolean isValidationIfActionExistRequired;

    public FavoriteActionModule(String actionFunctionLabel, String actionLabel, boolean isValidationIfActionExistRequired)
    {
		this.actionFunctionLabel = actionFunctionLabel;
		this.actionLabel = actionLabel;
        this.isValidationIfActionExistRequired = isValidationIfActionExistRequired;
	}
    
    /**
     * Maps label to the action label and function to the function label; a function-only entry
     * therefore gets a null action label.
     */
    public FavoriteActionModule(FavoriteAction action, boolean isValidationIfActionExistRequired) {
    	this.actionLabel = action.label;
		this.actionFunctionLabel = action.function;
        this.isValidationIfActionExistRequired = isValidationIfActionExistRequired;
    }

	@Override
	public void addButton(MenuButtonValuesList menuList, ExtendedDashboardModulsManager extendedDashboardModulsManager, Context ctx) {
		if (isValidationIfActionExistRequired) {
			ActionFunction actionFunction = ActionDefinitionBuilder.getInstance(ctx).getFunctionByLabel(actionFunctionLabel);
			if (actionFunction==null) {
				LogEx.e("FavoriteActionModule ActionFunction with label "+actionFunctionLabel+" not found. -> ignore");
				return;
			}
			// With a null action label only the function has to exist, since the button then
			// stands for the whole function.
			if (actionLabel!=null && actionFunction.getActionDefinitionByLabel(actionLabel) == null) {
				LogEx.e("FavoriteActionModule ActionDefinition "+actionLabel+" not found. -> ignore");
				return;
			}
		}
		LanguageTranslator languageTranslator = new LanguageTranslator(ctx);
		if (actionLabel==null)
		{
			// Category button: the long text is the category prefix plus the translated function,
			// and the short text is the translated function alone.
			extendedDashboardModulsManager.addBtt(menuList,ctx.getString(R.string.action_categorie) + ": "+languageTranslator.translate(actionFunctionLabel), languageTranslator.translate(actionFunctionLabel), R.drawable.ic_working, this);
		}
		else {
			// Action button: for function F and action A, the long text is the action prefix
			// followed by ": F - A", and the short text is just A, both translated.
			extendedDashboardModulsManager.addBtt(menuList,ctx.getString(R.string.action) + ": "+languageTranslator.translate(actionFunctionLabel)+" - "+languageTranslator.translate(actionLabel), languageTranslator.translate(actionLabel), R.drawable.ic_working, this);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this==obj) return true;
		if (obj==null) return false;
		if(obj instanceof FavoriteActionModule) {
			FavoriteActionModule other = (FavoriteActionModule) obj;
			// Compares both labels null-safely and ignores the validation flag, so a checked and
			// an unchecked module with the same labels are equal.
			if (Objects.equals(this.actionLabel, other.actionLabel) && Objects.equals(this.actionFunctionLabel, other.actionFunctionLabel))
				return true;
		}
		return false;
	}

	public String getActionFunctionLabel() {
		return actionFunctionLabel;
	}

	public String getActionLabel() {
		return actionLabel;
	}

	@Override
	public String getStringRepresentation() {
		// The action label when present, otherwise the function label.
		return actionLabel != null ? actionLabel : actionFunctionLabel;
	}

}
