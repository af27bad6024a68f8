/*
 * Turns a stored command name into a dashboard button. addButton looks in
 * KnoxCommandLists.COMMANDS_EXECUTABLE_BY_USER for a command whose simple class name matches, and
 * the button's click runs that command through KnoxCommandExecutor. Equality and hash code depend
 * only on the name, so two favorites for the same command count as one in sets and lists.
 */
package de.obvitix.mobile.android.spedionapp.model.ui;

import android.content.Context;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardModulsManager;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUserWithIcon;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandExecutor;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandLists;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Favorite that runs one of the Knox commands the user may run, named by its class name (for
 * example "KnoxRestartCommand").
 */
public class FavoriteKnoxModule implements IFavoriteModule {

	private static final long serialVersionUID = 3309124508236517468L;

	private final String knoxCommand;

	public FavoriteKnoxModule(String knoxCommand) {
		this.knoxCommand = knoxCommand;
	}

	/**
	 * An unknown command only logs and adds no button.
	 */
	@Override
	public void addButton(MenuButtonValuesList menuList, ExtendedDashboardModulsManager extendedDashboardModulsManager, final Context ctx) {
		for (final IKnoxCommandViewableByUser command : KnoxCommandLists.COMMANDS_EXECUTABLE_BY_USER) {
			// Matching is by simple class name, so renaming a command class makes existing
			// favorites with the old name stop matching.
			if (command.getClass().getSimpleName().equals(knoxCommand)) {
				// A command without an icon of its own gets the generic tools icon.
				int icon = command instanceof IKnoxCommandViewableByUserWithIcon
						? ((IKnoxCommandViewableByUserWithIcon) command).getIcon() : R.drawable.ic_tools;
				extendedDashboardModulsManager.addBtt(menuList, ctx.getString(command.getDisplayName()), icon,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The command and ctx are captured as finals, so the command runs
								// later, when the button is tapped.
								KnoxCommandExecutor.executeCommandWithVisibleFeedback(command, ctx);
							}
						}, (ExtendedDashboardModules) null);
				// Stops at the first match, so at most one button is added.
				return;
			}
		}
		LogEx.e("FavoriteKnoxModule Knox command not found: " + knoxCommand);
	}

	@Override
	public boolean equals(Object obj) {
		// A null name equals nothing, not even another favorite with a null name; hashCode gives 0
		// for it.
		return obj instanceof FavoriteKnoxModule && knoxCommand != null
				&& knoxCommand.equals(((FavoriteKnoxModule) obj).knoxCommand);
	}

	@Override
	public int hashCode() {
		return knoxCommand != null ? knoxCommand.hashCode() : 0;
	}

	@Override
	public String getStringRepresentation() {
		return knoxCommand;
	}
}
